/*
 * Orders Mission objects by startDate, earliest first; both arguments must be Mission instances
 * with a non-null startDate, and the report argument is ignored.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Mission;

import java.util.Comparator;

final class EntryByStartDateComparator implements Comparator {

	EntryByStartDateComparator(CapacityCheckReport report) {
	}

	public final int compare(Object a, Object b) {
		Mission ma = (Mission)a;
		Mission mb = (Mission)b;
		
		return ma.startDate.compareTo(mb.startDate);
	}
}
