/*
 * Orders ServiceRecord objects by name, descending, by calling compareTo on the second record's
 * name.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class EntryByBTextDesc implements Comparator
{


  public final int compare(Object first, Object second)
  {
    return ((ServiceRecord)second).name.compareTo(((ServiceRecord)first).name);
  }
}
