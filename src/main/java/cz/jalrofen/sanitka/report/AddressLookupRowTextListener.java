package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Address;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Fills a row of the virtual table from the address at the same index, in the column order IČP,
 * name, town, street, postcode, specialty, phone.
 */
final class AddressLookupRowTextListener implements Listener {
	private AddressLookup dialog;

	AddressLookupRowTextListener(AddressLookup dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleEvent(Event event) {
		TableItem row = (TableItem) event.item;
		// The table row's index is used as the index into items, so items must stay in the order
		// the table shows.
		Address a = (Address) dialog.items.get(dialog.table.indexOf(row));
		row.setText(new String[] { a.name, a.street, a.town, a.district, a.postcode, a.description, a.secondaryInfo });
	}
}
