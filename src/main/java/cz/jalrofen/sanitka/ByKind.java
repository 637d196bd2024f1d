/*
 * Sorts missions by kind. Missions of a non-zero Mission.preferredType come first, then closed
 * before open, then kind ascending, with internal, delayed and planned breaking ties in that
 * order.
 */
package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.Mission.preferredType;

import java.util.Comparator;

final class ByKind implements Comparator {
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
		if (c1 != c2) return Boolean.compare(c2, c1);
		int k1 = r1.kind;
		int k2 = r2.kind;
		if (k1 == k2) {
			k1 = r1.internal;
			k2 = r2.internal;
			if (k1 == k2) {
				k1 = r1.delayed;
				k2 = r2.delayed;
				if (k1 == k2) {
					k1 = r1.planned;
					k2 = r2.planned;
				}
			}
		}
		// Example: two missions with kind 2 and 2 and internal 1 and 0 give 1 - 0 = 1, so the
		// non-internal mission sorts first. Delayed and planned matter only when every earlier key
		// ties.
		return k1 - k2;
	}
}
