/*
 * Shows the login form, prefilled with the stored user name, and blocks in its own event loop
 * until the shell is disposed, then returns result. StartupLoginOkListener validates the entered
 * credentials and sets result to 1 before closing; any other way of closing leaves it at 0.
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class StartupLoginDialog {

	/**
	 * Stays 0 until StartupLoginOkListener sets it to 1 after a successful login.
	 */
	int result = 0;
	private Shell parent = null;
	Shell shell = null;

	Button okButton;
	private Button cancelButton;

	Text userField;
	Text passwordField;

	/**
	 * Without a parent the shell is top-level, and showLogin skips centring it.
	 */
	public StartupLoginDialog() {
	}

	public StartupLoginDialog(Shell parent) {
		this.parent = parent;
	}

	public int showLogin() {
		if (parent == null)
			shell = new Shell(67680);
		else
			shell = new Shell(parent, 67680);
		shell.setText("Přihlášení");
		shell.addTraverseListener(new DialogEventHandler(this));
		int lineHeight = AppContext.getRowHeight();
		FormLayout dl = new FormLayout();
		dl.marginLeft = dl.marginTop = dl.marginBottom = dl.marginRight = lineHeight * 2 / 3;
		shell.setLayout(dl);

		Label userLabel = new Label(shell, 0);
		userLabel.setText("&Uživatel:");
		userField = new Text(shell, 2052);
		FormData fl = new FormData();
		// The user field starts half a row height right of its label and stretches to the right
		// margin.
		fl.left = new FormAttachment(userLabel, lineHeight / 2);
		fl.right = new FormAttachment(100);
		fl.top = new FormAttachment(0);
		userField.setLayoutData(fl);
		fl = new FormData();
		userLabel.setLayoutData(fl);
		fl.left = new FormAttachment(0);
		fl.top = new FormAttachment(userField, 0, 16777216);

		Label passLabel = new Label(shell, 0);
		passLabel.setText("&Heslo:");
		passwordField = new Text(shell, 4196356);
		// If reading or showing the stored name throws, the field is left empty and focus is not
		// moved to the password.
		try {
			userField.setText(AppInfo.service.getString("User",
					null));
			passwordField.setFocus();
		} catch (Exception ex2) {
		}
		fl = new FormData();
		passwordField.setLayoutData(fl);
		// The password field copies the user field's horizontal edges and sits 15 pixels below it.
		fl.left = new FormAttachment(userField, 0, 16384);
		fl.right = new FormAttachment(userField, 0, 131072);
		fl.top = new FormAttachment(userField, 15);
		fl = new FormData();
		passLabel.setLayoutData(fl);
		fl.left = new FormAttachment(0);
		fl.right = new FormAttachment(userField, 0, 16384);
		fl.top = new FormAttachment(passwordField, 0, 16777216);

		okButton = new Button(shell, 8);
		okButton.setText("&OK");
		okButton.setImage(GreenIcon.getImage());
		okButton.addSelectionListener(new StartupLoginOkListener(this));
		FormData okl = new FormData();
		okButton.setLayoutData(okl);
		okl.right = new FormAttachment(50, -10);
		okl.width = AppContext.scale(90);
		okl.top = new FormAttachment(passwordField, lineHeight * 2 / 3);

		cancelButton = new Button(shell, 264);
		cancelButton.setText("&Storno");
		cancelButton.setToolTipText("ukončit aplikaci");
		cancelButton.setImage(RedDotIcon.getImage());
		cancelButton.addSelectionListener(new ParentCloseListener(this));
		FormData cblp = new FormData();
		cancelButton.setLayoutData(cblp);
		cblp.left = new FormAttachment(50, 10);
		cblp.width = AppContext.scale(90);
		cblp.top = new FormAttachment(okButton, 0, 128);

		// pack sizes the shell to the laid-out controls before the centring below uses that size.
		shell.layout();
		shell.pack();
		if (parent != null) {
			Rectangle ps = parent.getBounds();
			Rectangle ds = shell.getBounds();
			shell.setLocation(ps.x + ps.width / 2 - ds.width / 2, ps.y + ps.height / 2 - ds.height / 2);
		}
		shell.setImage(FolderIcon.getImage());

		Shell dp = shell;
		dp.open();
		// Same loop as in SpecialtyEditDialog: it sleeps when no event is pending, swallows
		// exceptions, and stops once the shell is disposed, e.g. by the close call in
		// StartupLoginOkListener.
		while (!dp.isDisposed()) {
			boolean runFlag = true;
			Display d = Display.getDefault();
			try {
				runFlag = d.readAndDispatch();
			} catch (Exception e) {
			}
			if (!runFlag) {
				try {
					d.sleep();
				} catch (Exception e) {
				}
			}
		}
		shell.dispose();
		return result;
	}

}
