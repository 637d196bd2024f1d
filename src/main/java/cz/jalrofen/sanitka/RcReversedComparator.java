/*
 * Orders table rows by the rc field in descending order, with active rows first when the shared
 * flag is set.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

import cz.jalrofen.lib.j.StringUtils;

final class RcReversedComparator implements Comparator
{
	
    @Override
    public final int compare(Object o1, Object o2)
	{
        TableRow a;
        a = (TableRow) o1;
        TableRow b;
        b = (TableRow) o2;
        
        // Only active rows are sorted, ahead of inactive ones
		if (AppContext.sortActiveFirst) 
		{
		    if (b.active && !a.active) return 1;                 
			if (!b.active && a.active) return -1;
			if (!a.active && !b.active) return 0;
		}
        
		// The arguments to StringUtils.compareCzech are swapped to reverse the order.
		return StringUtils.compareCzech(
			((TableRow) o2).rc, ((TableRow) o1).rc);
	}
    
}
