package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

/**
 * Orders rows by route text, descending (arguments swapped), using Czech collation; with
 * sortInactiveLast set, active rows come before inactive ones.
 */
final class DispatchTextDescComparator implements Comparator<Object>
{
	@Override
	public final int compare(Object o1, Object o2) {
		final TableRow p = (TableRow) o1;
		final TableRow p2 = (TableRow) o2;
		// Two inactive rows compare equal here, so their route order is not applied among them.
		if (AppContext.sortActiveFirst) {
			if (p2.active && !p.active) return 1;
			else if (!p2.active && p.active) return -1;
			else if (!p2.active && !p.active) return 0;
		}
		return StringUtils.compareCzech(((TableRow) o2).route, ((TableRow) o1).route);
	}	
} // DispatchTextDescComparator
