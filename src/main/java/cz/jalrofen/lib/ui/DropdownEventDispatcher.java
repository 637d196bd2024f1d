package cz.jalrofen.lib.ui;

/**
 * Delegate drop-down events to the correct listener
 */
final class DropdownEventDispatcher implements org.eclipse.swt.widgets.z{
	private HistoryCombo combo;

	/** Create the listener
	 * @param c The parent widget
	 */
	DropdownEventDispatcher(HistoryCombo c){
		combo = c;
	}

	public final void a(final org.eclipse.swt.widgets.o aEvent) {
		// Events arriving after the combo is disposed are ignored.
		if (combo.bA()) return;
		if (combo.dropdownShell == aEvent.b){
			// Shell event
			switch (aEvent.c){
				case 9:
					// Draw a border around the drop-down
					org.eclipse.swt.d.a_2 color = combo.bz().a(26);
					org.eclipse.swt.d.v bounds = combo.dropdownTable.ar();
					aEvent.g.b(color);
					aEvent.g.b(0, 0, bounds.c+1, bounds.d+1);
					break;
				case 21:
					// Do not let the shell close, just hide the drop-down
					aEvent.x = false;
					combo.setDropdownVisible(false);
					break;
				case 27:
					// Hide the drop-down unless the pointer is over the first column
					if (! "carbon".equals(org.eclipse.swt.a_2.a())){
						org.eclipse.swt.d.t mousePos = combo.d(combo.bz().r());
						org.eclipse.swt.d.v itemBounds = combo.getItemBounds(0);
						if (itemBounds.a(mousePos)){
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
					if (combo.dropdownShell.aK()) combo.setDropdownVisible(false);
					// The event goes only to the nearest ancestor with listeners for that type,
					// then propagation stops.
					org.eclipse.swt.widgets.e p = combo;
					while (p != null) {
						if (p.z(aEvent.c) != null &&
							p.z(aEvent.c).length > 0) {
							p.b(aEvent.c, aEvent);
							break;
						}
						p = p.aF();
					}
					break;
				default:	
					break;
			}
			return;
		}
		if (combo.dropdownTable == aEvent.b){
			// Table event
			switch (aEvent.c){
				case 1:
					// Escape closes the drop-down
					if (aEvent.o == '\u001b'){
						combo.setDropdownVisible(false);
					}
					if(aEvent.p == 16777219 ||
					   aEvent.p == 16777220) {
						combo.setDropdownVisible(false);
					}
					if(aEvent.p == 16777217 ||
					   aEvent.p == 16777218) {
						// Up and down arrows close the list only while the modifier bit 0x10000 is
						// held; otherwise they only move the selection and are not forwarded.
						if((aEvent.r & 0x10000) == 0) {
							break;
						}
						combo.setDropdownVisible(false);
					}
					// Enter closes the list and sends a default-selection event, type 14, to the
					// combo.
					if (aEvent.o == '\r'){
						combo.setDropdownVisible(false);
						org.eclipse.swt.widgets.o toEvent = new org.eclipse.swt.widgets.o();
						toEvent.m = aEvent.m;
						toEvent.r = aEvent.r;
						combo.b(14, toEvent);
					}
					// Forward the event to the original listeners
					if (!combo.bA()) {
						org.eclipse.swt.widgets.o toEvent = new org.eclipse.swt.widgets.o();
						toEvent.m = aEvent.m;
						toEvent.o = aEvent.o;
						toEvent.p = aEvent.p;
						toEvent.r = aEvent.r;
					
						combo.b(1, toEvent);
					}
					break;
				case 2:
					// Forward the event to the original listeners
					org.eclipse.swt.widgets.o toEvent = new org.eclipse.swt.widgets.o();
					toEvent.m = aEvent.m;
					toEvent.o = aEvent.o;
					toEvent.p = aEvent.p;
					toEvent.r = aEvent.r;
					
					combo.b(2, toEvent);
					break;
				case 4:
					// Hide the drop-down on release of the first button
					if (aEvent.n == 1){
							combo.setDropdownVisible(false);
					}
					break;
				case 13:
					// Forward the selection of a row to the combo's listeners
					int select = combo.dropdownTable.bm();
					if (select != -1){
						// The table selection is cleared after reading it, so the next selection
						// event starts from no row.
						combo.dropdownTable.z();
						// Send a selection event now
						toEvent = new org.eclipse.swt.widgets.o();
						toEvent.m = aEvent.m;
						toEvent.r = aEvent.r;
						toEvent.x = aEvent.x;
						toEvent.y = aEvent;
				
						// The selection and modify events share one event object; doit set by
						// those listeners is copied back to the table event.
						combo.b(13, toEvent);
						combo.b(24, toEvent);
						// Propagate processing up to the list
						aEvent.x = toEvent.x;
					}
					break;
				case 31:
					// These traversal details are blocked by default, but the combo's traverse
					// listeners can re-enable them through doit.
					switch(aEvent.d) {
						case 2:
						case 4:
							aEvent.x = false;
							break;
						case 32:
						case 64:
							aEvent.x = false;
					}
					toEvent = new org.eclipse.swt.widgets.o();
					toEvent.m = aEvent.m;
					toEvent.d = aEvent.d;
					toEvent.x = aEvent.x;
					toEvent.o = aEvent.o;
					toEvent.p = aEvent.p;
					toEvent.b = combo;
					combo.b(31, toEvent);
					
					aEvent.x = toEvent.x;
					aEvent.d = toEvent.d;
					break;
				case 12:
					// The same reparenting check as in setDropdownVisible, run when the table is
					// disposed.
					if (combo.aH() != combo.dropdownShell.aF()){
						int listTop = combo.dropdownTable.bm();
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
