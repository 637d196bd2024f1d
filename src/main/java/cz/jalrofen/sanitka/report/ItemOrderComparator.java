/*
 * Orders keys by the PersonRecord each one maps to in AppContext.personRecords. Surnames are
 * compared with Czech collation, and first names break ties.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.PersonRecord;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator {
   ItemOrderComparator(FormContext context) {
   }

   @Override
   public final int compare(Object first, Object second) {
      // Both keys must be present in AppContext.personRecords, because the fields of the records
      // looked up here are read directly.
      PersonRecord firstRecord = (PersonRecord)AppContext.personRecords.get(first);
      PersonRecord secondRecord = (PersonRecord)AppContext.personRecords.get(second);
      int result;
      return (result = StringUtils.compareCzech(firstRecord.surname, secondRecord.surname)) == 0?StringUtils.compareCzech(firstRecord.firstName, secondRecord.firstName):result;
   }
}
