/*
 * Supplies text for one virtual stazka table row from the ServiceRecord at the same index in
 * AppContext.serviceRecords. The four columns are name, code, start date and end date.
 */
package cz.jalrofen.sanitka;

import java.text.DateFormat;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Fills one virtual stazka table row, translating the driver code through driverNames when a mapping
 * exists.
 */
final class StazkaRowFiller implements Listener
{
	@Override
	public final void handleEvent(Event event)
	{
		final TableItem tableItem = (TableItem) event.item;
		final int index = AppContext.stazkaTable.indexOf(tableItem);
		try {
			final ServiceRecord row = (ServiceRecord) AppContext.serviceRecords.get(index);
			// A new medium-length date format in the default locale is created for each row
			// filled.
			final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
			String code = row.code;
			String translated;
			// A code with a driverNames entry is replaced by that entry. A null or unmapped code
			// is shown as it is.
			if ((code != null) && (AppContext.driverNames.getProperty(code) != null)) { if ((translated = AppContext.driverNames.getProperty(code)) != null) code = translated; }
			// A null startDate or endDate makes format throw before setText, so the error is
			// logged and the row gets no text.
			tableItem.setText(new String[] {
					row.name,
					code,
					dateFormat.format(row.startDate),
					dateFormat.format(row.endDate)});
		} catch (Exception ex) { AppContext.logError("tblStazky SetData() listener failed", ex); }
	} // SetData()
} // StazkaRowFiller
