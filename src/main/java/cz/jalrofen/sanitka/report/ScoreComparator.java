/*
 * Orders keys by their documentCounts value, largest first. Each value is rounded to an int by
 * adding 0.5 and truncating, so 2.5 becomes 3 and 2.4 becomes 2; missing or non-Double values
 * count as 0.
 */
package cz.jalrofen.sanitka.report;

import java.util.Comparator;

final class ScoreComparator implements Comparator {
    private IcpReport pageFormatter;

    ScoreComparator(IcpReport icpReport) {
        this.pageFormatter = icpReport;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        String key1 = (String)o1;
        String key2 = (String)o2;
        int score1 = 0;
        try {
            score1 = (int)(((Double)this.pageFormatter.documentCounts.get(key1)).doubleValue() + 0.5);
        } catch (Exception exception1) {
            // ignore
        }
        int score2 = 0;
        try {
            score2 = (int)(((Double)this.pageFormatter.documentCounts.get(key2)).doubleValue() + 0.5);
        } catch (Exception exception2) {
            // ignore
        }
        // Positive when key2 scores higher, which puts key1 after it.
        return score2 - score1;
    }
}
