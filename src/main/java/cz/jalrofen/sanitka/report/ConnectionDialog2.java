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
 * Connection dialog. Its public host, port and path change only after a test connection succeeds,
 * and result becomes 1 only then.
 */
final class ConnectionDialog2 {
	int result;
	private Shell parentShell = null;
	Shell shell = null;
	Button okButton;
	private Button cancelButton;
	Text hostField, portField, pathField, userField, passwordField;
	public String host = EMPTY;
	public String port = EMPTY;
	public String path = EMPTY;
	public String user;
	public String password;
	private static final String EMPTY = ""; 

	public ConnectionDialog2(ImportDialog2 owner, Shell parentShell,
							 String user, String password) {
		this.parentShell = parentShell;
		this.user = user;
		this.password = password;
	}

	/**
	 * Returns result: 0 after Storno, or 1 once ConnectListener2 has connected.
	 */
	public final int open() {
		if (parentShell == null)
			shell = new Shell(67680);
		else
			shell = new Shell(parentShell, 67680);
		shell.a("Nové připojení");
		shell.a(new FieldTipListener(this));
		final int marg = AppContext.getMargin();
		FormLayout layout = new FormLayout();
		// The layout margin is two thirds of the app margin. Integer division applies, so a margin
		// of 10 gives 20 / 3 = 6.
		layout.e = layout.c = layout.d = layout.f = 2 * marg / 3;
		shell.a(layout);

		Label lhost = new Label(shell, 0);
		lhost.a("Jméno &serveru:");
		hostField = new Text(shell, 2052);
		hostField.a(new HostTextListener(this));
		FormData hostData = new FormData();
		hostField.a(hostData);
		hostData.c = new FormAttachment(lhost, marg / 2);
		hostData.a = AppContext.scale(130);
		hostData.e = new FormAttachment(0);
		FormData lhostData = new FormData();
		lhost.a(lhostData);
		// label column as wide as the longest label text
		lhostData.a = AppContext.textExtent("Adresář na serveru:", (org.eclipse.swt.d.f) null).a;
		lhostData.c = new FormAttachment(0);
		lhostData.e = new FormAttachment(hostField, 0, 16777216);

		Label lport = new Label(shell, 0);
		lport.a("Číslo &portu:");
		portField = new Text(shell, 2052);
		portField.b(Integer.toString(AppContext.defaultPort));
		portField.c(false);
		FormData portData = new FormData();
		portField.a(portData);
		// Every field below the host row takes its alignment from hostField, so resizing hostField
		// moves the whole column.
		portData.c = new FormAttachment(hostField, 0, 16384);
		portData.d = new FormAttachment(hostField, 0, 131072);
		// Each row attaches to the field above it with a gap of marg / 3.
		portData.e = new FormAttachment(hostField, marg / 3);
		FormData lportData = new FormData();
		lport.a(lportData);
		lportData.c = new FormAttachment(0);
		lportData.d = new FormAttachment(hostField, 0, 16384);
		lportData.e = new FormAttachment(portField, 0, 16777216);
		
		Label lpath = new Label(shell, 0);
		lpath.a("&Adresář na serveru:");
		pathField = new Text(shell, 2052);
		pathField.c("adresář na serveru, kam se ukládají databázové soubory *.fdb");
		pathField.c(false);
		FormData pathData = new FormData();
		pathField.a(pathData);
		pathData.c = new FormAttachment(hostField, 0, 16384);
		pathData.a = AppContext.scale(250);
		pathData.e = new FormAttachment(portField, marg / 3);
		FormData lpathData = new FormData();
		lpath.a(lpathData);
		lpathData.c = new FormAttachment(0);
		lpathData.d = new FormAttachment(hostField, 0, 16384);
		lpathData.e = new FormAttachment(pathField, 0, 16777216);

		Label luser = new Label(shell, 0);
		luser.a("&Uživatel:");
		userField = new Text(shell, 2052);
		userField.b(user);
		FormData userData = new FormData();
		userField.a(userData);
		userData.c = new FormAttachment(hostField, 0, 16384);
		userData.d = new FormAttachment(hostField, 0, 131072);
		userData.e = new FormAttachment(pathField, marg / 3);
		FormData luserData = new FormData();
		luser.a(luserData);
		luserData.c = new FormAttachment(0);
		luserData.d = new FormAttachment(hostField, 0, 16384);
		luserData.e = new FormAttachment(userField, 0, 16777216);

		Label lheslo = new Label(shell, 0);
		lheslo.a("&Heslo:");
		final int noecho = 4196356;
		passwordField = new Text(shell, noecho);
		passwordField.b(password);
		FormData passwordData = new FormData();
		passwordField.a(passwordData);
		passwordData.c = new FormAttachment(hostField, 0, 16384);
		passwordData.d = new FormAttachment(hostField, 0, 131072);
		passwordData.e = new FormAttachment(userField, marg / 3);
		FormData lhesloData = new FormData();
		lheslo.a(lhesloData);
		lhesloData.c = new FormAttachment(0);
		lhesloData.d = new FormAttachment(hostField, 0, 16384);
		lhesloData.e = new FormAttachment(passwordField, 0, 16777216);

		okButton = new Button(shell, 0);
		okButton.a("&OK");
		okButton.b(GreenIcon.getImage());
		okButton.a(new ConnectListener2(this));
		// OK starts from the same host test that HostTextListener repeats later.
		okButton.c(!hostField.C().isEmpty());
		FormData okData = new FormData();
		okButton.a(okData);
		// OK is offset -10 and Storno +10 from the 50% position, leaving 20 px between them.
		okData.d = new FormAttachment(50, -10);
		okData.a = AppContext.scale(90);
		okData.e = new FormAttachment(passwordField, 2 * marg / 3);
		cancelButton = new Button(shell, 0);
		cancelButton.a("&Storno");
		cancelButton.b(RedDotIcon.getImage());
		cancelButton.a(new CancelListener13(this));
		FormData cancelData = new FormData();
		cancelButton.a(cancelData);
		cancelData.c = new FormAttachment(50, 10);
		cancelData.a = AppContext.scale(90);
		cancelData.e = new FormAttachment(okButton, 0, 128);
		
		shell.U();
		shell.aR();
		// center the dialog over the parent shell
		Rectangle parent = parentShell.ar();
		Rectangle bounds = shell.ar();
		shell.E(parent.a + parent.c / 2 - bounds.c / 2,
					  parent.b + parent.d / 2 - bounds.d / 2);
		shell.b(XpmIconOne.getImage());
		shell.bl();
		// Exceptions from either call are swallowed, so the loop keeps going until shell.bA() ends
		// it. ret starts true, so an exception from G() skips K() on that pass.
		while (!shell.bA()) {
			boolean ret = true;
			Display display = Display.s();
			try { ret = display.G(); } catch (Exception e) { }
			if (!ret) {
				try { display.K(); } catch (Exception e) { } 
			} 
		}
		shell.h();
		return result;
	}
}
