/*
 * Orders ListingRecord objects by category, descending, by passing the second record's category to
 * StringUtils.compareCzech first.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

final class ListingByFCollatedDesc implements Comparator
{

  

  public final int compare(Object first, Object second)
  {
    return StringUtils.compareCzech(((ListingRecord)second).category, ((ListingRecord)first).category);
  }
}
