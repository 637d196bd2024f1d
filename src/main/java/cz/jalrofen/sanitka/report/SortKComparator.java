/*
 * Sorts Address objects. When AppContext.selectedFirst is true, entries with a non-zero sortKey
 * come first. Within a group, or when the flag is off, description is compared in descending
 * order: "B" sorts before "A".
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import java.util.Comparator;

final class SortKComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		Address a = (Address) o1;
		Address b = (Address) o2;
		if (AppContext.selectedFirst) {
			if ((a.sortKey != 0) == AppContext.selectedFirst
				&& (b.sortKey != 0) != AppContext.selectedFirst)
				return -1;
			else if ((a.sortKey != 0) != AppContext.selectedFirst
				&& (b.sortKey != 0) == AppContext.selectedFirst)
				return 1;
		}
		int sc = b.description.compareTo(a.description);
		return sc;
	}
}
