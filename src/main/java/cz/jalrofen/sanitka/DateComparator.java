/*
 * Orders ServiceRecord objects by start date, earliest first, via Date.compareTo; a null startDate
 * on either side throws NullPointerException.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class DateComparator implements Comparator {
  public final int compare(Object o1, Object o2) {
    ServiceRecord e1 = (ServiceRecord)o1;
	ServiceRecord e2 = (ServiceRecord)o2;
	
    return e1.startDate.compareTo(e2.startDate);
  }
}
