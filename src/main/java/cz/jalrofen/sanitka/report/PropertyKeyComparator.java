/*
 * Orders property keys by the display names they map to in AppContext.displayNames, not by the
 * keys themselves, using Czech collation from StringUtils.compareCzech.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;

import java.util.Comparator;

final class PropertyKeyComparator implements Comparator
{

  /**
   * Creates a new <code>PropertyKeyComparator</code> instance.
   */
  PropertyKeyComparator(final DispatchDialog form)
  {
    super();
  }

  @Override
  public int compare(final Object key1, final Object key2)
  {
    // Both arguments must be String keys, because any other type fails the cast with
    // ClassCastException.
    final String value1 = AppContext.displayNames.getProperty((String)key1);
    final String value2 = AppContext.displayNames.getProperty((String)key2);
    return StringUtils.compareCzech(value1, value2);
  }

}
