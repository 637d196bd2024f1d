package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class PasswordModifyListener implements ModifyListener {
	private NewUserDialog dialog;


	PasswordModifyListener(NewUserDialog dialog) {
		this.dialog = dialog;
	}


	public final void a(ModifyEvent evt) {
		boolean ok = (dialog.usernameField.C().length() > 0);
		ok = ok && (dialog.passwordField.C().length() > 0);
		
		if (ok != dialog.okButton.aw()) {
			dialog.okButton.c(ok);
		}
	}
}
