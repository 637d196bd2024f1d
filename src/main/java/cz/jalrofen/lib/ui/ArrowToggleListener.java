package cz.jalrofen.lib.ui;

/**
 * Drop/History button click listener that toggles the drop-down list.
 */
final class ArrowToggleListener implements org.eclipse.swt.c.t{
	private HistoryCombo combo;
	
	/** Create the listener
	 * @param c The parent widget
	 */
	ArrowToggleListener(HistoryCombo c){
		combo = c;
	}

	/**
	 * dropdownShell is null unless the arrow feature created it, so this listener relies on that.
	 */
	public final void a(final org.eclipse.swt.c.s e) {
		// Toggle the drop-down
		combo.setDropdownVisible(! combo.dropdownShell.aK());			
	}

	public final void b(final org.eclipse.swt.c.s e) {
	}			
}
