/*
 * Orders ServiceRecord objects by code, descending, by passing the second record's code to
 * StringUtils.compareCzech first.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

final class EntryByCCollatedDesc implements Comparator
{

  public final int compare(Object first, Object second)
  {
    return StringUtils.compareCzech(((ServiceRecord)second).code, ((ServiceRecord)first).code);
  }
}
