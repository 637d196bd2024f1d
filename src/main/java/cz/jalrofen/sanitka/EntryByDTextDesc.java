/*
 * Orders ServiceRecord objects by startDate, descending, by calling compareTo on the second
 * record's value.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class EntryByDTextDesc implements Comparator
{


  public final int compare(Object first, Object second)
  {
    return ((ServiceRecord)second).startDate.compareTo(((ServiceRecord)first).startDate);
  }
}
