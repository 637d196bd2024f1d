/*
 * Before String.compareTo, a single-character key becomes "0" followed by itself. For example, "3"
 * against "10" compares "03" with "10" and sorts first; keys of two or more characters compare
 * unchanged.
 */
package cz.jalrofen.sanitka.report;

import java.util.Comparator;

final class PaddedKeyOrderComparator implements Comparator {
    PaddedKeyOrderComparator(ZpReport zpReport) {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        String str1 = (String)o1;
        String str2 = (String)o2;
        if (str1.length() == 1) {
            str1 = "0" + str1;
        }
        if (str2.length() == 1) {
            str2 = "0" + str2;
        }
        return str1.compareTo(str2);
    }
}
