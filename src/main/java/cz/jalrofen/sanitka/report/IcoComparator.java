/*
 * Orders Address objects for the AddressLookup table by three keys: whether they match
 * dialog.searchWords, then, while dialog.onlySelected is set, whether sortKey is non-zero, then
 * name. refreshList relies on the first two keys to keep visible rows in front.
 */
package cz.jalrofen.sanitka.report;

import java.util.Comparator;

final class IcoComparator implements Comparator {
	private AddressLookup dialog;

	IcoComparator(AddressLookup dialog) {
		this.dialog = dialog;
	}

	@Override
	public final int compare(Object left, Object right) {
		cz.jalrofen.sanitka.Address a1 = (cz.jalrofen.sanitka.Address) left;
		cz.jalrofen.sanitka.Address a2 = (cz.jalrofen.sanitka.Address) right;
		boolean a1Matching = a1.matchesKeywords(dialog.searchWords);
		boolean a2Matching = a2.matchesKeywords(dialog.searchWords);
		if (a1Matching && !a2Matching) {
			return -1;
		}
		if (!a1Matching && a2Matching) {
			return 1;
		}
		if (dialog.onlySelected) {
			if ((a1.sortKey != 0) == dialog.onlySelected && (a2.sortKey != 0) != dialog.onlySelected) {
				return -1;
			}
			if ((a1.sortKey != 0) != dialog.onlySelected && (a2.sortKey != 0) == dialog.onlySelected) {
				return 1;
			}
		}
		// This uses ascending String order; e.g. "A12" comes before "B01".
		return a1.name.compareTo(a2.name);
	}
}
