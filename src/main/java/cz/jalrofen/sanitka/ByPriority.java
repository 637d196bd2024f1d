/*
 * Sorts missions by priority. Missions of a non-zero Mission.preferredType come first, then closed
 * before open, then the lower priority number, then the lower sequence.
 */
package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.Mission.preferredType;

import java.util.Comparator;

final class ByPriority implements Comparator {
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
		int result = r1.priority - r2.priority;
		// Example: priorities 2 and 2 with sequences 5 and 7 give 0, so the result is 5 - 7 = -2
		// and sequence 5 sorts first.
		if (result != 0) return result; else return r1.sequence - r2.sequence;
	}
}
