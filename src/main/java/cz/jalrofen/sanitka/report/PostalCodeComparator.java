/*
 * Orders Address entries with those having a nonzero sortKey first when AppContext.selectedFirst
 * is on. Otherwise postcode decides, ascending by String.compareTo, so a null postcode throws
 * NullPointerException.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

import java.util.Comparator;

final class PostalCodeComparator implements Comparator {

	PostalCodeComparator() {}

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
		return p1.postcode.compareTo(p2.postcode);
	}

}
