package cz.jalrofen.sanitka;

import java.text.DateFormat;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Fills one virtual stazka table row, translating the code through the properties when a mapping
 * exists.
 */
final class StazkaRowFiller implements Listener
{
	@Override
	public final void handleEvent(Event event)
	{
		final TableItem tableItem = (TableItem) event.item;
		final int index = AppContext.stazkaTable.a(tableItem);
		try {
			final ServiceRecord row = (ServiceRecord) AppContext.stazky.get(index);
			// Medium date style of the default locale; a null start or end date throws and is
			// logged.
			final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
			String code = row.code;
			String translated;
			if ((code != null) && (AppContext.properties.getProperty(code) != null)) { if ((translated = AppContext.properties.getProperty(code)) != null) code = translated; }
			tableItem.setText(new String[] {
					row.name,
					code,
					dateFormat.format(row.startDate),
					dateFormat.format(row.endDate)});
		} catch (Exception ex) { AppContext.logError("tblStazky SetData() listener failed", ex); }
	} // SetData()
} // StazkaRowFiller
