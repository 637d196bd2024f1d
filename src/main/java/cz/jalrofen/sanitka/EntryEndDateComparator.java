/*
 * Sorts Mission objects with missions of the nonzero static Mission.preferredType first, then open
 * before closed. The rest run by endDate from latest to earliest, with a missing date last.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;
import java.util.Date;

final class EntryEndDateComparator implements Comparator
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
		// dále podle termínu sestupně
		Date e1 = mission1.endDate;
		Date e2 = mission2.endDate;
		// Reference equality also catches two null dates, returning 0 before the null checks
		// below.
		if (e2 == e1)
		{
			return 0;
		}
		// A null end date sorts after any set date, whichever argument holds it.
		if (e2 == null)
		{
			return -1;
		}
		if (e1 == null)
		{
			return 1;
		}
		// Arguments are reversed, so a later date returns a negative result and comes first.
		return e2.compareTo(e1);
	}
}
