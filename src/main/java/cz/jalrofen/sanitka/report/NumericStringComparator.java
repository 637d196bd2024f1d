/*
 * Orders strings numerically when both parse as integers and lexicographically otherwise, so "9"
 * sorts before "10" even though String order puts it after.
 */
package cz.jalrofen.sanitka.report;

import java.util.Comparator;

final class NumericStringComparator implements Comparator {
    NumericStringComparator(DriverReportBuilder builder) {
    }

    private static int compareAsNumbers(String s1, String s2) {
        try {
            int result = Integer.parseInt(s1) - Integer.parseInt(s2);
            if (result > 0) {
                // 0 - 1 + 1 + 1 is 1, so the difference is clamped to -1, 0 or 1.
                result = 0 - 1 + 1 + 1;
            }
            if (result < 0) {
                result = 0 - 1;
            }
            return result;
        } catch (Throwable ignored) {
            try {
                return s1.compareTo(s2);
            } catch (Throwable ignored2) {
                return 0;
            }
        }
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return compareAsNumbers((String)o1, (String)o2);
    }
}
