/*
 * Orders driver keys by the display names AppContext.driverNames holds for them, not by the keys
 * themselves, using StringUtils.compareCzech on the two names.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;

import java.util.Comparator;

/**
 * trida pro porovnani klicu na zaklade jejich hodnot
 */
final class AdvancedFilterDriverComparator implements Comparator {
  AdvancedFilterDriverComparator(AdvancedFilterDialog dialog) {
  }

  public final int compare(Object key1, Object key2) {
    // A key missing from driverNames yields null, which is passed to compareCzech as is.
    String value1 = AppContext.driverNames.getProperty((String)key1);
    String value2 = AppContext.driverNames.getProperty((String)key2);
    return StringUtils.compareCzech(value1, value2);
  }
}
