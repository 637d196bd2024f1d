package cz.jalrofen.sanitka.report;

/**
 * Shell key handler for the Return traversal. In the table it triggers OK, and elsewhere it moves
 * focus to the next tab item.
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
		// SWT.PUSH marks push buttons. They keep the key for their own default action.
		if (control instanceof org.eclipse.swt.widgets.Button && (((org.eclipse.swt.widgets.Button) control).getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH) {
			return;
		} /* the key is left to focused push buttons */
		if (event.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN) {
			if (control == dialog.table)
			{/* in the table, the key selects the OK button */
				org.eclipse.swt.widgets.Event selectionEvent = new org.eclipse.swt.widgets.Event();
				selectionEvent.widget = dialog.okButton;
				// Sends a selection event to the OK button as if it had been pressed.
				dialog.okButton.notifyListeners(org.eclipse.swt.SWT.Selection,selectionEvent);
			} else {
				control.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);
			}
			// Stops the key from being processed any further after it has been handled here.
			event.doit = false;
		}
	}
}
