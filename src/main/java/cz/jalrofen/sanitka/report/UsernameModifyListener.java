/*
 * After each username edit, re-evaluates the OK button: it is enabled only when username and
 * password both hold text, and setEnabled is called only when that state changes.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class UsernameModifyListener implements ModifyListener {
	private NewUserDialog dialog;


	UsernameModifyListener(NewUserDialog dialog) {
		this.dialog = dialog;
	}


	public final void modifyText(ModifyEvent evt) {
		boolean ok = (dialog.usernameField.getText().length() > 0);
		ok = ok && (dialog.passwordField.getText().length() > 0);
		
		if (ok != dialog.okButton.getEnabled()) {
			dialog.okButton.setEnabled(ok);
		}
	}
}
