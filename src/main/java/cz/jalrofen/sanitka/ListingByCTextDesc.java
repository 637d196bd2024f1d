/*
 * Orders ListingRecord objects by title, descending, by swapping the operands of String.compareTo.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class ListingByCTextDesc implements Comparator
{


  public final int compare(Object first, Object second)
  {
    return ((ListingRecord)second).title.compareTo(((ListingRecord)first).title);
  }
}
