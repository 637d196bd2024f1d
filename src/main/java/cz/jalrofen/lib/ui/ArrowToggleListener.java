package cz.jalrofen.lib.ui;

/**
 * Drop/History button click listener that toggles the drop-down list.
 */
final class ArrowToggleListener extends org.eclipse.swt.events.MouseAdapter{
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
	public final void mouseDown(final org.eclipse.swt.events.MouseEvent e) {
		// Toggle the drop-down
		combo.setDropdownVisible(! combo.dropdownShell.getVisible());			
	}

	public final void mouseUp(final org.eclipse.swt.events.MouseEvent e) {
	}			
}
