/*
 * Orders workplace Address rows by their street field with Czech collation, putting selected rows
 * (non-zero sortKey) first while AppContext.selectedFirst is set; the edit listener fills street
 * from the JMENO column.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

import java.util.Comparator;

final class WorkplaceNameComparator implements Comparator {

	WorkplaceNameComparator() {}
	
	public final int compare(Object o1, Object o2) {
		Address p1 = (Address)o1;
		Address p2 = (Address)o2;
		// Selected entries first, if enabled
		if (AppContext.selectedFirst) {
			// With selectedFirst true this means p1 is selected and p2 is not; otherwise the
			// street order decides.
			if ((p1.sortKey != 0) == AppContext.selectedFirst &&
				(p2.sortKey != 0) != AppContext.selectedFirst) {
				return -1;
			}
			if ((p1.sortKey != 0) != AppContext.selectedFirst &&
				(p2.sortKey != 0) == AppContext.selectedFirst) {
				return 1;
			}
		}
		return StringUtils.compareCzech(p1.street, p2.street);
	}

}
