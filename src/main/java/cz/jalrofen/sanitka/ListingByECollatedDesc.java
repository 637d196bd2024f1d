/*
 * Orders ListingRecord objects by region, descending, by passing the second record's region to
 * StringUtils.compareCzech first.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

final class ListingByECollatedDesc implements Comparator
{



  public final int compare(Object first, Object second)
  {
    return StringUtils.compareCzech(((ListingRecord)second).region, ((ListingRecord)first).region);
  }
}
