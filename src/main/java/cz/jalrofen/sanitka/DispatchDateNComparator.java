/*
 * Orders dispatch TableRows by returnDate, newest first, with rows lacking a date after dated
 * ones. When AppContext.sortActiveFirst is set, active rows come first.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;
import java.util.Date;

final class DispatchDateNComparator implements Comparator<Object>
{
	@Override
	public final int compare(Object o1, Object o2) {
		final TableRow p = (TableRow) o1;
		final TableRow p2 = (TableRow) o2;
		// Two inactive rows compare as equal here, so their dates are ignored while the flag is
		// on.
		if (AppContext.sortActiveFirst) {
			if (p2.active && !p.active) return 1;
			else if (!p2.active && p.active) return -1;
			else if (!p2.active && !p.active) return 0;
		}
		final Date date1 = p2.returnDate;
		final Date date2 = p.returnDate;
		if (date1 == date2) return(0); else if (date1 == null) return(-1); else if (date2 == null) return(1); else return(date1.compareTo(date2));
	}	
} // DispatchDateNComparator
