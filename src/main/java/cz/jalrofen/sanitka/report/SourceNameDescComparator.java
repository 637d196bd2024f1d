/*
 * Orders Address entries: matches against the dialog's search words first, then, if onlySelected
 * is set, entries with a nonzero sortKey, then names in descending order.
 */
package cz.jalrofen.sanitka.report;

import java.util.Comparator;

final class SourceNameDescComparator implements Comparator {
    private AddressLookup dialog;

    SourceNameDescComparator(AddressLookup c) {
        dialog = c;
    }
    @Override
    public int compare(Object o1, Object o2) {
        cz.jalrofen.sanitka.Address s1 = (cz.jalrofen.sanitka.Address)o1;
        cz.jalrofen.sanitka.Address s2 = (cz.jalrofen.sanitka.Address)o2;

        boolean match1 = s1.matchesKeywords(dialog.searchWords);
        boolean match2 = s2.matchesKeywords(dialog.searchWords);

        if (match1 && (! match2)) {
            return -1;
        }

        if ((! match1) && match2) {
            return 1;
        }

        // When onlySelected is false this block is skipped, so selection has no effect on the
        // order.
        if (dialog.onlySelected) {
            if (((s1.sortKey != 0) == dialog.onlySelected) && ((s2.sortKey != 0) != dialog.onlySelected)) {
                return -1;
            }
            if (((s1.sortKey != 0) != dialog.onlySelected) && ((s2.sortKey != 0) == dialog.onlySelected)) {
                return 1;
            }
        }

        // The operands are swapped against the usual order, so names come out in descending
        // natural order.
        return s2.name.compareTo(s1.name);
    }
}
