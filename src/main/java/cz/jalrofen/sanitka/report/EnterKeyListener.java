/*
 * Turns a plain F2 press into a Selection event on the button given to the constructor, so that
 * button's selection listeners run as if it had been clicked. The AddressDialog argument is not
 * kept.
 */
package cz.jalrofen.sanitka.report;

final class EnterKeyListener implements org.eclipse.swt.events.KeyListener {

	private org.eclipse.swt.widgets.Button control;

	EnterKeyListener(AddressDialog dialog, org.eclipse.swt.widgets.Button control) {
		this.control = control;
	}

	@Override
	public final void keyPressed(org.eclipse.swt.events.KeyEvent event) {
		org.eclipse.swt.widgets.Event newEvent;
		
		// Only F2 pressed without modifiers is turned into a selection event on the control.
		if ((event.stateMask == 0) && (event.keyCode == org.eclipse.swt.SWT.F2)) {
			
			newEvent = new org.eclipse.swt.widgets.Event();
			newEvent.widget = this.control;
			
			// The synthetic event carries only the widget, so listeners see default values in
			// every other event field.
			this.control.notifyListeners(org.eclipse.swt.SWT.Selection, newEvent);

		}
	}

	@Override
	public final void keyReleased(org.eclipse.swt.events.KeyEvent event) {
	}

}
