/*
 * Orders ListingRecord objects by region, ascending, through StringUtils.compareCzech rather than
 * String.compareTo.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

final class ListingByECollated implements Comparator
{

  
  public final int compare(Object first, Object second)
  {
    return StringUtils.compareCzech(((ListingRecord)first).region, ((ListingRecord)second).region);
  }
}
