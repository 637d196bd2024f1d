/*
 * Builds a login window with user name and password fields plus OK and cancel buttons, then blocks
 * in its own event loop until the shell is disposed. PasswordOkListener checks the credentials,
 * sets authenticated to 1 and closes the shell, and showDialog returns that field, so the caller
 * gets 0 unless that listener succeeded. PasswordKeyListener, added to the shell, turns Return in
 * the password field into an OK press. Subclasses override onSuccess, which the OK listener calls
 * after closing the shell.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.FolderIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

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
	private Shell parentShell = null;
	
	/**
	 * Form shell
	 */
	Shell shell = null;
	
	/**
	 * OK button
	 */
	Button okButton;
	
	/**
	 * Cancel button
	 */
	private Button cancelButton;
	
	/**
	 * User field
	 */
	Text userField;
	
	/**
	 * Password field
	 */
	Text passwordField;
	
	/**
	 * Constructor
	 * 
	 * @param parentShell Parent shell
	 */
	public PasswordDialog(Shell parentShell) {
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
		if (this.parentShell == null) this.shell = new Shell(67680);
		else this.shell = new Shell(this.parentShell, 67680);
		this.shell.setText("Ověření hesla");
		//
		this.shell.addTraverseListener(new PasswordKeyListener(this));
		//
		int baseSize = AppContext.getRowHeight();
		FormLayout layout = new FormLayout();
		// Each margin is two thirds of the row height in integer arithmetic, e.g. a row height of
		// 20 gives 40 / 3 = 13 pixels.
		layout.marginRight = 2 * baseSize / 3;
		layout.marginLeft = 2 * baseSize / 3;
		layout.marginTop = 2 * baseSize / 3;
		layout.marginBottom = 2 * baseSize / 3;
		this.shell.setLayout(layout);
		//
		Label userLabel = new Label(this.shell, 0);
		userLabel.setText("&Uživatel:");
		this.userField = new Text(this.shell, 2060);
		FormData layoutData = new FormData();
		layoutData.left = new FormAttachment(userLabel, baseSize/2);
		layoutData.right = new FormAttachment(100);
		layoutData.top = new FormAttachment(0);
		this.userField.setLayoutData(layoutData);
		layoutData = new FormData();
		layoutData.left = new FormAttachment(0);
		layoutData.top = new FormAttachment(this.userField, 0, 16777216);
		userLabel.setLayoutData(layoutData);
		// The application default is only a starting value; the stored user name read below
		// replaces it when that succeeds.
		this.userField.setText(AppContext.defaultUser);
		//
		Label passwordLabel = new Label(this.shell, 0);
		passwordLabel.setText("&Heslo:");
		this.passwordField = new Text(this.shell, 4196356);
		// If reading the stored "User" setting or putting it into the field throws, the default
		// name stays and focus is not moved to the password field.
		try {
			// Prefill the saved user name
			this.userField.setText(AppInfo.service.getString("User", null));
			this.passwordField.setFocus();
		} catch (Exception ex) {
			// Ignored
		} 
		layoutData = new FormData();
		layoutData.left = new FormAttachment(this.userField, 0, 16384);
		layoutData.right = new FormAttachment(this.userField, 0, 131072);
		// The password field is attached to the user field on both sides and placed 15 pixels
		// below it, so the two fields share one column.
		layoutData.top = new FormAttachment(this.userField, 15);
		this.passwordField.setLayoutData(layoutData);
		layoutData = new FormData();
		layoutData.left = new FormAttachment(0);
		layoutData.right = new FormAttachment(this.userField, 0, 16384);
		layoutData.top = new FormAttachment(this.passwordField, 0, 16777216);
		passwordLabel.setLayoutData(layoutData);
		//
		this.okButton = new Button(this.shell, 8);
		this.okButton.setText("&OK");
		this.okButton.setImage(GreenIcon.getImage());
		this.okButton.addSelectionListener(new PasswordOkListener(this));
		layoutData = new FormData();
		// The OK button ends 10 pixels left of the centre and the cancel button starts 10 pixels
		// right of it, each scale(90) wide, so the pair sits around the middle.
		layoutData.right = new FormAttachment(50, -10);
		layoutData.width = AppContext.scale(90);
		layoutData.top = new FormAttachment(this.passwordField, 2 * baseSize / 3);
		this.okButton.setLayoutData(layoutData);
		//
		this.cancelButton = new Button(this.shell, 264);
		this.cancelButton.setText("&Storno");
		this.cancelButton.setToolTipText("ukončit aplikaci");
		this.cancelButton.setImage(RedDotIcon.getImage());
		this.cancelButton.addSelectionListener(new PasswordCancelListener(this));
		layoutData = new FormData();
		layoutData.left = new FormAttachment(50, 10);
		layoutData.width = AppContext.scale(90);
		layoutData.top = new FormAttachment(this.okButton, 0, 128);
		this.cancelButton.setLayoutData(layoutData);
		//
		this.shell.layout();
		this.shell.pack();
		//
		// Center on the parent shell, if there is one
		if (this.parentShell != null) {
			// E.g. a parent at x 100 with width 800 and a dialog 300 wide give x = 100 + 400 - 150
			// = 350; the packed size must be known first, which is why this follows pack.
			Rectangle parentBounds = this.parentShell.getBounds();
			Rectangle shellBounds = this.shell.getBounds();
			this.shell.setLocation(parentBounds.x + parentBounds.width/2-shellBounds.width/2,
					     parentBounds.y + parentBounds.height/2-shellBounds.height/2);
		}
		//
		this.shell.setImage(FolderIcon.getImage());
		//
		this.shell.open();
		// Handle events
		while (!this.shell.isDisposed()) {
			// When readAndDispatch throws, dispatched keeps its initial true, so the loop goes
			// round again without sleeping.
			boolean dispatched = true;
			Display display = Display.getDefault();
			try {
				dispatched = display.readAndDispatch();
			}
			catch (Exception ex) {
				// Ignored
			}
			if (!dispatched) {
				try {
					display.sleep();
				}
				catch (Exception ex) {
					// Ignored
				}
			}
		}
		//
		this.shell.dispose();
		// 0 unless PasswordOkListener set 1 before closing the shell.
		return this.authenticated;
	}
	
}
