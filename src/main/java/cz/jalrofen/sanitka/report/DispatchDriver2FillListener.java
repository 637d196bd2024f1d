/*
 * Fills one table row on demand from the data control's item at event.index: the driver code goes
 * into the first and third columns and its name from AppContext.driverNames into the second.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.widgets.TableItem;
import cz.jalrofen.lib.ui.DataControl;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DispatchDriver2FillListener implements Listener {

	DispatchDriver2FillListener(DispatchDialog form) {
	}

	public final void handleEvent(Event event) {
		DataControl dialog = (DataControl) event.widget;
		TableItem tableItem = (TableItem) event.item;

		try {
			String code = dialog.getItem(event.index);
			String label = (String) AppContext.driverNames.get(code);
			tableItem.setText(new String[] {code, label, code});
		} catch (Exception exception) {
			tableItem.setText(new String[] {"", "", ""});
		}
	}
}
