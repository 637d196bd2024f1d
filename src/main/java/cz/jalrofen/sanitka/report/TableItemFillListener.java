/*
 * Fills a table row with three columns taken from the code at the row's position in items. The
 * columns are the code, the code with " *" appended when AppContext.markedDiagnoses holds it, and
 * the catalog description.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

final class TableItemFillListener implements Listener {
	private Object[] items;
	TableItemFillListener(FormContext owner, Object[] items) {
		this.items = items;
	}
	@Override
	public final void handleEvent(Event event) {
		try {
			TableItem combo = (TableItem)event.item;
			Table table = (Table)event.widget;
			// The index comes from the row's place in the table, not from the event; any
			// exception, such as an index outside items, leaves the row unfilled.
			int index = table.indexOf(combo);
			String code = (String)items[index];
			combo.setText(new String[] {
				code,
				AppContext.markedDiagnoses.get(code) != null ? code + " *" : code,
				(String)AppContext.DiagnosisCatalog.getProperty(code)
			});
		} catch (Throwable t) {
		}
	}
}
