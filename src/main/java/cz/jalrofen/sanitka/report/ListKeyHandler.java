package cz.jalrofen.sanitka.report;

/**
 * Shell key handler for key code 4. In the table it triggers OK, and elsewhere it moves focus by
 * traversal 16.
 */
final class ListKeyHandler implements org.eclipse.swt.c.G {
	private AddressLookup dialog;

	ListKeyHandler(AddressLookup dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void a(org.eclipse.swt.c.F event) {
		org.eclipse.swt.widgets.f control;
		control = dialog.shell.bz().t();
		// Style bit 8 marks push buttons. They keep the key for their own default action.
		if (control instanceof org.eclipse.swt.widgets.a_2 && (((org.eclipse.swt.widgets.a_2) control).g() & 8) == 8) {
			return;
		} /* the key is left to focused push buttons */
		if (event.e == 4) {
			if (control == dialog.table)
			{/* in the table, the key selects the OK button */
				org.eclipse.swt.widgets.o listener = new org.eclipse.swt.widgets.o();
				listener.b = dialog.okButton;
				// Sends event 13 to the OK button as if it had been pressed.
				dialog.okButton.b(13,listener);
			}
			control.q(16);
			// Stops the key from being processed any further after it has been handled here.
			event.d = false;
		}
	}
}
