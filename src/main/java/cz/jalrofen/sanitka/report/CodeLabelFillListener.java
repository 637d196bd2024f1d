package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.ListingRecord;
import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.d;
import org.eclipse.swt.widgets.o;
import org.eclipse.swt.widgets.z;

/**
 * Fills a row with the code, its rank from the listing records, and the code again.
 */
final class CodeLabelFillListener implements z {

	CodeLabelFillListener(DispatchDialog form) {
	}

	public final void a(o event) {
		d dialog = (d) event.b;
		Q tableItem = (Q) event.e;

		try {
			String code = dialog.f_(event.f);
			String label = "";

			// Linear search in which the first matching title wins; when nothing matches, the
			// label stays empty.
			for (int i = 0; i < AppContext.listingRecords.size(); i++) {
				ListingRecord listingRecord = (ListingRecord) AppContext.listingRecords.get(i);
				if (code.equals(listingRecord.title)) {
					label = listingRecord.rank;
					break;
				}
			}

			tableItem.a(new String[] {code, label, code});
		} catch (Exception exception) {
			tableItem.a(new String[] {"", "", ""});
		}
	}
}
