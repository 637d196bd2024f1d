/*
 * Fills one row of the virtual transport table from the Mission at the same index in
 * AppContext.transports. It uses the DecimalFormat given to the constructor for the max and min
 * value columns, and colours closed missions with AppContext.urgentStyle.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.sanitka.report.AmbulantReportBuilder;
import java.text.DecimalFormat;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TransportRowFiller implements Listener
{
	private DecimalFormat format;
	TransportRowFiller(DecimalFormat format) { this.format = format; }
	@Override
	public final void handleEvent(Event event)
	{
		final TableItem tableItem = (TableItem) event.item;
		final int index = AppContext.transportTable.indexOf(tableItem);
		try {
			final Mission m = (Mission) AppContext.transports.get(index);
			// Integer.MAX_VALUE in maxValue or minValue shows an empty cell. Distance is shown
			// only when positive and is truncated to an int, so 12.8 shows as 12.
			tableItem.setText(new String[] {Integer.toString(m.serial),
							m.typeLabel(),
							AppContext.dateFormat.format(m.date),
							m.startDate != null ? AppContext.dateTimeFormat.format(m.startDate) : "",
							m.endDate != null ? AppContext.dateTimeFormat.format(m.endDate) : "",
							m.distance>0 ? Integer.toString((int) m.distance) : "",
							(m.maxValue != Integer.MAX_VALUE) ? format.format(m.maxValue) : "",
							(m.minValue != Integer.MAX_VALUE) ? format.format(m.minValue) : "",
							m.code,
							m.title,
							m.lastName,
							m.firstName,
							m.flagsCode(),
							AmbulantReportBuilder.formatRoundedPoints(m.weight)});
			// A closed value of zero or less passes null, which restores the default background
			// instead of keeping urgentStyle from before.
			tableItem.setBackground(m.closed > 0 ? AppContext.urgentStyle : null);
		} catch (Exception ex) { AppContext.logError("tblTransporty SetData() listener failed", ex); }
	} // SetData()
} // TransportRowFiller
