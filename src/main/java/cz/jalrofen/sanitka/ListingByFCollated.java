/*
 * Orders ListingRecord objects by category, ascending, through StringUtils.compareCzech rather
 * than String.compareTo.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

final class ListingByFCollated implements Comparator
{

  

  public final int compare(Object first, Object second)
  {
    return StringUtils.compareCzech(((ListingRecord)first).category, ((ListingRecord)second).category);
  }
}
