package cz.jalrofen.sanitka;

import java.util.Comparator;

/**
 * Comparator putting items whose parentId equals Address.sequence first,
 * the rest ordered by sortKey.
 */
final class PageOrderComparator implements Comparator {
  
    @Override
    public final int compare(Object first, Object second) {
        
        Address a1 = (Address) first;
        Address a2 = (Address) second;
        
        // items belonging to Address.sequence go to the top
        if (Address.sequence != 0) {
            if (a1.parentId == Address.sequence && a2.parentId != Address.sequence) return -1;
            if (a1.parentId != Address.sequence && a2.parentId == Address.sequence) return 1;
        }
        
        // remaining items sort according to sort key        
        return a1.sortKey - a2.sortKey;
    }
     
}
