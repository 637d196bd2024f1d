/*
 * Sorts missions by priority in reverse. Missions of a non-zero Mission.preferredType come first,
 * then open before closed, then the higher priority number, then the higher sequence.
 */
package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.Mission.preferredType;

import java.util.Comparator;

final class ByPriorityDescending implements Comparator {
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
		// Here c1 goes first, so open missions (false) lead, unlike the ascending priority sort.
		if (c1 != c2) return Boolean.compare(c1, c2);
		int result = r2.priority - r1.priority;
		// Both differences are taken as r2 minus r1. Priorities 3 and 5 give 5 - 3 = 2, so
		// priority 5 sorts first.
		if (result != 0) return result; else return r2.sequence - r1.sequence;
	}
	
}
