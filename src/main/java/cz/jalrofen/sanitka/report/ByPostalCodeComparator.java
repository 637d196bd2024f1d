package cz.jalrofen.sanitka.report;

import java.util.Comparator;

/**
 * Sort order is matches first, then selected addresses when filtering, then ascending by plain string order
 * of postcode. It serves column 4 in the forward direction.
 */
final class ByPostalCodeComparator implements Comparator {
	/**
	 * Both matches are computed on each call, so the order follows the current dialog.searchWords.
	 */
	private AddressLookup dialog;

	ByPostalCodeComparator(AddressLookup dialog) {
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
			// Inside this block onlySelected is true, so these tests reduce to: a nonzero sortKey
			// sorts before a zero one.
			if ((a1.sortKey != 0) == dialog.onlySelected && (a2.sortKey != 0) != dialog.onlySelected) {
				return -1;
			}
			if ((a1.sortKey != 0) != dialog.onlySelected && (a2.sortKey != 0) == dialog.onlySelected) {
				return 1;
			}
		}
		return a1.postcode.compareTo(a2.postcode);
	}
}
