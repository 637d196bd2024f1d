/*
 * Builds and runs the form that defines a new server for the code-list import. It has host, port,
 * server directory, user and password fields laid out with FormLayout as a label column beside a
 * field column, plus OK and Storno buttons. Port and path start disabled. The OK handler,
 * CodeListImportConnectListener, fills them in, tests the connection and writes host, port, path,
 * user, password and result back into this object's fields. open() blocks in its own event loop
 * until the shell is disposed and then returns result.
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

final class CodeListImportConnectionDialog {
	/**
	 * Starts at 0. The OK listener sets it to 1 only after a successful test connection.
	 */
	int result;
	private Shell parentShell = null;
	Shell shell = null;
	Button okButton;
	private Button cancelButton;
	Text hostField, portField, pathField, userField, passwordField;
	/**
	 * Host, port and path stay empty until the OK listener records a successful connection.
	 */
	public String host = EMPTY;
	public String port = EMPTY;
	public String path = EMPTY;
	/**
	 * Prefill the user and password fields. The OK listener overwrites them with the field
	 * contents before connecting, so they hold the typed values even when the connection fails.
	 */
	public String user;
	public String password;
	private static final String EMPTY = ""; 

	/**
	 * Only the parent shell and the initial credentials are kept here. No widgets exist until
	 * open() is called.
	 */
	public CodeListImportConnectionDialog(CodeListImportDialog owner, Shell parentShell,
							 String user, String password) {
		this.parentShell = parentShell;
		this.user = user;
		this.password = password;
	}

	/**
	 * Returns result: 0 after Storno, or 1 once CodeListImportConnectListener has connected.
	 */
	public final int open() {
		// Without a parent shell the dialog is created as a top-level shell.
		if (parentShell == null)
			shell = new Shell(67680);
		else
			shell = new Shell(parentShell, 67680);
		shell.setText("Nové připojení");
		shell.addTraverseListener(new FieldTipListener(this));
		final int marg = AppContext.getRowHeight();
		FormLayout layout = new FormLayout();
		// The margins are two thirds of the row height in integer arithmetic. For example, a row
		// height of 21 gives 2*21/3 = 14 pixels on every side.
		layout.marginRight = layout.marginLeft = layout.marginTop = layout.marginBottom = 2 * marg / 3;
		shell.setLayout(layout);

		Label lhost = new Label(shell, 0);
		lhost.setText("Jméno &serveru:");
		hostField = new Text(shell, 2052);
		hostField.addModifyListener(new HostTextListener(this));
		FormData hostData = new FormData();
		hostField.setLayoutData(hostData);
		// The host field is the anchor for the field column: every later field takes its left
		// edge, and most take its right edge, from this field.
		hostData.left = new FormAttachment(lhost, marg / 2);
		hostData.width = AppContext.scale(130);
		hostData.top = new FormAttachment(0);
		FormData lhostData = new FormData();
		lhost.setLayoutData(lhostData);
		// label column as wide as the longest label text
		lhostData.width = AppContext.textExtent("Adresář na serveru:", (org.eclipse.swt.graphics.Font) null).x;
		lhostData.left = new FormAttachment(0);
		lhostData.top = new FormAttachment(hostField, 0, 16777216);

		Label lport = new Label(shell, 0);
		lport.setText("Číslo &portu:");
		portField = new Text(shell, 2052);
		portField.setText(Integer.toString(AppContext.defaultPort));
		// Port and path stay disabled until the connect listener fails to read the server's
		// properties file or fails to connect. While path is disabled, that listener overwrites
		// both from the file.
		portField.setEnabled(false);
		FormData portData = new FormData();
		portField.setLayoutData(portData);
		portData.left = new FormAttachment(hostField, 0, 16384);
		portData.right = new FormAttachment(hostField, 0, 131072);
		portData.top = new FormAttachment(hostField, marg / 3);
		FormData lportData = new FormData();
		lport.setLayoutData(lportData);
		lportData.left = new FormAttachment(0);
		// Labels after the first stretch from the left edge to the field column. Their width
		// therefore follows from lhostData.width, which is sized for the longest label.
		lportData.right = new FormAttachment(hostField, 0, 16384);
		lportData.top = new FormAttachment(portField, 0, 16777216);
		
		Label lpath = new Label(shell, 0);
		lpath.setText("&Adresář na serveru:");
		pathField = new Text(shell, 2052);
		pathField.setToolTipText("adresář na serveru, kam se ukládají databázové soubory *.fdb");
		pathField.setEnabled(false);
		FormData pathData = new FormData();
		pathField.setLayoutData(pathData);
		pathData.left = new FormAttachment(hostField, 0, 16384);
		// The path field is wider than the others and is not tied to the host field's right edge.
		pathData.width = AppContext.scale(250);
		pathData.top = new FormAttachment(portField, marg / 3);
		FormData lpathData = new FormData();
		lpath.setLayoutData(lpathData);
		lpathData.left = new FormAttachment(0);
		lpathData.right = new FormAttachment(hostField, 0, 16384);
		lpathData.top = new FormAttachment(pathField, 0, 16777216);

		Label luser = new Label(shell, 0);
		luser.setText("&Uživatel:");
		userField = new Text(shell, 2052);
		userField.setText(user);
		FormData userData = new FormData();
		userField.setLayoutData(userData);
		userData.left = new FormAttachment(hostField, 0, 16384);
		userData.right = new FormAttachment(hostField, 0, 131072);
		userData.top = new FormAttachment(pathField, marg / 3);
		FormData luserData = new FormData();
		luser.setLayoutData(luserData);
		luserData.left = new FormAttachment(0);
		luserData.right = new FormAttachment(hostField, 0, 16384);
		luserData.top = new FormAttachment(userField, 0, 16777216);

		Label lheslo = new Label(shell, 0);
		lheslo.setText("&Heslo:");
		final int noecho = 4196356;
		passwordField = new Text(shell, noecho);
		passwordField.setText(password);
		FormData passwordData = new FormData();
		passwordField.setLayoutData(passwordData);
		passwordData.left = new FormAttachment(hostField, 0, 16384);
		passwordData.right = new FormAttachment(hostField, 0, 131072);
		passwordData.top = new FormAttachment(userField, marg / 3);
		FormData lhesloData = new FormData();
		lheslo.setLayoutData(lhesloData);
		lhesloData.left = new FormAttachment(0);
		lhesloData.right = new FormAttachment(hostField, 0, 16384);
		lhesloData.top = new FormAttachment(passwordField, 0, 16777216);

		okButton = new Button(shell, 0);
		okButton.setText("&OK");
		okButton.setImage(GreenIcon.getImage());
		okButton.addSelectionListener(new CodeListImportConnectListener(this));
		// The host field has no text yet at this point, so OK starts disabled.
		okButton.setEnabled(!hostField.getText().isEmpty());
		FormData okData = new FormData();
		okButton.setLayoutData(okData);
		// OK ends 10 pixels left of the centre and Storno starts 10 pixels right of it, so the
		// pair stays centred with a 20-pixel gap.
		okData.right = new FormAttachment(50, -10);
		okData.width = AppContext.scale(90);
		okData.top = new FormAttachment(passwordField, 2 * marg / 3);
		cancelButton = new Button(shell, 0);
		cancelButton.setText("&Storno");
		cancelButton.setImage(RedDotIcon.getImage());
		cancelButton.addSelectionListener(new ImportServerConnectionCancelListener(this));
		FormData cancelData = new FormData();
		cancelButton.setLayoutData(cancelData);
		cancelData.left = new FormAttachment(50, 10);
		cancelData.width = AppContext.scale(90);
		cancelData.top = new FormAttachment(okButton, 0, 128);
		
		shell.layout();
		// Packing after layout sizes the shell to its controls, and the centring below depends on
		// those bounds.
		shell.pack();
		// center the dialog over the parent shell, or over the display when there is none
		Rectangle parent = parentShell != null ? parentShell.getBounds() : shell.getDisplay().getBounds();
		Rectangle bounds = shell.getBounds();
		// Example: a parent at x=100 with width 800 and a dialog 300 wide gives x = 100 + 400 -
		// 150 = 350. The same rule applies vertically.
		shell.setLocation(parent.x + parent.width / 2 - bounds.width / 2,
					  parent.y + parent.height / 2 - bounds.height / 2);
		shell.setImage(XpmIconOne.getImage());
		shell.open();
		// Runs until a listener closes the shell. Exceptions from dispatching or sleeping are
		// swallowed, so they do not end the loop.
		while (!shell.isDisposed()) {
			boolean ret = true;
			Display display = Display.getDefault();
			try { ret = display.readAndDispatch(); } catch (Exception e) { }
			if (!ret) {
				try { display.sleep(); } catch (Exception e) { } 
			} 
		}
		shell.dispose();
		// Read after the shell is gone. Host, port, path, user and password remain in the public
		// fields for the caller.
		return result;
	}
}
