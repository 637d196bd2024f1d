/*
 * Fills one row of the virtual person table from the PersonRecord at the same index in
 * AppContext.persons.
 */
package cz.jalrofen.sanitka;

import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class PersonRowFiller implements Listener
{
	@Override
	public final void handleEvent(Event event)
	{
		final TableItem tableItem = (TableItem) event.item;
		final int index = AppContext.personTable.indexOf(tableItem);
		try {
			final PersonRecord p = (PersonRecord) AppContext.persons.get(index);
			// A count of zero or less gives an empty cell. A nonzero foreigner flag shows "Ano"
			// and zero shows nothing. A null region becomes an empty string. Failures are logged.
			tableItem.setText(new String[] {p.surname,
							p.firstName,
							p.id,
							p.count > 0 ? Integer.toString(p.count) : "",
							(p.foreigner != 0) ? "Ano" : "",
							p.street,
							p.town,
							p.postalCode,
							(p.region != null) ? p.region : "",
							p.phone});
		} catch (Exception ex) { AppContext.logError("tblLide SetData() listener failed", ex); }
	} // SetData()
} // PersonRowFiller
