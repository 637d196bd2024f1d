/*
 * Builds a form for server, port, path, user and password, centres it over the parent shell and
 * runs its own event loop until the shell is disposed, then returns result. The fields are
 * package-visible because listeners do the work. ConnectListener tests the values on OK and sets
 * result and the last* fields. ServerTextListener toggles OK as the server text changes, and
 * FieldKeyListener handles Enter. Port and path start disabled, which makes the first OK press
 * look them up on the server. result starts at 0 and changes only when a listener sets it.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.XpmIconOne;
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

/**
 * Dialog pro zadání parametrů připojení k serveru
 */
final class ConnectionDialog
{
	/**
	 * When null, open creates a top-level shell and skips centring.
	 */
	private Shell parentShell = null;
	/**
	 * Created anew by each open call; a listener closing it ends the event loop.
	 */
	Shell shell = null;

	/* Ovládací tlačítka */
	Button okButton;
	private Button cancelButton;

	/* Políčka sql adresy */
	Text serverField;
	/**
	 * Shows the default port and stays disabled until ConnectListener meets a failure.
	 */
	Text portField;
	Text pathField;
	Text userField;
	Text passwordField;

	/* Evidované vstupní parametry spojení po uzavření dialogu */
	public String lastServer = "";
	public String lastPort = "";
	public String lastPath = "";
	/* Uchovávání původních parametrů */
	public String user;
	public String password;
	/**
	 * Set to 1 by ConnectListener on success and returned by open.
	 */
	int result;

	/**
	 * 
	 * @param parent		calling import (unused)
	 * @param parentShell	parent shell
	 * @param user			username
	 * @param password	password
	 */
	public ConnectionDialog(AddressImport parent, Shell parentShell, String user, String password) {
		// Only stores the arguments; the widgets are built in open.
		this.parentShell = parentShell;
		this.user = user;
		this.password = password;
	}

