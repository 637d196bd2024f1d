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
		this.shell.a("Nov\u00e9 p\u0159ipojen\u00ed");
		this.shell.a(new FieldKeyListener(this));
		int defaultWidth = AppContext.getBaseWidth();
		FormLayout ld = new FormLayout();
		// All four form margins are two thirds of the base width, e.g. base 12 gives 8.
		ld.f = (ld.c = ld.d = ld.e = 2 * defaultWidth / 3);
		this.shell.a(ld);

		Label l1 = new Label(this.shell, 0);
		l1.a("Jm\u00e9no &serveru:");
		this.serverField = new Text(this.shell, 2052);
		this.serverField.a(new ServerTextListener(this));
		FormData fd0 = new FormData();
		this.serverField.a(fd0);
		fd0.c = new FormAttachment(l1, defaultWidth / 2);
		fd0.a = AppContext.scale(130);

		fd0.e = new FormAttachment(0);
		FormData fd1 = new FormData();
		l1.a(fd1);
		// The label width is measured from the longest caption so all labels in the column line
		// up.
		fd1.a = AppContext.measure("Adres\u00e1\u0159 na serveru:", (Font)null).a;
		fd1.c = new FormAttachment(0);
		fd1.e = new FormAttachment(this.serverField, 0, 16777216);

		Label l2 = new Label(this.shell, 0);
		l2.a("\u010c\u00edslo &portu:");
		this.portField = new Text(this.shell, 2052);
		// Port and path start disabled; ConnectListener enables them when the properties file
		// cannot be read or the connection fails.
		this.portField.b(Integer.toString(AppContext.defaultPort));
		this.portField.c(false);
		FormData fd2 = new FormData();
		this.portField.a(fd2);
		fd2.c = new FormAttachment(this.serverField, 0, 16384);
		fd2.d = new FormAttachment(this.serverField, 0, 131072);
		fd2.e = new FormAttachment(this.serverField, defaultWidth / 3);
		FormData fd3 = new FormData();
		l2.a(fd3);
		fd3.c = new FormAttachment(0);
		fd3.d = new FormAttachment(this.serverField, 0, 16384);
		fd3.e = new FormAttachment(this.portField, 0, 16777216);

		Label l3 = new Label(this.shell, 0);
		l3.a("&Adres\u00e1\u0159 na serveru:");
		this.pathField = new Text(this.shell, 2052);
		// The path text doubles as a tooltip describing the directory for *.fdb files.
		this.pathField.c("adres\u00e1\u0159 na serveru, kam se ukl\u00e1daj\u00ed datab\u00e1zov\u00e9 soubory *.fdb");
		this.pathField.c(false);
		FormData fd4 = new FormData();
		this.pathField.a(fd4);
		fd4.c = new FormAttachment(this.serverField, 0, 16384);
		fd4.a = AppContext.scale(250);
		fd4.e = new FormAttachment(this.portField, defaultWidth / 3);
		FormData fd5 = new FormData();
		l3.a(fd5);
		fd5.c = new FormAttachment(0);
		fd5.d = new FormAttachment(this.serverField, 0, 16384);
		fd5.e = new FormAttachment(this.pathField, 0, 16777216);

		Label l4 = new Label(this.shell, 0);
		l4.a("&U\u017eivatel:");
		this.userField = new Text(this.shell, 2052);
		this.userField.b(this.user);
		FormData fd6 = new FormData();
		this.userField.a(fd6);
		fd6.c = new FormAttachment(this.serverField, 0, 16384);
		fd6.d = new FormAttachment(this.serverField, 0, 131072);
		fd6.e = new FormAttachment(this.pathField, defaultWidth / 3);
		FormData fd7 = new FormData();
		l4.a(fd7);
		fd7.c = new FormAttachment(0);
		fd7.d = new FormAttachment(this.serverField, 0, 16384);
		fd7.e = new FormAttachment(this.userField, 0, 16777216);

		Label l5 = new Label(this.shell, 0);
		l5.a("&Heslo:");
		this.passwordField = new Text(this.shell, 4196356);
		this.passwordField.b(this.password);
		FormData fd8 = new FormData();
		this.passwordField.a(fd8);
		fd8.c = new FormAttachment(this.serverField, 0, 16384);
		fd8.d = new FormAttachment(this.serverField, 0, 131072);
		fd8.e = new FormAttachment(this.userField, defaultWidth / 3);
		FormData fd9 = new FormData();
		l5.a(fd9);
		fd9.c = new FormAttachment(0);
		fd9.d = new FormAttachment(this.serverField, 0, 16384);
		fd9.e = new FormAttachment(this.passwordField, 0, 16777216);

		this.okButton = new Button(this.shell, 0);
		this.okButton.a("&OK");
		this.okButton.b(GreenIcon.getImage());
		this.okButton.a(new ConnectListener(this));
		// Matches ServerTextListener so OK is disabled while the server name is empty at open, but
		// this check does not trim, unlike the listener.
		this.okButton.c(!this.serverField.C().isEmpty());
		FormData fd10 = new FormData();
		this.okButton.a(fd10);
		// OK ends 10 px left of the centre and Storno starts 10 px right, so the pair straddles
		// the middle.
		fd10.d = new FormAttachment(50, -10);
		fd10.a = AppContext.scale(90);
		fd10.e = new FormAttachment(this.passwordField, 2 * defaultWidth / 3);
		this.cancelButton = new Button(this.shell, 0);
		this.cancelButton.a("&Storno");
		this.cancelButton.b(RedDotIcon.getImage());
		this.cancelButton.a(new CancelListener3(this));
		FormData fd11 = new FormData();
		this.cancelButton.a(fd11);
		fd11.c = new FormAttachment(50, 10);
		fd11.a = AppContext.scale(90);
		fd11.e = new FormAttachment(this.okButton, 0, 128);

		this.shell.U();
		this.shell.aR();
		/* Vycentrování nad rodičovským oknem */
		if (this.parentShell != null) {
			Rectangle p = this.parentShell.ar();
			Rectangle r = this.shell.ar();
			// Centres over the parent, e.g. parent x=100 width 800 and dialog width 400 gives
			// x=100+400-200=300.
			this.shell.E(p.a + p.c / 2 - r.c / 2, p.b + p.d / 2 - r.d / 2);
		}
		this.shell.b(XpmIconOne.getImage());
		this.shell.bl();

		// Modal loop: open() blocks until a listener disposes the shell, sleeping only when no
		// event was dispatched; exceptions from dispatch are swallowed so the loop keeps running.
		while (!this.shell.bA()) {
			boolean dontSleep = true;
			Display display = Display.s();
			try {
				dontSleep = display.G();
			} catch (Exception localException) { }
			if (!dontSleep) {
				try {
					display.K();
				} catch (Exception localException1) { }
			}
		}
		this.shell.h();

		// 1 after a successful connect, otherwise 0 for cancel or close.
		return this.result;
	}
}
