/*
 * Turns Ctrl+Tab into a Selection event on the dialog's importButton, so its listeners run as if
 * it had been clicked.
 */
package cz.jalrofen.sanitka.report;

final class TabKeyListener implements org.eclipse.swt.events.KeyListener {

	private AddressDialog dialog;

	TabKeyListener(AddressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyPressed(org.eclipse.swt.events.KeyEvent event) {
		org.eclipse.swt.widgets.Event newEvent;
		
		// Only Ctrl+Tab reaches here; other keys pass through unchanged.
		if ((event.stateMask == org.eclipse.swt.SWT.CTRL) && (event.character == '\t')) {
			
			newEvent = new org.eclipse.swt.widgets.Event();
			newEvent.widget = this.dialog.importButton;
			
			// The event is sent only while the button is visible. stateMask must equal CTRL
			// exactly, so Ctrl+Shift+Tab does nothing.
			if (this.dialog.importButton.isVisible()) this.dialog.importButton.notifyListeners(org.eclipse.swt.SWT.Selection, newEvent);

		}
	}

	@Override
	public final void keyReleased(org.eclipse.swt.events.KeyEvent event) {
	}

}
