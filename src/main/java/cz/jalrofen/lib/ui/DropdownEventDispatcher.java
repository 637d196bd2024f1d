package cz.jalrofen.lib.ui;

/**
 * Delegate drop-down events to the correct listener
 */
final class DropdownEventDispatcher implements org.eclipse.swt.widgets.Listener{
	private HistoryCombo combo;

	/** Create the listener
	 * @param c The parent widget
	 */
	DropdownEventDispatcher(HistoryCombo c){
		combo = c;
	}

	public final void handleEvent(final org.eclipse.swt.widgets.Event aEvent) {
		// Events arriving after the combo is disposed are ignored.
		if (combo.isDisposed()) return;
		if (combo.dropdownShell == aEvent.widget){
			// Shell event
			switch (aEvent.type){
				case 9:
					// Draw a border around the drop-down
					org.eclipse.swt.graphics.Color color = combo.getDisplay().getSystemColor(26);
					org.eclipse.swt.graphics.Rectangle bounds = combo.dropdownTable.getBounds();
					aEvent.gc.setForeground(color);
					aEvent.gc.drawRectangle(0, 0, bounds.width+1, bounds.height+1);
					break;
				case 21:
					// Do not let the shell close, just hide the drop-down
					aEvent.doit = false;
					combo.setDropdownVisible(false);
					break;
				case 27:
					// Hide the drop-down unless the pointer is over the first column
					if (! "carbon".equals(org.eclipse.swt.SWT.getPlatform())){
						org.eclipse.swt.graphics.Point mousePos = combo.toControl(combo.getDisplay().getCursorLocation());
						org.eclipse.swt.graphics.Rectangle itemBounds = combo.getItemBounds(0);
						if (itemBounds.contains(mousePos)){
							// Do not hide the drop-down
						}else{
							combo.setDropdownVisible(false);
						}
					}else{
					// Carbon - hide as soon as it becomes inactive (e.g. click in drag bar)
						combo.setDropdownVisible(false);
					}
					break;
				case 28:
					// Hide the drop-down and pass the event to the nearest parent listening for it
					if (combo.dropdownShell.getVisible()) combo.setDropdownVisible(false);
					// The event goes only to the nearest ancestor with listeners for that type,
					// then propagation stops.
					org.eclipse.swt.widgets.Composite p = combo;
					while (p != null) {
						if (p.getListeners(aEvent.type) != null &&
							p.getListeners(aEvent.type).length > 0) {
							p.notifyListeners(aEvent.type, aEvent);
							break;
						}
						p = p.getParent();
					}
					break;
				default:	
					break;
			}
			return;
		}
		if (combo.dropdownTable == aEvent.widget){
			// Table event
			switch (aEvent.type){
				case 1:
					// Escape closes the drop-down
					if (aEvent.character == '\u001b'){
						combo.setDropdownVisible(false);
					}
					if(aEvent.keyCode == 16777219 ||
					   aEvent.keyCode == 16777220) {
						combo.setDropdownVisible(false);
					}
					if(aEvent.keyCode == 16777217 ||
					   aEvent.keyCode == 16777218) {
						// Up and down arrows close the list only while the modifier bit 0x10000 is
						// held; otherwise they only move the selection and are not forwarded.
						if((aEvent.stateMask & 0x10000) == 0) {
							break;
						}
						combo.setDropdownVisible(false);
					}
					// Enter closes the list and sends a default-selection event, type 14, to the
					// combo.
					if (aEvent.character == '\r'){
						combo.setDropdownVisible(false);
						org.eclipse.swt.widgets.Event toEvent = new org.eclipse.swt.widgets.Event();
						toEvent.time = aEvent.time;
						toEvent.stateMask = aEvent.stateMask;
						combo.notifyListeners(14, toEvent);
					}
					// Forward the event to the original listeners
					if (!combo.isDisposed()) {
						org.eclipse.swt.widgets.Event toEvent = new org.eclipse.swt.widgets.Event();
						toEvent.time = aEvent.time;
						toEvent.character = aEvent.character;
						toEvent.keyCode = aEvent.keyCode;
						toEvent.stateMask = aEvent.stateMask;
					
						combo.notifyListeners(1, toEvent);
					}
					break;
				case 2:
					// Forward the event to the original listeners
					org.eclipse.swt.widgets.Event toEvent = new org.eclipse.swt.widgets.Event();
					toEvent.time = aEvent.time;
					toEvent.character = aEvent.character;
					toEvent.keyCode = aEvent.keyCode;
					toEvent.stateMask = aEvent.stateMask;
					
					combo.notifyListeners(2, toEvent);
					break;
				case 4:
					// Hide the drop-down on release of the first button
					if (aEvent.button == 1){
							combo.setDropdownVisible(false);
					}
					break;
				case 13:
					// Forward the selection of a row to the combo's listeners
					int select = combo.dropdownTable.getSelectionIndex();
					if (select != -1){
						// The table selection is cleared after reading it, so the next selection
						// event starts from no row.
						combo.dropdownTable.deselectAll();
						// Send a selection event now
						toEvent = new org.eclipse.swt.widgets.Event();
						toEvent.time = aEvent.time;
						toEvent.stateMask = aEvent.stateMask;
						toEvent.doit = aEvent.doit;
						toEvent.data = aEvent;
				
						// The selection and modify events share one event object; doit set by
						// those listeners is copied back to the table event.
						combo.notifyListeners(13, toEvent);
						combo.notifyListeners(24, toEvent);
						// Propagate processing up to the list
						aEvent.doit = toEvent.doit;
					}
					break;
				case 31:
					// These traversal details are blocked by default, but the combo's traverse
					// listeners can re-enable them through doit.
					switch(aEvent.detail) {
						case 2:
						case 4:
							aEvent.doit = false;
							break;
						case 32:
						case 64:
							aEvent.doit = false;
					}
					toEvent = new org.eclipse.swt.widgets.Event();
					toEvent.time = aEvent.time;
					toEvent.detail = aEvent.detail;
					toEvent.doit = aEvent.doit;
					toEvent.character = aEvent.character;
					toEvent.keyCode = aEvent.keyCode;
					toEvent.widget = combo;
					combo.notifyListeners(31, toEvent);
					
					aEvent.doit = toEvent.doit;
					aEvent.detail = toEvent.detail;
					break;
				case 12:
					// The same reparenting check as in setDropdownVisible, run when the table is
					// disposed.
					if (combo.getShell() != combo.dropdownShell.getParent()){
						int listTop = combo.dropdownTable.getSelectionIndex();
						// Recreate the list box and rehook the list events
						combo.dropdownShell = null;
						combo.dropdownTable = null;
						combo.createDropdown(listTop);
					}
					break;
				default:
					break;
			}
			return;
		}	
	}

}
