/*
 * Sorts Integer indexes by the names they point to, using Czech ordering, and breaks ties using
 * the records stored under the same Integer keys in the Hashtable.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.lib.ui.DataControl;

import java.util.Comparator;
import java.util.Hashtable;

final class IndexedStringComparator implements Comparator {
   private String[] names;
   private Hashtable records;

   IndexedStringComparator(String[] names, Hashtable records) {
      this.names = names;
      this.records = records;
   }

   public final int compare(Object o1, Object o2) {
      Integer first = (Integer)o1;
      Integer second = (Integer)o2;
      int result;
      // Each index must be within the bounds of names; when the names tie, DataControl.collator
      // compares the two looked-up records instead.
      if((result = StringUtils.compareCzech(this.names[first.intValue()], this.names[second.intValue()])) == 0) {
         result = DataControl.collator.compare(this.records.get(first), this.records.get(second));
      }

      return result;
   }
}
