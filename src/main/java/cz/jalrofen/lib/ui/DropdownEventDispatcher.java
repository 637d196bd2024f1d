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
				case org.eclipse.swt.SWT.Paint:
					// Draw a border around the drop-down
					org.eclipse.swt.graphics.Color color = combo.getDisplay().getSystemColor(org.eclipse.swt.SWT.COLOR_LIST_SELECTION);
					org.eclipse.swt.graphics.Rectangle bounds = combo.dropdownTable.getBounds();
					aEvent.gc.setForeground(color);
					aEvent.gc.drawRectangle(0, 0, bounds.width+1, bounds.height+1);
					break;
				case org.eclipse.swt.SWT.Close:
					// Do not let the shell close, just hide the drop-down
					aEvent.doit = false;
					combo.setDropdownVisible(false);
					break;
				case org.eclipse.swt.SWT.Deactivate:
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
				case org.eclipse.swt.SWT.Help:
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
				case org.eclipse.swt.SWT.KeyDown:
					// Escape closes the drop-down
					if (aEvent.character == org.eclipse.swt.SWT.ESC){
						combo.setDropdownVisible(false);
					}
					if(aEvent.keyCode == org.eclipse.swt.SWT.ARROW_LEFT ||
					   aEvent.keyCode == org.eclipse.swt.SWT.ARROW_RIGHT) {
						combo.setDropdownVisible(false);
					}
					if(aEvent.keyCode == org.eclipse.swt.SWT.ARROW_UP ||
					   aEvent.keyCode == org.eclipse.swt.SWT.ARROW_DOWN) {
						// Up and down arrows close the list only while Alt is held; otherwise they
						// only move the selection and are not forwarded.
						if((aEvent.stateMask & org.eclipse.swt.SWT.ALT) == 0) {
							break;
						}
						combo.setDropdownVisible(false);
					}
					// Enter closes the list and sends a default-selection event to the combo.
					if (aEvent.character == org.eclipse.swt.SWT.CR){
						combo.setDropdownVisible(false);
						org.eclipse.swt.widgets.Event toEvent = new org.eclipse.swt.widgets.Event();
						toEvent.time = aEvent.time;
						toEvent.stateMask = aEvent.stateMask;
						combo.notifyListeners(org.eclipse.swt.SWT.DefaultSelection, toEvent);
					}
					// Forward the event to the original listeners
					if (!combo.isDisposed()) {
						org.eclipse.swt.widgets.Event toEvent = new org.eclipse.swt.widgets.Event();
						toEvent.time = aEvent.time;
						toEvent.character = aEvent.character;
						toEvent.keyCode = aEvent.keyCode;
						toEvent.stateMask = aEvent.stateMask;
					
						combo.notifyListeners(org.eclipse.swt.SWT.KeyDown, toEvent);
					}
					break;
				case org.eclipse.swt.SWT.KeyUp:
					// Forward the event to the original listeners
					org.eclipse.swt.widgets.Event toEvent = new org.eclipse.swt.widgets.Event();
					toEvent.time = aEvent.time;
					toEvent.character = aEvent.character;
					toEvent.keyCode = aEvent.keyCode;
					toEvent.stateMask = aEvent.stateMask;
					
					combo.notifyListeners(org.eclipse.swt.SWT.KeyUp, toEvent);
					break;
				case org.eclipse.swt.SWT.MouseUp:
					// Hide the drop-down on release of the first button
					if (aEvent.button == 1){
							combo.setDropdownVisible(false);
					}
					break;
				case org.eclipse.swt.SWT.Selection:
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
						combo.notifyListeners(org.eclipse.swt.SWT.Selection, toEvent);
						combo.notifyListeners(org.eclipse.swt.SWT.Modify, toEvent);
						// Propagate processing up to the list
						aEvent.doit = toEvent.doit;
					}
					break;
				case org.eclipse.swt.SWT.Traverse:
					// These traversal details are blocked by default, but the combo's traverse
					// listeners can re-enable them through doit.
					switch(aEvent.detail) {
						case org.eclipse.swt.SWT.TRAVERSE_ESCAPE:
						case org.eclipse.swt.SWT.TRAVERSE_RETURN:
							aEvent.doit = false;
							break;
						case org.eclipse.swt.SWT.TRAVERSE_ARROW_PREVIOUS:
						case org.eclipse.swt.SWT.TRAVERSE_ARROW_NEXT:
							aEvent.doit = false;
					}
					toEvent = new org.eclipse.swt.widgets.Event();
					toEvent.time = aEvent.time;
					toEvent.detail = aEvent.detail;
					toEvent.doit = aEvent.doit;
					toEvent.character = aEvent.character;
					toEvent.keyCode = aEvent.keyCode;
					toEvent.widget = combo;
					combo.notifyListeners(org.eclipse.swt.SWT.Traverse, toEvent);
					
					aEvent.doit = toEvent.doit;
					aEvent.detail = toEvent.detail;
					break;
				case org.eclipse.swt.SWT.Dispose:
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
