package cz.jalrofen.sanitka.report;

/**
 * A version of the insurers' methodology for batches: its name, the interface code written into
 * the batch header (empty for the oldest versions) and the period it applies from, which the
 * settings may move for the version SettingsDialog shows.
 */
public final class Methodology {

	public final String name;
	public final String code;
	public int year;
	public int month;

	Methodology(String name, int year, int month) {
		this(name, "", year, month);
	}

	Methodology(String name, String code, int year, int month) {
		this.name = name;
		this.code = code;
		this.year = year;
		this.month = month;
	}
}
