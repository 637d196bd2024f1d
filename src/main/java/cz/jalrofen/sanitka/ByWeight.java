/*
 * Sorts missions by weight, lightest first. Missions of a non-zero Mission.preferredType come
 * first, then closed missions before open ones.
 */
package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.Mission.preferredType;

import java.util.Comparator;

final class ByWeight implements Comparator {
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
		// Double.compare gives a total order: NaN sorts after every number, and -0.0 sorts before
		// 0.0.
		return Double.compare(r1.weight, r2.weight);
	}
}
