/*
 * Sorts Mission objects with missions of the nonzero static Mission.preferredType first. Closed
 * missions then come ahead of open ones, and the rest follow by ascending type.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class EntryIndexComparator implements Comparator
{  
	public final int compare (Object o1, Object o2) 
	{
		Mission mission1 = (Mission)o1;
		Mission mission2 = (Mission)o2;
		// preferovaný typ nahoře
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
		// uzavřené zakázky nahoře
		boolean t1closed = (mission1.closed != 0) ? true : false;
		boolean t2closed = (mission2.closed != 0) ? true : false;
		if (t1closed != t2closed)
		{
			// The arguments are swapped compared with the other Mission comparators. A closed t1
			// gives Boolean.compare(false, true) = -1, so closed missions move up.
			return Boolean.compare(t2closed,t1closed);
		}
		// dále podle typu
		return (mission1.type - mission2.type);
	}
}
