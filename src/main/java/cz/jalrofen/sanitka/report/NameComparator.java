package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;

import java.util.Comparator;

/**
 * Porovnava klice podle nazvu, ktere k nim patri v AppContext.
 */
final class NameComparator implements Comparator {

  NameComparator(DispatchDialog owner) {
  }

  public final int compare(Object o1, Object o2) {
    String s1 = (String) o1;
    String s2 = (String) o2;
    // Compares the names mapped to the keys in Czech order, not the keys themselves.
    return StringUtils.compareCzech((String) AppContext.displayNames.get(s1), (String) AppContext.displayNames.get(s2));
  }
}
