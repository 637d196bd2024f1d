/*
 * Orders strings with StringUtils.compareCzech after both sides have spaces turned into
 * underscores and accents removed.
 */
package cz.jalrofen.lib.ui;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

final class NormalizedComparator implements Comparator {

    NormalizedComparator() {
    }

    @Override
    public final int compare(final Object firstObj, final Object secondObj) {
        String first = (String)firstObj;
        String second = (String)secondObj;
        // Identical references, including two nulls, return 0 before any method is called on them.
        if (first == second) {
            return 0;
        }
        first = first.replace(' ', '_');
        second = second.replace(' ', '_');
        first = StringUtils.removeAccents(first);
        second = StringUtils.removeAccents(second);
        return StringUtils.compareCzech(first, second);
    }

}
