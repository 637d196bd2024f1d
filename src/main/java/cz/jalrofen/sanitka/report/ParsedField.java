package cz.jalrofen.sanitka.report;

import java.sql.Date;

/**
 * One named field of a batch record line: its code, its value as text and a description of the
 * field. number carries a numeric code read with the value (the insurance relation of a D line, the
 * kind of an insured number), date a date field already parsed.
 */
public final class ParsedField {

	public final String name;
	public final String value;
	public final String label;
	/**
	 * Zero unless set by the four-argument constructor or assigned later.
	 */
	public int number;
	/**
	 * Null until a parsed date is assigned.
	 */
	public Date date;

	public ParsedField(String name, String value, String label) {
		this.name = name;
		this.value = value;
		this.label = label;
	}

	public ParsedField(String name, String value, String label, int number) {
		this(name, value, label);
		this.number = number;
	}
}
