package cz.jalrofen.sanitka;

import java.util.Comparator;

/**
 * One person of the person list (LIDE): ID is the birth number, type 1 doctor, 2 patient, 3 driver,
 * 4 paramedic.
 */
public final class PersonRecord {

	public String id;
	public int type;
	public String surname;
	public String firstName;
	public int foreigner;
	public int insurerId;
	public String street;
	public String town;
	public String postalCode;
	public String phone;
	public String region;
	public int count;
	/** group, date text and name of the favourites-first orders (FavoritesFirst*, ReverseDateComparator) */
	public int groupId;
	public String dateText;
	public String name;

	/** the group whose records those orders put first; 0 for none */
	public static int favoriteId = 0;

	/** Type shown by the person list filter (0 all); its persons sort first. */
	public static int filterValue = 0;

	/**
	 * Indexed by column 0 to 9 in ascending order; reversedComparators holds the descending ones
	 * for the same columns.
	 */
	public static Comparator[] comparators = new Comparator[10];
	public static Comparator[] reversedComparators = new Comparator[10];
	/**
	 * comparatorsUp and comparatorsDown point to those same two arrays, so changing an entry in
	 * one changes the other.
	 */
	public static Comparator[] comparatorsUp = comparators;
	public static Comparator[] comparatorsDown = reversedComparators;

	static {
		for (int i = 0; i < 10; i++) {
			comparators[i] = new PersonColumnComparator(i, false);
			reversedComparators[i] = new PersonColumnComparator(i, true);
		}
	}

	/**
	 * count, groupId, dateText and name are not set here and start at 0 or null.
	 */
	public PersonRecord(String id, int type, String surname, String firstName, int foreigner, int insurerId, String street, String town,
			String postalCode, String phone, String region) {
		this.id = id;
		this.type = type;
		this.surname = surname;
		this.firstName = firstName;
		this.foreigner = foreigner;
		this.insurerId = insurerId;
		this.street = street;
		this.town = town;
		this.postalCode = postalCode;
		this.phone = phone;
		this.region = region;
	}

	/** The value of the person list's column i, for sorting. */
	final String columnText(int i) {
		// Index 3 is sorted by count in PersonColumnComparator; 3, 9 and any unlisted index return
		// the phone.
		switch (i) {
			case 0: return surname;
			case 1: return firstName;
			case 2: return id;
			case 4: return foreigner != 0 ? "Ano" : "";
			case 5: return street;
			case 6: return town;
			case 7: return postalCode;
			case 8: return region;
			default: return phone;
		}
	}
}
