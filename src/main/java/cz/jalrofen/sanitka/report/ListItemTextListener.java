/*
 * Fills table rows on demand: the row's index in its table picks a key from the supplied array,
 * and the row shows that key with its value from AppContext.specialties.
 */
package cz.jalrofen.sanitka.report;

final class ListItemTextListener implements org.eclipse.swt.widgets.Listener {

	private String[] values;

	ListItemTextListener(AddressDialog dialog, String[] values) {
		this.values = values;
	}

	@Override
	public final void handleEvent(org.eclipse.swt.widgets.Event event) {
		int index;
		String key;
		org.eclipse.swt.widgets.TableItem item;
		org.eclipse.swt.widgets.Table table;
		
		try {
			
			item = (org.eclipse.swt.widgets.TableItem) event.item;
			table = (org.eclipse.swt.widgets.Table) event.widget;
			
			index = table.indexOf(item);
			
			// An index beyond the array, or any other error, is swallowed and the row keeps
			// whatever text it had.
			key = this.values[index];
			item.setText(new String[] { key, cz.jalrofen.sanitka.AppContext.specialties.getProperty(key)});
		} // try
		catch (Throwable e) { }
	}
}
