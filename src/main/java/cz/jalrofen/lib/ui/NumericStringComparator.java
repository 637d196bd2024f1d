/*
 * Orders strings by left-padding them with zeros to ten characters before
 * StringUtils.compareCzech, so shorter numbers sort before longer ones. A leading "E" or "e" is
 * kept in front of the padding.
 */
package cz.jalrofen.lib.ui;

import cz.jalrofen.lib.j.StringUtils;
import java.util.Comparator;

final class NumericStringComparator implements Comparator {

    NumericStringComparator(AddressDialog host) {
    }

    @Override
    public final int compare(final Object firstObj, final Object secondObj) {
        String left = (String)firstObj;
        String right = (String)secondObj;
        if (left == right) {
            return 0;
        }
        final String letter = "E";
        final String padding = "0000000000";
        // A lower-case leading e is upper-cased first, so both spellings take the "E" branch
        // below.
        if (left.startsWith("e")) {
            left = left.toUpperCase();
        }
        if (right.startsWith("e")) {
            right = right.toUpperCase();
        }
        if (left.startsWith(letter)) {
            // "E12" has length 3, so seven zeros go after the E, giving "E000000012"; plain "12"
            // becomes "0000000012". Inputs must be at most ten characters, or padding.substring
            // throws.
            left = "E" + padding.substring(left.length()) + left.substring(1);
        } else {
            left = padding.substring(left.length()) + left;
        }
        if (right.startsWith(letter)) {
            right = "E" + padding.substring(right.length()) + right.substring(1);
        } else {
            right = padding.substring(right.length()) + right;
        }
        return StringUtils.compareCzech(left, right);
    }

}
