/*
 * Closes the shell of the owning PasswordDialog when the Cancel button is selected. Default
 * selection, such as Return on the button, does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Cancel button listener: closes the dialog, so showDialog() returns 0.
 */
final class PasswordCancelListener implements SelectionListener {

	private PasswordDialog owner;

	PasswordCancelListener(PasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void widgetSelected(SelectionEvent evt) {
		this.owner.shell.close();
	}

	@Override
	public final void widgetDefaultSelected(SelectionEvent evt) {
	}
}
