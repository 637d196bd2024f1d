/*
 * Fills each drop-down row's background with the combo's selected background colour during row
 * erasing, then puts the previous GC background back; any exception is swallowed so painting never
 * fails.
 */
package cz.jalrofen.lib.ui;

final class DropdownPaintListener implements org.eclipse.swt.widgets.Listener{
	private HistoryCombo combo;

	DropdownPaintListener(HistoryCombo c){
		combo = c;
	}

	public final void handleEvent(final org.eclipse.swt.widgets.Event aEvent) {
            try{
		// Clears these bits of the event detail before the row is drawn.
		aEvent.detail &= ~0x22;
                
		org.eclipse.swt.graphics.GC gc = aEvent.gc;
		org.eclipse.swt.graphics.Rectangle parent = aEvent.getBounds();
                	try{
		gc.setForeground(combo.selectedForeground);
                	}catch(Exception _e){
                	}
		org.eclipse.swt.graphics.Color background = gc.getBackground();
		gc.setBackground(combo.selectedBackground);
		// Fills from x 0 across a fixed 5000-pixel width, using only the row's y and height from
		// the event.
		gc.fillRectangle(0, parent.y, 5000, parent.height);
		gc.setBackground(background);
            }catch(Exception _s){
            }
	}
							
}
