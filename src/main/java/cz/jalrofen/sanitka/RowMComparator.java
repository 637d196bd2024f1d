/*
 * Sorts Address records so that those whose parentId equals the nonzero static Address.sequence
 * come first. The rest are ordered by town, compared through StringUtils.compareCzech.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

final class RowMComparator implements Comparator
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
       	// record2 is passed first, so the order StringUtils.compareCzech gives for town is
       	// reversed.
       	return StringUtils.compareCzech(record2.town, record1.town);
	}
}
