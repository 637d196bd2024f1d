/*
 * Sorts Address records so that those whose parentId equals the nonzero static Address.sequence
 * come first. The rest are ordered by priority from high to low.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class RowEComparator implements Comparator
{  
	public final int compare (Object o1, Object o2)
	{
		Address record1 = (Address)o1;
        Address record2 = (Address)o2;
        // záznamy zvolené sekvence nahoře
    	if (Address.sequence != 0)
    	{
    		if (record1.parentId == Address.sequence && record2.parentId != Address.sequence)
    		{
    			return -1;
    		}
    		if (record1.parentId != Address.sequence && record2.parentId == Address.sequence)
    		{
    			return 1;
    		}
    	}
       	// Subtracting record1 from record2 gives descending order, e.g. priority 5 before 3.
       	return record2.priority - record1.priority;
	}
}
