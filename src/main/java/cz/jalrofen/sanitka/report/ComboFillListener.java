/*
 * Fills the table item carried by an event with two columns: a specialty code picked by the event
 * index from AppContext.specialtyCodes, and its name looked up in AppContext.specialties.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ComboFillListener implements Listener {
	ComboFillListener(FormContext owner) {
	}
	@Override
	public final void handleEvent(Event event) {
		TableItem combo = (TableItem)event.item;
		String key = (String)AppContext.specialtyCodes[event.index];
		String value = (String)AppContext.specialties.get(key);
		combo.setText(new String[] { key, value });
	}
}
