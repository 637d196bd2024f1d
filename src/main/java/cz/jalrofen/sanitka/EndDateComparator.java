/*
 * Orders ServiceRecord objects by end date, earliest first; a null endDate throws
 * NullPointerException.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class EndDateComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		ServiceRecord e1 = (ServiceRecord)o1;
		ServiceRecord e2 = (ServiceRecord)o2;
		
		return e1.endDate.compareTo(e2.endDate);
	}
}
