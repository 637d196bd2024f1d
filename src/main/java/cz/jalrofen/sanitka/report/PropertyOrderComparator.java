/*
 * Orders keys by the value that vehicleNumbers holds for them, left-padded with zeros to eight
 * characters, so "5" ("00000005") precedes "12". Keys without a value come first, and ties fall
 * back to comparing the keys themselves.
 */
package cz.jalrofen.sanitka.report;

import java.util.Comparator;

final class PropertyOrderComparator implements Comparator {
    private VehicleReport report;

    PropertyOrderComparator(VehicleReport vehicleReport) {
        this.report = vehicleReport;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        String key1 = (String)o1;
        String key2 = (String)o2;
        String order1 = this.report.vehicleNumbers.getProperty(key1);
        String order2 = this.report.vehicleNumbers.getProperty(key2);
        // Reference equality is true when both values are null. Equal non-null strings are handled
        // by the tie check in the return statement.
        if (order1 == order2) {
            return key1.compareTo(key2);
        }
        if (order1 == null) {
            return 0 - 1;
        }
        if (order2 == null) {
            return 0 - 1 + 1 + 1;
        }
        while (order1.length() < 8) {
            order1 = "0" + order1;
        }
        while (order2.length() < 8) {
            order2 = "0" + order2;
        }
        return order1.compareTo(order2) == 0 ? key1.compareTo(key2) : order1.compareTo(order2);
    }
}
