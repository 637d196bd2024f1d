/*
 * Orders Address entries so that those with a nonzero sortKey come first when
 * AppContext.selectedFirst is on. Otherwise they are ordered by name, descending, because p2 is
 * compared with p1 using String.compareTo.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

import java.util.Comparator;

final class IczDescComparator implements Comparator {

	IczDescComparator() {}
	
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
		return p2.name.compareTo(p1.name);
	}

}
