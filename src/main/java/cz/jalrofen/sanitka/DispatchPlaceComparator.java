/*
 * Orders dispatch TableRows by destinationPlace in ascending StringUtils.compareCzech order.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

final class DispatchPlaceComparator implements Comparator<Object>
{
	@Override
	public final int compare(Object o1, Object o2) {
		final TableRow p = (TableRow) o1;
		final TableRow p2 = (TableRow) o2;
		// When the flag is set, an active row comes before an inactive one, and two inactive rows
		// compare as equal.
		if (AppContext.sortActiveFirst) {
			if (p.active && !p2.active) return -1;
			else if (!p.active && p2.active) return 1;
			else if (!p.active && !p2.active) return 0;
		}
		return StringUtils.compareCzech(((TableRow) o1).destinationPlace, ((TableRow) o2).destinationPlace);
	}	
} // DispatchPlaceComparator
