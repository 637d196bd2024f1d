/*
 * Fills one table row on demand: the event's index picks a key from AppContext.rowKeys, and the
 * row gets that key and its AppContext.specialties value as two cells.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

/*
 * Odvozená třída pro zpracování událostí SelectionListener
 */
final class AddressComboListener implements org.eclipse.swt.widgets.Listener {

	/**
	 * The dialog argument is ignored.
	 */
	AddressComboListener(DispatchDialog dialog) {
	}
	
	public final void handleEvent(org.eclipse.swt.widgets.Event event) {
	    String key = null;
	    String data = null;
	    org.eclipse.swt.widgets.TableItem item = (org.eclipse.swt.widgets.TableItem)event.item;
	    key  = (String)AppContext.rowKeys[event.index];
	    data = (String)AppContext.specialties.get(key);
	    String[] subItems = { key, data };
	    item.setText(subItems);
	}
}
