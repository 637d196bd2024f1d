/*
 * Orders Mission objects by code using Czech string comparison, then by startDate, then by
 * endDate, so missions sharing a code and start are ordered by when they end.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.Mission;

import java.util.Comparator;

final class EntryComparator implements Comparator {

	EntryComparator(CapacityCheckReport report) {
	}

	public final int compare(Object a, Object b) {
		Mission ma = (Mission)a;
		Mission mb = (Mission)b;
		
		int result = StringUtils.compareCzech(ma.code, mb.code);
		if (result == 0) result = ma.startDate.compareTo(mb.startDate);
		if (result == 0) {
			// The same reference, including both being null, counts as equal; a null endDate comes
			// before any set date.
			if (ma.endDate == mb.endDate) {
				result = 0;
			} else if (ma.endDate == null) {
				result = -1;
			} else if (mb.endDate == null) {
				result = 1;
			} else {
				result = ma.endDate.compareTo(mb.endDate);
			}
		}
		
		return result;
	}
}
