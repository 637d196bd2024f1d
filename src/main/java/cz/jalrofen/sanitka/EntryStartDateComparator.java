/*
 * Sorts Mission objects with missions of the nonzero static Mission.preferredType first, then open
 * before closed. The rest run by startDate from latest to earliest, with a missing date last.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;
import java.util.Date;

final class EntryStartDateComparator implements Comparator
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
		boolean m1closed = (mission1.closed != 0);
		boolean m2closed = (mission2.closed != 0);
		if (m1closed != m2closed)
		{
			return Boolean.compare(m1closed,m2closed);
		}
		// dále podle termínu sestupně
		Date s1 = mission1.startDate;
		Date s2 = mission2.startDate;
		// Reference equality also catches two null dates, returning 0 before the null checks
		// below.
		if (s2 == s1)
		{
			return 0;
		}
		// A null start date sorts after any set date, whichever argument holds it.
		if (s2 == null)
		{
			return -1;
		}
		if (s1 == null)
		{
			return 1;
		}
		// Arguments are reversed, so a later start date returns a negative result and comes first.
		return s2.compareTo(s1);
	}
}
