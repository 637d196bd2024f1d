package cz.jalrofen.lib.ui;

/**
 * Main widget click listener that toggles the drop-down list.
 */
final class ClickToggleListener extends org.eclipse.swt.events.MouseAdapter{
	private HistoryCombo combo;

	/** Create the listener
	 * @param c The parent widget
	 */
	ClickToggleListener(HistoryCombo c){
		combo = c;
	}

	public final void mouseDown(final org.eclipse.swt.events.MouseEvent e) {
		// Toggle the drop-down list if the first column is clicked
		org.eclipse.swt.graphics.Rectangle bounds = combo.getItemBounds(0);
		// Only clicks inside the first column toggle the list; dropdownShell must exist.
		if (bounds.contains(e.x, e.y)){
			combo.setDropdownVisible(! combo.dropdownShell.getVisible());			
		}				
	}

	public final void mouseUp(final org.eclipse.swt.events.MouseEvent e) {
	}			
}
