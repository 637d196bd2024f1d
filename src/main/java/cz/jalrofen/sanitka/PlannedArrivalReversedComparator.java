/*
 * Orders table rows by plannedArrival, latest first, keeping active rows ahead when the flag is
 * set.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;
import java.util.Date;

final class PlannedArrivalReversedComparator implements Comparator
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
        
      // Reading ma from b reverses the order; a null date on b returns -1, so undated rows sort
      // last.
      Date ma = b.plannedArrival;
        Date mb = a.plannedArrival; 
        if (ma == mb) return 0;
        if (ma == null) return -1;
        if (mb == null) return 1;
        return ma.compareTo(mb);
	}
    
}
