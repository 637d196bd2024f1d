/*
 * Sorts addresses by name with Czech ordering; when Address.sequence is nonzero, addresses whose
 * parentId equals it come before all the others.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;

import java.util.Comparator;

final class RecordComparator implements Comparator {
   public final int compare(Object p_o1, Object p_o2) {
      Address first = (Address)p_o1;
      Address second = (Address)p_o2;
      // A value of zero turns the grouping off, so every address is then ordered by name alone.
      if(Address.sequence != 0) {
         if(first.parentId == Address.sequence && second.parentId != Address.sequence) {
            return -1;
         }

         if(first.parentId != Address.sequence && second.parentId == Address.sequence) {
            return 1;
         }
      }

      return StringUtils.compareCzech(first.name, second.name);
   }
}
