/*
 * Orders two strings by delegating to StringUtils.compareCzech; the autocomplete binary search
 * relies on the item list being sorted this way.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;

import java.util.Comparator;

final class PrefixComparator implements Comparator {
    PrefixComparator(DispatchDialog form) {
    }

    @Override
    public final int compare(Object first, Object second) {
        return StringUtils.compareCzech((String)first, (String)second);
    }
}
