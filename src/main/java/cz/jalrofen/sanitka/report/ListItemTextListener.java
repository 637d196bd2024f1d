package cz.jalrofen.sanitka.report;

/**
 * Fills a lazily created specialty row from the values array, using the row index as the position
 * in it.
 */
final class ListItemTextListener implements org.eclipse.swt.widgets.z {

	private String[] values;

	ListItemTextListener(AddressDialog dialog, String[] values) {
		this.values = values;
	}

	@Override
	public final void a(org.eclipse.swt.widgets.o event) {
		int index;
		String key;
		org.eclipse.swt.widgets.Q item;
		org.eclipse.swt.widgets.O table;
		
		try {
			
			item = (org.eclipse.swt.widgets.Q) event.e;
			table = (org.eclipse.swt.widgets.O) event.b;
			
			index = table.a(item);
			
			// An index past the array end throws and is swallowed, leaving that row blank.
			key = this.values[index];
			item.a(new String[] { key, cz.jalrofen.sanitka.AppContext.specialties.getProperty(key)});
		} // try
		catch (Throwable e) { }
	}
}
