package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class NewUserSubmitListener implements SelectionListener {
	private NewUserDialog dialog;


	NewUserSubmitListener(NewUserDialog dialog) {
		this.dialog = dialog;
	}


	public final void a(SelectionEvent evt) {
		dialog.username = dialog.usernameField.C().toUpperCase();
		dialog.firstName = dialog.firstNameField.C();
		dialog.surname = dialog.surnameField.C();
		dialog.password = dialog.passwordField.C();

		dialog.result = 1;
		dialog.shell.bk();
	}


	public final void b(SelectionEvent evt) {
	}
}
