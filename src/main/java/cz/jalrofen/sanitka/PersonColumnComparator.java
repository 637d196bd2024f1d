package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;

import java.util.Comparator;

/**
 * Orders the person list by one column: persons of PersonRecord.filterValue first (when it is
 * nonzero), then the column, Czech collation, the count as a number.
 */
final class PersonColumnComparator implements Comparator {

	private int column;
	private boolean descending;

	PersonColumnComparator(int column, boolean descending) {
		this.column = column;
		this.descending = descending;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		PersonRecord p1 = (PersonRecord) o1;
		PersonRecord p2 = (PersonRecord) o2;
		// With a filter type set, its persons come first whatever the direction; only ties go on
		// to the column.
		if (PersonRecord.filterValue > 0) {
			if ((p1.type == PersonRecord.filterValue) && (p2.type != PersonRecord.filterValue)) return -1;
			if ((p1.type != PersonRecord.filterValue) && (p2.type == PersonRecord.filterValue)) return 1;
		}
		// Column 3 compares counts by subtraction, e.g. 5 - 12 = -7 puts the count of 5 first.
		int result = (column == 3) ? p1.count - p2.count : StringUtils.compareCzech(p1.columnText(column), p2.columnText(column));
		return descending ? -result : result;
	}
}
