/*
 * Orders ListingRecord objects by subtitle, descending, by passing the second record's subtitle to
 * StringUtils.compareCzech first.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

final class ListingByDCollatedDesc implements Comparator
{

  public final int compare(Object first, Object second)
  {
    return StringUtils.compareCzech(((ListingRecord)second).subtitle, ((ListingRecord)first).subtitle);
  }
}
