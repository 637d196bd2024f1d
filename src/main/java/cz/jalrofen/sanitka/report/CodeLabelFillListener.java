/*
 * Fills a DataControl row with a code and the rank of the first listing record whose title equals
 * that code, and blanks the row on any failure.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.ListingRecord;
import org.eclipse.swt.widgets.TableItem;
import cz.jalrofen.lib.ui.DataControl;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class CodeLabelFillListener implements Listener {

	CodeLabelFillListener(DispatchDialog form) {
	}

	public final void handleEvent(Event event) {
		DataControl dialog = (DataControl) event.widget;
		TableItem tableItem = (TableItem) event.item;

		try {
			String code = dialog.getItem(event.index);
			String label = "";

			// Linear search in list order; with no match the label stays empty, so a code "X"
			// without a record shows "X", "", "X".
			for (int i = 0; i < AppContext.listingRecords.size(); i++) {
				ListingRecord listingRecord = (ListingRecord) AppContext.listingRecords.get(i);
				if (code.equals(listingRecord.title)) {
					label = listingRecord.rank;
					break;
				}
			}

			tableItem.setText(new String[] {code, label, code});
		} catch (Exception exception) {
			tableItem.setText(new String[] {"", "", ""});
		}
	}
}
