package cz.jalrofen.sanitka.report;

/**
 * Shell key handler for key code 4. In the table it triggers OK, and elsewhere it moves focus by
 * traversal 16.
 */
final class ListKeyHandler implements org.eclipse.swt.events.TraverseListener {
	private AddressLookup dialog;

	ListKeyHandler(AddressLookup dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyTraversed(org.eclipse.swt.events.TraverseEvent event) {
		org.eclipse.swt.widgets.Control control;
		control = dialog.shell.getDisplay().getFocusControl();
		// Style bit 8 marks push buttons. They keep the key for their own default action.
		if (control instanceof org.eclipse.swt.widgets.Button && (((org.eclipse.swt.widgets.Button) control).getStyle() & 8) == 8) {
			return;
		} /* the key is left to focused push buttons */
		if (event.detail == 4) {
			if (control == dialog.table)
			{/* in the table, the key selects the OK button */
				org.eclipse.swt.widgets.Event listener = new org.eclipse.swt.widgets.Event();
				listener.widget = dialog.okButton;
				// Sends event 13 to the OK button as if it had been pressed.
				dialog.okButton.notifyListeners(13,listener);
			} else {
				control.traverse(16);
			}
			// Stops the key from being processed any further after it has been handled here.
			event.doit = false;
		}
	}
}
