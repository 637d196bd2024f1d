/*
 * On OK, copies all four field texts into the dialog's public strings, sets result to 1 and closes
 * the shell, which ends the loop in open().
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class NewUserSubmitListener implements SelectionListener {
	private NewUserDialog dialog;


	NewUserSubmitListener(NewUserDialog dialog) {
		this.dialog = dialog;
	}


	public final void widgetSelected(SelectionEvent evt) {
		// The username is stored upper-cased, so "novak" becomes "NOVAK"; the other fields keep
		// the typed text.
		dialog.username = dialog.usernameField.getText().toUpperCase();
		dialog.firstName = dialog.firstNameField.getText();
		dialog.surname = dialog.surnameField.getText();
		dialog.password = dialog.passwordField.getText();

		dialog.result = 1;
		dialog.shell.close();
	}


	public final void widgetDefaultSelected(SelectionEvent evt) {
	}
}
