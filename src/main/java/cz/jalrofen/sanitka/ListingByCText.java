/*
 * Orders ListingRecord objects by title, ascending, using plain String.compareTo, which compares
 * UTF-16 code units without collation.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class ListingByCText implements Comparator
{

  

  public final int compare(Object first, Object second)
  {
    return ((ListingRecord)first).title.compareTo(((ListingRecord)second).title);
  }
}