	/* Open dialog. */
	public int open() {
		/* Vytvoření komponent */
		if (this.parentShell == null) {
			this.shell = new Shell(67680);
		} else {
			this.shell = new Shell(this.parentShell, 67680);
		}
		this.shell.setText("Nov\u00e9 p\u0159ipojen\u00ed");
		// Registered on the shell, so Enter is handled for whichever control has focus.
		this.shell.addTraverseListener(new FieldKeyListener(this));
		int rowHeight = AppContext.getRowHeight();
		FormLayout layout = new FormLayout();
		// All four form margins are two thirds of the row height, e.g. 12 gives 8.
		layout.marginBottom = (layout.marginLeft = layout.marginTop = layout.marginRight = 2 * rowHeight / 3);
		this.shell.setLayout(layout);

		Label serverLabel = new Label(this.shell, 0);
		serverLabel.setText("Jm\u00e9no &serveru:");
		this.serverField = new Text(this.shell, 2052);
		// Keeps OK enabled only while the trimmed server text is non-empty.
		this.serverField.addModifyListener(new ServerTextListener(this));
		FormData serverData = new FormData();
		this.serverField.setLayoutData(serverData);
		// Every later field attaches to serverField's left edge, and several to its right edge, so
		// this scaled width of 130 fixes the input column.
		serverData.left = new FormAttachment(serverLabel, rowHeight / 2);
		serverData.width = AppContext.scale(130);

		serverData.top = new FormAttachment(0);
		FormData serverLabelData = new FormData();
		serverLabel.setLayoutData(serverLabelData);
		// The label width is measured from the path label's text, without the mnemonic ampersand,
		// so the field column starts after it.
		serverLabelData.width = AppContext.textExtent("Adres\u00e1\u0159 na serveru:", null).x;
		serverLabelData.left = new FormAttachment(0);
		serverLabelData.top = new FormAttachment(this.serverField, 0, 16777216);

		Label portLabel = new Label(this.shell, 0);
		portLabel.setText("\u010c\u00edslo &portu:");
		this.portField = new Text(this.shell, 2052);
		this.portField.setText(Integer.toString(AppContext.defaultPort));
		this.portField.setEnabled(false);
		FormData portData = new FormData();
		this.portField.setLayoutData(portData);
		portData.left = new FormAttachment(this.serverField, 0, 16384);
		portData.right = new FormAttachment(this.serverField, 0, 131072);
		portData.top = new FormAttachment(this.serverField, rowHeight / 3);
		FormData portLabelData = new FormData();
		portLabel.setLayoutData(portLabelData);
		portLabelData.left = new FormAttachment(0);
		portLabelData.right = new FormAttachment(this.serverField, 0, 16384);
		portLabelData.top = new FormAttachment(this.portField, 0, 16777216);

		Label pathLabel = new Label(this.shell, 0);
		pathLabel.setText("&Adres\u00e1\u0159 na serveru:");
		this.pathField = new Text(this.shell, 2052);
		this.pathField.setToolTipText("adres\u00e1\u0159 na serveru, kam se ukl\u00e1daj\u00ed datab\u00e1zov\u00e9 soubory *.fdb");
		// Being disabled here makes ConnectListener's first press read the remote properties file.
		this.pathField.setEnabled(false);
		FormData pathData = new FormData();
		this.pathField.setLayoutData(pathData);
		pathData.left = new FormAttachment(this.serverField, 0, 16384);
		// Only the left edge is attached, so this field can be wider than serverField.
		pathData.width = AppContext.scale(250);
		pathData.top = new FormAttachment(this.portField, rowHeight / 3);
		FormData pathLabelData = new FormData();
		pathLabel.setLayoutData(pathLabelData);
		pathLabelData.left = new FormAttachment(0);
		pathLabelData.right = new FormAttachment(this.serverField, 0, 16384);
		pathLabelData.top = new FormAttachment(this.pathField, 0, 16777216);

		Label userLabel = new Label(this.shell, 0);
		userLabel.setText("&U\u017eivatel:");
		this.userField = new Text(this.shell, 2052);
		this.userField.setText(this.user);
		FormData userData = new FormData();
		this.userField.setLayoutData(userData);
		userData.left = new FormAttachment(this.serverField, 0, 16384);
		userData.right = new FormAttachment(this.serverField, 0, 131072);
		userData.top = new FormAttachment(this.pathField, rowHeight / 3);
		FormData userLabelData = new FormData();
		userLabel.setLayoutData(userLabelData);
		userLabelData.left = new FormAttachment(0);
		userLabelData.right = new FormAttachment(this.serverField, 0, 16384);
		userLabelData.top = new FormAttachment(this.userField, 0, 16777216);

		Label passwordLabel = new Label(this.shell, 0);
		passwordLabel.setText("&Heslo:");
		this.passwordField = new Text(this.shell, 4196356);
		this.passwordField.setText(this.password);
		FormData passwordData = new FormData();
		this.passwordField.setLayoutData(passwordData);
		passwordData.left = new FormAttachment(this.serverField, 0, 16384);
		passwordData.right = new FormAttachment(this.serverField, 0, 131072);
		passwordData.top = new FormAttachment(this.userField, rowHeight / 3);
		FormData passwordLabelData = new FormData();
		passwordLabel.setLayoutData(passwordLabelData);
		passwordLabelData.left = new FormAttachment(0);
		passwordLabelData.right = new FormAttachment(this.serverField, 0, 16384);
		passwordLabelData.top = new FormAttachment(this.passwordField, 0, 16777216);

		this.okButton = new Button(this.shell, 0);
		this.okButton.setText("&OK");
		this.okButton.setImage(GreenIcon.getImage());
		this.okButton.addSelectionListener(new ConnectListener(this));
		// The server field is still empty here, so OK starts disabled until text is typed.
		this.okButton.setEnabled(!this.serverField.getText().isEmpty());
		FormData okData = new FormData();
		this.okButton.setLayoutData(okData);
		// OK and Storno sit 10 px to either side of the horizontal centre line.
		okData.right = new FormAttachment(50, -10);
		okData.width = AppContext.scale(90);
		okData.top = new FormAttachment(this.passwordField, 2 * rowHeight / 3);
		this.cancelButton = new Button(this.shell, 0);
		this.cancelButton.setText("&Storno");
		this.cancelButton.setImage(RedDotIcon.getImage());
		this.cancelButton.addSelectionListener(new AddressImportConnectionCancelListener(this));
		FormData cancelData = new FormData();
		this.cancelButton.setLayoutData(cancelData);
		cancelData.left = new FormAttachment(50, 10);
		cancelData.width = AppContext.scale(90);
		cancelData.top = new FormAttachment(this.okButton, 0, 128);

		this.shell.layout();
		// pack sizes the shell to its content, so the bounds used for centring below are final.
		this.shell.pack();
		/* Vycentrování nad rodičovským oknem */
		if (this.parentShell != null) {
			Rectangle parentBounds = this.parentShell.getBounds();
			Rectangle bounds = this.shell.getBounds();
			// For a parent at x 100 with width 800 and a dialog 400 wide, x = 100 + 400 - 200 =
			// 300; y is computed the same way.
			this.shell.setLocation(parentBounds.x + parentBounds.width / 2 - bounds.width / 2, parentBounds.y + parentBounds.height / 2 - bounds.height / 2);
		}
		this.shell.setImage(XpmIconOne.getImage());
		this.shell.open();

		// Exceptions from dispatching or sleeping are swallowed so the loop keeps running until a
		// listener or the user closes the shell.
		while (!this.shell.isDisposed()) {
			boolean dontSleep = true;
			Display display = Display.getDefault();
			try {
				dontSleep = display.readAndDispatch();
			} catch (Exception e) { }
			// Sleeps only when no event was waiting.
			if (!dontSleep) {
				try {
					display.sleep();
				} catch (Exception e) { }
			}
		}
		this.shell.dispose();

		return this.result;
	}
}
