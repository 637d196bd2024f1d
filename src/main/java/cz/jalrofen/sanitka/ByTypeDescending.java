/*
 * Sorts missions by type, largest first. Missions of a non-zero Mission.preferredType are pulled
 * ahead, then open missions precede closed ones, then the larger type value wins.
 */
package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.Mission.preferredType;

import java.util.Comparator;

final class ByTypeDescending implements Comparator {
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
		if (c1 != c2) return Boolean.compare(c1, c2);
		// Example: types 4 and 1 give 1 - 4 = -3, so type 4 sorts before type 1.
		return r2.type - r1.type;
	}
}
