/*
 * Orders String keys by the Double that the IcpReport's pointCounts holds for each, largest first.
 * A key with no entry, or with a value that is not a Double, counts as zero through the caught
 * exception.
 */
package cz.jalrofen.sanitka.report;

import java.util.Comparator;

final class AmountComparator implements Comparator {
    private IcpReport pageFormatter;

    AmountComparator(IcpReport icpReport) {
        this.pageFormatter = icpReport;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        String key1 = (String)o1;
        String key2 = (String)o2;
        double value1 = 0.0D;
        try {
            value1 = ((Double)this.pageFormatter.pointCounts.get(key1)).doubleValue();
        } catch (Exception exception1) {
            // ignore
        }
        double value2 = 0.0D;
        try {
            value2 = ((Double)this.pageFormatter.pointCounts.get(key2)).doubleValue();
        } catch (Exception exception2) {
            // ignore
        }
        // 0 - 1 + 1 + 1 is 1. When key2 holds more (8.0 against 5.0, say), key1 sorts after it,
        // which gives descending order.
        return value2 > value1 ? 0 - 1 + 1 + 1 : (value2 < value1 ? 0 - 1 : 0);
    }
}
