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

/**
 * Login dialog. showLogin blocks in its own event loop until the shell is disposed and then
 * returns result.
 */
public final class LoginDialog2 {

	int result = 0;
	private Shell parent = null;
	Shell shell = null;

	Button okButton;
	private Button cancelButton;

	Text userField;
	Text passwordField;

	public LoginDialog2() {
	}

	public LoginDialog2(Shell parent) {
		this.parent = parent;
	}

	public int showLogin() {
		if (parent == null)
			shell = new Shell(67680);
		else
			shell = new Shell(parent, 67680);
		shell.a("Přihlášení");
		shell.a(new DialogEventHandler(this));
		int lineHeight = AppContext.getRowHeight();
		FormLayout dl = new FormLayout();
		// All four form margins are two thirds of a row height.
		dl.c = dl.d = dl.f = dl.e = lineHeight * 2 / 3;
		shell.a(dl);

		Label userLabel = new Label(shell, 0);
		userLabel.a("&Uživatel:");
		userField = new Text(shell, 2052);
		FormData fl = new FormData();
		fl.c = new FormAttachment(userLabel, lineHeight / 2);
		fl.d = new FormAttachment(100);
		fl.e = new FormAttachment(0);
		userField.a(fl);
		fl = new FormData();
		userLabel.a(fl);
		fl.c = new FormAttachment(0);
		fl.e = new FormAttachment(userField, 0, 16777216);

		Label passLabel = new Label(shell, 0);
		passLabel.a("&Heslo:");
		passwordField = new Text(shell, 4196356);
		// Prefills the stored user name and then acts on the password field. Any failure leaves
		// both fields empty.
		try {
			userField.b(AppInfo.service.getValue("User",
					null));
			passwordField.a();
		} catch (Exception ex2) {
		}
		fl = new FormData();
		passwordField.a(fl);
		fl.c = new FormAttachment(userField, 0, 16384);
		fl.d = new FormAttachment(userField, 0, 131072);
		fl.e = new FormAttachment(userField, 15);
		fl = new FormData();
		passLabel.a(fl);
		fl.c = new FormAttachment(0);
		fl.d = new FormAttachment(userField, 0, 16384);
		fl.e = new FormAttachment(passwordField, 0, 16777216);

		okButton = new Button(shell, 8);
		okButton.a("&OK");
		okButton.b(GreenIcon.getImage());
		okButton.a(new LoginListener2(this));
		FormData okl = new FormData();
		okButton.a(okl);
		// OK ends 10 pixels left of the centre line and Cancel starts 10 pixels right of it, so
		// the pair straddles the middle.
		okl.d = new FormAttachment(50, -10);
		okl.a = AppContext.scale(90);
		okl.e = new FormAttachment(passwordField, lineHeight * 2 / 3);

		cancelButton = new Button(shell, 264);
		cancelButton.a("&Storno");
		cancelButton.c("ukončit aplikaci");
		cancelButton.b(RedDotIcon.getImage());
		cancelButton.a(new ParentCloseListener(this));
		FormData cblp = new FormData();
		cancelButton.a(cblp);
		cblp.c = new FormAttachment(50, 10);
		cblp.a = AppContext.scale(90);
		cblp.e = new FormAttachment(okButton, 0, 128);

		shell.U();
		shell.aR();
		if (parent != null) {
			Rectangle ps = parent.ar();
			Rectangle ds = shell.ar();
			shell.E(ps.a + ps.c / 2 - ds.c / 2, ps.b + ps.d / 2 - ds.d / 2);
		}
		shell.b(FolderIcon.getImage());

		Shell dp = shell;
		dp.bl();
		// Exceptions from event dispatch are swallowed so the login loop keeps running.
		while (!dp.bA()) {
			boolean runFlag = true;
			Display d = Display.s();
			try {
				runFlag = d.G();
			} catch (Exception e) {
			}
			if (!runFlag) {
				try {
					d.K();
				} catch (Exception e) {
				}
			}
		}
		shell.h();
		return result;
	}

}
