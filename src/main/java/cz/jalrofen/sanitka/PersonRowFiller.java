package cz.jalrofen.sanitka;

import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Fills one virtual person table row; a count of zero or less shows blank and a nonzero flag shows
 * "Ano".
 */
final class PersonRowFiller implements Listener
{
	@Override
	public final void handleEvent(Event event)
	{
		final TableItem tableItem = (TableItem) event.item;
		final int index = AppContext.personTable.a(tableItem);
		try {
			final PersonRecord p = (PersonRecord) AppContext.persons.get(index);
			tableItem.setText(new String[] {p.lastName,
							p.firstName,
							p.birthNumber,
							p.count > 0 ? Integer.toString(p.count) : "",
							(p.flagged != 0) ? "Ano" : "",
							p.street,
							p.town,
							p.postalCode,
							(p.note != null) ? p.note : "",
							p.phone});
		} catch (Exception ex) { AppContext.logError("tblLide SetData() listener failed", ex); }
	} // SetData()
} // PersonRowFiller
