package cz.jalrofen.sanitka.report;

import java.util.Date;

/**
 * One row of the diagnosis catalogue (DIAGNOZA) as DiagnosisPanel lists it.
 */
final class DiagnosisRow {

	/** key of the row (OID) */
	int id;

	String code;

	String type;

	String description;

	Date validFrom;

	Date validTo;

	/** set while importing a new catalogue version when the code is found in it */
	boolean matched;

	/**
	 * The panel argument is not stored; matched starts false for every new row.
	 */
	DiagnosisRow(final DiagnosisPanel panel, final int id, final String code, final String type, final String description, final Date validFrom, final Date validTo) {
		this.id = id;
		this.code = code;
		this.type = type;
		this.description = description;
		this.validFrom = validFrom;
		this.validTo = validTo;
	}
}
