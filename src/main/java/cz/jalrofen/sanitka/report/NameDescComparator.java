/*
 * Orders Address entries with those having a nonzero sortKey first when AppContext.selectedFirst
 * is on. Otherwise they are ordered by street, descending.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

import java.util.Comparator;

final class NameDescComparator implements Comparator {

	NameDescComparator() {}
	
	public final int compare(Object o1, Object o2) {
		Address p1 = (Address)o1;
		Address p2 = (Address)o2;
		// Selected entries first, if enabled
		if (AppContext.selectedFirst) {
			if ((p1.sortKey != 0) == AppContext.selectedFirst &&
				(p2.sortKey != 0) != AppContext.selectedFirst) {
				return -1;
			}
			if ((p1.sortKey != 0) != AppContext.selectedFirst &&
				(p2.sortKey != 0) == AppContext.selectedFirst) {
				return 1;
			}
		}
		// Passing p2 before p1 reverses compareCzech, so a street that would sort first ascending
		// sorts last here.
		return StringUtils.compareCzech(p2.street, p1.street);
	}

}
