/*
 * Orders ListingRecord objects by status, ascending, through StringUtils.compareCzech rather than
 * String.compareTo.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

final class ListingByGCollated implements Comparator
{

  

  public final int compare(Object first, Object second)
  {
    return StringUtils.compareCzech(((ListingRecord)first).status, ((ListingRecord)second).status);
  }
}
