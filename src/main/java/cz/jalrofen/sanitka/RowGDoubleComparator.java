package cz.jalrofen.sanitka;

import java.util.Comparator;

/**
 * Puts addresses from the selected sequence first, then sorts by descending coordY.
 */
final class RowGDoubleComparator implements Comparator
{  
	public final int compare (Object o1, Object o2)
	{
		Address record1 = (Address)o1;
        Address record2 = (Address)o2;
        // záznamy zvolené sekvence nahoře
    	if (Address.sequence != 0)
    	{
    		// Decides only when exactly one record's parentId equals the sequence.
    		if (record1.parentId == Address.sequence && record2.parentId != Address.sequence)
    		{
    			return -1;
    		}
    		if (record1.parentId != Address.sequence && record2.parentId == Address.sequence)
    		{
    			return 1;
    		}
    	}
		// A missing coordinate is treated as -1, for example null versus 50.1 gives 50.1 first.
		double v1 = (record1.coordY != null) ? record1.coordY.doubleValue() : -1;
		double v2 = (record2.coordY != null) ? record2.coordY.doubleValue() : -1;
		// Equal values return 0.
		if (v1 == v2)
		{
			return 0;
		}
		if ((v2 - v1) < 0)
		{
			return -1;
		}
       	else
       	{
       		return 1;
       	}
	}
}
