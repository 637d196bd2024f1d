/*
 * Orders ServiceRecord objects by their code field using StringUtils.compareCzech; any other
 * object type fails the cast.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;
import cz.jalrofen.lib.j.StringUtils;

final class CodeComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		ServiceRecord e1 = (ServiceRecord)o1;
		ServiceRecord e2 = (ServiceRecord)o2;
		
		return StringUtils.compareCzech(e1.code, e2.code);
	}
}
