/*
 * Orders ServiceRecord objects by name with case-sensitive String.compareTo; a null name throws
 * NullPointerException.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class ServiceRecordNameComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		ServiceRecord e1 = (ServiceRecord)o1;
		ServiceRecord e2 = (ServiceRecord)o2;
		
		return e1.name.compareTo(e2.name);
	}
}
