/*
 * Orders ServiceRecord objects by endDate, descending, by calling compareTo on the second record's
 * value.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class EntryByETextDesc implements Comparator
{


  public final int compare(Object first, Object second)
  {
    return ((ServiceRecord)second).endDate.compareTo(((ServiceRecord)first).endDate);
  }
}
