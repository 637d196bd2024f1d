package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.XpmIconOne;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.graphics.Font;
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
	 * Null means the dialog gets a top-level shell and is not centred.
	 */
	private Shell parentShell = null;
	Shell shell = null;

	/* Ovládací tlačítka */
	Button okButton;
	private Button cancelButton;

	/* Políčka sql adresy */
	Text serverField;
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
	 * Stays 0 unless ConnectListener connects successfully; open() returns it.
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
		this.shell.addTraverseListener(new FieldKeyListener(this));
		int defaultWidth = AppContext.getRowHeight();
		FormLayout ld = new FormLayout();
		// All four form margins are two thirds of the base width, e.g. base 12 gives 8.
		ld.marginBottom = (ld.marginLeft = ld.marginTop = ld.marginRight = 2 * defaultWidth / 3);
		this.shell.setLayout(ld);

		Label l1 = new Label(this.shell, 0);
		l1.setText("Jm\u00e9no &serveru:");
		this.serverField = new Text(this.shell, 2052);
		this.serverField.addModifyListener(new ServerTextListener(this));
		FormData fd0 = new FormData();
		this.serverField.setLayoutData(fd0);
		fd0.left = new FormAttachment(l1, defaultWidth / 2);
		fd0.width = AppContext.scale(130);

		fd0.top = new FormAttachment(0);
		FormData fd1 = new FormData();
		l1.setLayoutData(fd1);
		// The label width is measured from the longest caption so all labels in the column line
		// up.
		fd1.width = AppContext.textExtent("Adres\u00e1\u0159 na serveru:", (Font)null).x;
		fd1.left = new FormAttachment(0);
		fd1.top = new FormAttachment(this.serverField, 0, 16777216);

		Label l2 = new Label(this.shell, 0);
		l2.setText("\u010c\u00edslo &portu:");
		this.portField = new Text(this.shell, 2052);
		// Port and path start disabled; ConnectListener enables them when the properties file
		// cannot be read or the connection fails.
		this.portField.setText(Integer.toString(AppContext.defaultPort));
		this.portField.setEnabled(false);
		FormData fd2 = new FormData();
		this.portField.setLayoutData(fd2);
		fd2.left = new FormAttachment(this.serverField, 0, 16384);
		fd2.right = new FormAttachment(this.serverField, 0, 131072);
		fd2.top = new FormAttachment(this.serverField, defaultWidth / 3);
		FormData fd3 = new FormData();
		l2.setLayoutData(fd3);
		fd3.left = new FormAttachment(0);
		fd3.right = new FormAttachment(this.serverField, 0, 16384);
		fd3.top = new FormAttachment(this.portField, 0, 16777216);

		Label l3 = new Label(this.shell, 0);
		l3.setText("&Adres\u00e1\u0159 na serveru:");
		this.pathField = new Text(this.shell, 2052);
		// The path text doubles as a tooltip describing the directory for *.fdb files.
		this.pathField.setToolTipText("adres\u00e1\u0159 na serveru, kam se ukl\u00e1daj\u00ed datab\u00e1zov\u00e9 soubory *.fdb");
		this.pathField.setEnabled(false);
		FormData fd4 = new FormData();
		this.pathField.setLayoutData(fd4);
		fd4.left = new FormAttachment(this.serverField, 0, 16384);
		fd4.width = AppContext.scale(250);
		fd4.top = new FormAttachment(this.portField, defaultWidth / 3);
		FormData fd5 = new FormData();
		l3.setLayoutData(fd5);
		fd5.left = new FormAttachment(0);
		fd5.right = new FormAttachment(this.serverField, 0, 16384);
		fd5.top = new FormAttachment(this.pathField, 0, 16777216);

		Label l4 = new Label(this.shell, 0);
		l4.setText("&U\u017eivatel:");
		this.userField = new Text(this.shell, 2052);
		this.userField.setText(this.user);
		FormData fd6 = new FormData();
		this.userField.setLayoutData(fd6);
		fd6.left = new FormAttachment(this.serverField, 0, 16384);
		fd6.right = new FormAttachment(this.serverField, 0, 131072);
		fd6.top = new FormAttachment(this.pathField, defaultWidth / 3);
		FormData fd7 = new FormData();
		l4.setLayoutData(fd7);
		fd7.left = new FormAttachment(0);
		fd7.right = new FormAttachment(this.serverField, 0, 16384);
		fd7.top = new FormAttachment(this.userField, 0, 16777216);

		Label l5 = new Label(this.shell, 0);
		l5.setText("&Heslo:");
		this.passwordField = new Text(this.shell, 4196356);
		this.passwordField.setText(this.password);
		FormData fd8 = new FormData();
		this.passwordField.setLayoutData(fd8);
		fd8.left = new FormAttachment(this.serverField, 0, 16384);
		fd8.right = new FormAttachment(this.serverField, 0, 131072);
		fd8.top = new FormAttachment(this.userField, defaultWidth / 3);
		FormData fd9 = new FormData();
		l5.setLayoutData(fd9);
		fd9.left = new FormAttachment(0);
		fd9.right = new FormAttachment(this.serverField, 0, 16384);
		fd9.top = new FormAttachment(this.passwordField, 0, 16777216);

		this.okButton = new Button(this.shell, 0);
		this.okButton.setText("&OK");
		this.okButton.setImage(GreenIcon.getImage());
		this.okButton.addSelectionListener(new ConnectListener(this));
		// Matches ServerTextListener so OK is disabled while the server name is empty at open, but
		// this check does not trim, unlike the listener.
		this.okButton.setEnabled(!this.serverField.getText().isEmpty());
		FormData fd10 = new FormData();
		this.okButton.setLayoutData(fd10);
		// OK ends 10 px left of the centre and Storno starts 10 px right, so the pair straddles
		// the middle.
		fd10.right = new FormAttachment(50, -10);
		fd10.width = AppContext.scale(90);
		fd10.top = new FormAttachment(this.passwordField, 2 * defaultWidth / 3);
		this.cancelButton = new Button(this.shell, 0);
		this.cancelButton.setText("&Storno");
		this.cancelButton.setImage(RedDotIcon.getImage());
		this.cancelButton.addSelectionListener(new AddressImportConnectionCancelListener(this));
		FormData fd11 = new FormData();
		this.cancelButton.setLayoutData(fd11);
		fd11.left = new FormAttachment(50, 10);
		fd11.width = AppContext.scale(90);
		fd11.top = new FormAttachment(this.okButton, 0, 128);

		this.shell.layout();
		this.shell.pack();
		/* Vycentrování nad rodičovským oknem */
		if (this.parentShell != null) {
			Rectangle p = this.parentShell.getBounds();
			Rectangle r = this.shell.getBounds();
			// Centres over the parent, e.g. parent x=100 width 800 and dialog width 400 gives
			// x=100+400-200=300.
			this.shell.setLocation(p.x + p.width / 2 - r.width / 2, p.y + p.height / 2 - r.height / 2);
		}
		this.shell.setImage(XpmIconOne.getImage());
		this.shell.open();

		// Modal loop: open() blocks until a listener disposes the shell, sleeping only when no
		// event was dispatched; exceptions from dispatch are swallowed so the loop keeps running.
		while (!this.shell.isDisposed()) {
			boolean dontSleep = true;
			Display display = Display.getDefault();
			try {
				dontSleep = display.readAndDispatch();
			} catch (Exception localException) { }
			if (!dontSleep) {
				try {
					display.sleep();
				} catch (Exception localException1) { }
			}
		}
		this.shell.dispose();

		// 1 after a successful connect, otherwise 0 for cancel or close.
		return this.result;
	}
}
