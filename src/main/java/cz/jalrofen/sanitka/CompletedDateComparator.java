/*
 * Orders table rows ascending by completedDate, placing active rows first when the shared flag is
 * set.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class CompletedDateComparator implements Comparator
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
        
        // This comparison runs only for two active rows, or for any pair when the flag is off.
        return ((TableRow) o1).completedDate.compareTo(((TableRow) o2).completedDate);
	}
}
