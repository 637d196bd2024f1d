package cz.jalrofen.sanitka.report;

/**
 * A version of the insurers' methodology for batches: its name, the interface code written into
 * the batch header (empty for the oldest versions) and the period it applies from, which the
 * settings may move for the version SettingsDialog shows.
 */
public final class Methodology {

	public final String name;
	public final String code;
	/**
	 * Not final, so the settings can move the start period after construction.
	 */
	public int validFromYear;
	public int validFromMonth;

	Methodology(String name, int validFromYear, int validFromMonth) {
		// The three-argument form gives an empty code, as for the oldest versions.
		this(name, "", validFromYear, validFromMonth);
	}

	Methodology(String name, String code, int validFromYear, int validFromMonth) {
		this.name = name;
		this.code = code;
		this.validFromYear = validFromYear;
		this.validFromMonth = validFromMonth;
	}
}
