/*
 * Orders ListingRecord objects by count, ascending, as the difference of the counts: counts 3 and
 * 7 give -4.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class ListingByHAscending implements Comparator
{

  

  public final int compare(Object first, Object second)
  {
    int firstCount = ((ListingRecord)first).count;
    int secondCount = ((ListingRecord)second).count;
    return firstCount - secondCount;
  }
}
