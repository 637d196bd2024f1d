/*
 * Orders ListingRecord objects by count, descending, by subtracting the first count from the
 * second: counts 3 and 7 give 4.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;

final class ListingByHDescending implements Comparator
{

  

  public final int compare(Object first, Object second)
  {
    int firstCount = ((ListingRecord)first).count;
    int secondCount = ((ListingRecord)second).count;
    return secondCount - firstCount;
  }
}
