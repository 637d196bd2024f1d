/*
 * Orders ListingRecord objects by subtitle, ascending, through StringUtils.compareCzech rather
 * than String.compareTo.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

final class ListingByDCollated implements Comparator
{


  public final int compare(Object first, Object second)
  {
    return StringUtils.compareCzech(((ListingRecord)first).subtitle, ((ListingRecord)second).subtitle);
  }
}
