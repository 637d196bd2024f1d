/*
 * Orders report keys by their ICP code from report.icpCodes, so keys without a code come first.
 * Codes are zero-padded to eight characters to compare as numbers, and ties fall back to the key
 * itself.
 */
package cz.jalrofen.sanitka.report;

import java.util.Comparator;

final class DriverReportDriverComparator implements Comparator {
    private DriverReport report;

    DriverReportDriverComparator(DriverReport driverReport) {
        this.report = driverReport;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        String key1 = (String)o1;
        String key2 = (String)o2;
        String code1 = this.report.icpCodes.getProperty(key1);
        String code2 = this.report.icpCodes.getProperty(key2);
        // Same reference, including both null, falls back to the key order; equal but distinct
        // strings reach the padded comparison, which then ties the same way.
        if (code1 == code2) {
            return key1.compareTo(key2);
        }
        if (code1 == null) {
            return 0 - 1;
        }
        if (code2 == null) {
            // Evaluates to 1, so a key with no code sorts before one with a code.
            return 0 - 1 + 1 + 1;
        }
        // Padding makes "42" become "00000042", which sorts before "00000105"; codes longer than
        // eight characters are left as they are.
        while (code1.length() < 8) {
            code1 = "0" + code1;
        }
        while (code2.length() < 8) {
            code2 = "0" + code2;
        }
        return code1.compareTo(code2) == 0 ? key1.compareTo(key2) : code1.compareTo(code2);
    }
}
