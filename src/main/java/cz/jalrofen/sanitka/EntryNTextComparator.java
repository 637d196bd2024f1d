/*
 * Sorts Mission objects with missions of the nonzero static Mission.preferredType first, then open
 * before closed. The rest are ordered by firstName, compared through StringUtils.compareCzech.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

final class EntryNTextComparator implements Comparator
{  
	public final int compare (Object o1, Object o2) 
	{
		Mission mission1 = (Mission)o1;
		Mission mission2 = (Mission)o2;
		// preferovaný typ
		if (Mission.preferredType != 0)
		{
			if (mission1.type == Mission.preferredType && mission2.type != Mission.preferredType)
			{
				return -1;
			}
			if (mission1.type != Mission.preferredType && mission2.type == Mission.preferredType)
			{
				return 1;
			}
		}
		// uzavřené zakázky dole
		boolean m1closed = (mission1.closed != 0) ? true : false;
		boolean m2closed = (mission2.closed != 0) ? true : false;
		if (m1closed != m2closed)
		{
			return Boolean.compare(m1closed,m2closed);
		}
		// mission2 is passed first, so the order that StringUtils.compareCzech gives for firstName
		// is reversed.
		return StringUtils.compareCzech(mission2.firstName,mission1.firstName);
	}
}
