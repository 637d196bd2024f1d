package cz.jalrofen.sanitka;

import java.util.Comparator;

/**
 * Orders listings by count, largest first; subtraction can overflow.
 */
final class ListingByHDescending implements Comparator
{

  

  public final int compare(Object first, Object second)
  {
    int localAge = ((ListingRecord)first).count;
    int remoteAge = ((ListingRecord)second).count;
    return remoteAge - localAge;
  }
}
