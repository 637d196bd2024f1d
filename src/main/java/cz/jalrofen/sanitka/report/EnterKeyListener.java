package cz.jalrofen.sanitka.report;

final class EnterKeyListener implements org.eclipse.swt.events.KeyListener {

	private org.eclipse.swt.widgets.Button control;

	EnterKeyListener(AddressDialog dialog, org.eclipse.swt.widgets.Button control) {
		this.control = control;
	}

	@Override
	public final void keyPressed(org.eclipse.swt.events.KeyEvent event) {
		org.eclipse.swt.widgets.Event newEvent;
		
		// Only the key with code 16777227 pressed without modifiers is turned into a selection
		// event on the control.
		if ((event.stateMask == 0) && (event.keyCode == 16777227)) {
			
			newEvent = new org.eclipse.swt.widgets.Event();
			newEvent.widget = this.control;
			
			// 13 = selection event
			this.control.notifyListeners(13, newEvent);

		}
	}

	@Override
	public final void keyReleased(org.eclipse.swt.events.KeyEvent event) {
	}

}
