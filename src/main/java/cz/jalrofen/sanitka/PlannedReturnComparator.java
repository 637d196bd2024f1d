/*
 * Orders table rows ascending by plannedReturn, putting rows without a planned return ahead of
 * dated ones.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;
import java.util.Date;

final class PlannedReturnComparator implements Comparator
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
	        if (a.active && !b.active) return -1;
	        if (!a.active && b.active) return 1;                 
    	    if (!a.active && !b.active) return 0;
	    }
        
        Date ma = a.plannedReturn;
        Date mb = b.plannedReturn; 
        // Equal references, including two nulls, return 0 before the null checks; otherwise
        // Date.compareTo gives the order, so an earlier return sorts first.
        if (ma == mb) return 0;
        if (ma == null) return -1;
        if (mb == null) return 1;
        return ma.compareTo(mb);
    }
    
}
