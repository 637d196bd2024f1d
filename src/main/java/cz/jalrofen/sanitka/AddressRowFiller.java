/*
 * Fills one row of the virtual address table on demand. It takes the Address at the same index in
 * AppContext.addresses and writes ten text columns and the row's check mark.
 */
package cz.jalrofen.sanitka;

import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class AddressRowFiller implements Listener
{
	@Override
	public final void handleEvent(Event event)
	{
		final TableItem tableItem = (TableItem) event.item;
		final int index = AppContext.addressTable.indexOf(tableItem);
		try {
			final Address a = (Address) AppContext.addresses.get(index);
			// A priority of zero or less and a null coordinate show as empty cells. The last
			// column shows "Ano" for a nonzero sortKey and "Ne" for zero.
			tableItem.setText(new String[] {a.name,
							a.street,
							a.town,
							a.district,
							a.postcode,
							a.description,
							a.priority > 0 ? String.valueOf(a.priority) : "",
							a.coordX != null ? String.valueOf(a.coordX) : "",
							a.coordY != null ? String.valueOf(a.coordY) : "",
							(a.sortKey != 0) ? "Ano" : "Ne"});
			// The check mark uses the same nonzero-sortKey test as the last column. Any failure,
			// such as an index past the list end, is logged instead of being thrown to SWT.
			tableItem.setChecked(a.sortKey != 0);
		} catch (Exception ex) { AppContext.logError("tblAdresy SetData() listener failed", ex); }
	} // SetData()
} // AddressRowFiller
