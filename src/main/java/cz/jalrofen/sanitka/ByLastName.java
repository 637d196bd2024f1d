/*
 * Sorts missions by last name. Missions of a non-zero Mission.preferredType come first, then
 * closed missions before open ones, then last names in the order given by
 * StringUtils.compareCzech.
 */
package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.Mission.preferredType;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

final class ByLastName implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		Mission r1 = (Mission) o1;
		Mission r2 = (Mission) o2;
		if (preferredType != 0) {
			if ((r1.type == preferredType) && (r2.type != preferredType)) return -1;
			if ((r1.type != preferredType) && (r2.type == preferredType)) return 1;
		}
		boolean c1 = r1.closed != 0;
		boolean c2 = r2.closed != 0;
		// Swapping to (c2, c1) puts closed missions first, because Boolean.compare orders false
		// before true.
		if (c1 != c2) return Boolean.compare(c2, c1);
		return StringUtils.compareCzech(r1.lastName, r2.lastName);
	}
}
