package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

/*
 * Odvozená třída pro zpracování událostí SelectionListener
 */
final class AddressComboListener implements org.eclipse.swt.widgets.z {

	AddressComboListener(DispatchDialog dialog) {
	}
	
	/**
	 * Fills a table item on demand: event.f indexes rowKeys, and the key column is shown next to
	 * its label from rowLabels.
	 */
	public final void a(org.eclipse.swt.widgets.o event) {
	    String key = null;
	    String data = null;
	    org.eclipse.swt.widgets.Q item = (org.eclipse.swt.widgets.Q)event.e;
	    key  = (String)AppContext.rowKeys[event.f];
	    data = (String)AppContext.rowLabels.get(key);
	    String[] subItems = { key, data };
	    item.a(subItems);
	}
}
