/*
 * Orders TableRow entries by driver name with Czech ordering, and can optionally put active rows
 * ahead of inactive ones.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;

import java.util.Comparator;

final class FlaggedEntryComparator implements Comparator {
   public final int compare(Object o1, Object o2) {
      TableRow first = (TableRow)o1;
      TableRow second = (TableRow)o2;
      // With sortActiveFirst set, active rows come first, and two inactive rows compare equal, so
      // only active rows are then ordered by driver.
      if(AppContext.sortActiveFirst) {
         if(first.active && !second.active) {
            return -1;
         }

         if(!first.active && second.active) {
            return 1;
         }

         if(!first.active && !second.active) {
            return 0;
         }
      }

      return StringUtils.compareCzech(((TableRow)o1).driver, ((TableRow)o2).driver);
   }
}
