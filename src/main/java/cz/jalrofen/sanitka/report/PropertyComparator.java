/*
 * Orders driver codes by the driverNames values they map to, compared with
 * StringUtils.compareCzech, so a list of codes sorts by those mapped values rather than by the
 * codes themselves.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;
import java.util.Comparator;

final class PropertyComparator implements Comparator {

	PropertyComparator(DispatchDialog form) {
	}

	public final int compare(Object objectCode1, Object objectCode2) {
		String code1 = (String) objectCode1;
		String code2 = (String) objectCode2;
		String rank1 = AppContext.driverNames.getProperty(code1);
		String rank2 = AppContext.driverNames.getProperty(code2);

		return StringUtils.compareCzech(rank1, rank2);
	}
}
