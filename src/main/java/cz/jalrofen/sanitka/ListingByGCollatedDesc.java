/*
 * Orders ListingRecord objects by status, descending, by passing the second record's status to
 * StringUtils.compareCzech first.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

final class ListingByGCollatedDesc implements Comparator
{


  public final int compare(Object first, Object second)
  {
    return StringUtils.compareCzech(((ListingRecord)second).status, ((ListingRecord)first).status);
  }
}
