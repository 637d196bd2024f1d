/*
 * Orders strings with StringUtils.compareCzech after replacing spaces with underscores on both
 * sides; unlike NormalizedComparator, accents are kept.
 */
package cz.jalrofen.lib.ui;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

final class UnderscoreComparator implements Comparator {

    UnderscoreComparator() {
    }

    @Override
    public final int compare(final Object firstObj, final Object secondObj) {
        String first = (String)firstObj;
        String second = (String)secondObj;
        // Identical references, including two nulls, return 0 before replace is called.
        if (first == second) {
            return 0;
        }
        first = first.replace(' ', '_');
        second = second.replace(' ', '_');
        return StringUtils.compareCzech(first, second);
    }

}
