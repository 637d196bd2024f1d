/*
 * Left-pads both strings with zeros to six characters before String.compareTo, so digit strings up
 * to six long sort numerically: "42" becomes "000042" and precedes "100".
 */
package cz.jalrofen.sanitka.report;

import java.util.Comparator;

final class ZeroPadSixComparator implements Comparator {
    ZeroPadSixComparator(DriverReport report) {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        String str1 = (String)o1;
        String str2 = (String)o2;
        while (str1.length() < 6) {
            str1 = "0" + str1;
        }
        while (str2.length() < 6) {
            str2 = "0" + str2;
        }
        return str1.compareTo(str2);
    }
}
