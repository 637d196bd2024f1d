package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.FolderIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.d.v;
import org.eclipse.swt.e.c;
import org.eclipse.swt.e.d;
import org.eclipse.swt.e.e;
import org.eclipse.swt.widgets.K;
import org.eclipse.swt.widgets.S;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.m;
import org.eclipse.swt.widgets.u;

/**
 * Dialog for password verification
 */
public class PasswordDialog {

	/**
	 * Authentication state, 1 means authenticated
	 */
	int authenticated = 0;
	
	/**
	 * Dialog parent shell
	 */
	private K parentShell = null;
	
	/**
	 * Form shell
	 */
	K shell = null;
	
	/**
	 * OK button
	 */
	a_2 okButton;
	
	/**
	 * Cancel button
	 */
	private a_2 cancelButton;
	
	/**
	 * User field
	 */
	S userField;
	
	/**
	 * Password field
	 */
	S passwordField;
	
	/**
	 * Constructor
	 * 
	 * @param parentShell Parent shell
	 */
	public PasswordDialog(K parentShell) {
		this.parentShell = parentShell;
	}
	
	/**
	 * Event invoked after sucessfull authentication
	 */
	public void onSuccess() {
		// To be implement in derived class
		AppContext.log("dlg_CheckPassword.onSuccess NOT IMPLEMENTED!!!");
	}
	
	/**
	 * Shows the dialog and runs its event loop until it is closed
	 * 
	 * @return Presence of authenticated state
	 */
	public final int showDialog() {
		if (this.parentShell == null) this.shell = new K(67680);
		else this.shell = new K(this.parentShell, 67680);
		this.shell.a("Ověření hesla");
		//
		this.shell.a(new PasswordKeyListener(this));
		//
		int baseSize = AppContext.baseSize();
		e layout = new e();
		layout.e = 2 * baseSize / 3;
		layout.c = 2 * baseSize / 3;
		layout.d = 2 * baseSize / 3;
		layout.f = 2 * baseSize / 3;
		this.shell.a(layout);
		//
		u userLabel = new u(this.shell, 0);
		userLabel.a("&Uživatel:");
		this.userField = new S(this.shell, 2060);
		d layoutData = new d();
		layoutData.c = new c(userLabel, baseSize/2);
		layoutData.d = new c(100);
		layoutData.e = new c(0);
		this.userField.a(layoutData);
		layoutData = new d();
		layoutData.c = new c(0);
		layoutData.e = new c(this.userField, 0, 16777216);
		userLabel.a(layoutData);
		// This default is replaced below by the saved "User" value when that lookup succeeds.
		this.userField.b(AppContext.defaultUser);
		//
		u passwordLabel = new u(this.shell, 0);
		passwordLabel.a("&Heslo:");
		this.passwordField = new S(this.shell, 4196356);
		try {
			// Prefill the saved user name
			this.userField.b(AppInfo.service.getValue("User", null));
			// Puts focus on the password field, so the user can type the password straight away.
			this.passwordField.a();
		} catch (Exception ex) {
			// Ignored
		} 
		layoutData = new d();
		layoutData.c = new c(this.userField, 0, 16384);
		layoutData.d = new c(this.userField, 0, 131072);
		// Places the password field 15 pixels below the user field, aligned to its left and right
		// edges.
		layoutData.e = new c(this.userField, 15);
		this.passwordField.a(layoutData);
		layoutData = new d();
		layoutData.c = new c(0);
		layoutData.d = new c(this.userField, 0, 16384);
		layoutData.e = new c(this.passwordField, 0, 16777216);
		passwordLabel.a(layoutData);
		//
		this.okButton = new a_2(this.shell, 8);
		this.okButton.a("&OK");
		this.okButton.b(GreenIcon.getImage());
		this.okButton.a(new PasswordOkListener(this));
		layoutData = new d();
		// OK and Storno sit either side of the centre line: OK right edge at 50% minus 10, Storno
		// left edge at 50% plus 10.
		layoutData.d = new c(50, -10);
		layoutData.a = AppContext.scale(90);
		layoutData.e = new c(this.passwordField, 2 * baseSize / 3);
		this.okButton.a(layoutData);
		//
		this.cancelButton = new a_2(this.shell, 264);
		this.cancelButton.a("&Storno");
		this.cancelButton.c("ukončit aplikaci");
		this.cancelButton.b(RedDotIcon.getImage());
		this.cancelButton.a(new PasswordCancelListener(this));
		layoutData = new d();
		layoutData.c = new c(50, 10);
		layoutData.a = AppContext.scale(90);
		layoutData.e = new c(this.okButton, 0, 128);
		this.cancelButton.a(layoutData);
		//
		this.shell.U();
		this.shell.aR();
		//
		// Center on the parent shell, if there is one
		if (this.parentShell != null) {
			v parentBounds = this.parentShell.ar();
			v shellBounds = this.shell.ar();
			this.shell.E(parentBounds.a + parentBounds.c/2-shellBounds.c/2,
					     parentBounds.b + parentBounds.d/2-shellBounds.d/2);
		}
		//
		this.shell.b(FolderIcon.getImage());
		//
		this.shell.bl();
		// Handle events
		while (!this.shell.bA()) {
			boolean dispatched = true;
			m display = m.s();
			try {
				dispatched = display.G();
			}
			catch (Exception ex) {
				// Ignored
			}
			if (!dispatched) {
				try {
					display.K();
				}
				catch (Exception ex) {
					// Ignored
				}
			}
		}
		//
		this.shell.h();
		// 1 only when PasswordOkListener accepted the credentials, 0 when the window was closed
		// otherwise.
		return this.authenticated;
	}
	
}
