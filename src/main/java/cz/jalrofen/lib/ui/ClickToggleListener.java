package cz.jalrofen.lib.ui;

/**
 * Main widget click listener that toggles the drop-down list.
 */
final class ClickToggleListener implements org.eclipse.swt.c.t{
	private HistoryCombo combo;

	/** Create the listener
	 * @param c The parent widget
	 */
	ClickToggleListener(HistoryCombo c){
		combo = c;
	}

	public final void a(final org.eclipse.swt.c.s e) {
		// Toggle the drop-down list if the first column is clicked
		org.eclipse.swt.d.v bounds = combo.getItemBounds(0);
		// Only clicks inside the first column toggle the list; dropdownShell must exist.
		if (bounds.a(e.b, e.c)){
			combo.setDropdownVisible(! combo.dropdownShell.aK());			
		}				
	}

	public final void b(final org.eclipse.swt.c.s e) {
	}			
}
