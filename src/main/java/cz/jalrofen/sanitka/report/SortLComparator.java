/*
 * Sorts Address objects. When AppContext.selectedFirst is true, entries with a non-zero sortKey
 * come first. Within a group, or when the flag is off, secondaryInfo is compared in descending
 * order: "B" sorts before "A".
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import java.util.Comparator;

final class SortLComparator implements Comparator {
	@Override
	public int compare(Object c, Object d) {
		Address a = (Address) c;
		Address b = (Address) d;
		if (AppContext.selectedFirst) {
			if ((a.sortKey != 0) == AppContext.selectedFirst
				&& (b.sortKey != 0) != AppContext.selectedFirst)
				return -1;
			else if ((a.sortKey != 0) != AppContext.selectedFirst
				&& (b.sortKey != 0) == AppContext.selectedFirst)
				return 1;
		}
		int sc = b.secondaryInfo.compareTo(a.secondaryInfo);
		return sc;
	}
}
