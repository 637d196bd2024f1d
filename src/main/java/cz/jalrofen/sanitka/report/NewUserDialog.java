package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.sanitka.App;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class NewUserDialog {

	int result = 0;
	private Shell parentShell = null;
	Shell shell = null;

	Text usernameField;
	Text firstNameField;
	Text surnameField;
	Text passwordField;

	Button okButton;

	private Button cancelButton;

	public String username = "";
	public String firstName = "";
	public String surname = "";
	public String password = "";


	public NewUserDialog() {
	}


	public NewUserDialog(Shell parent) {
		parentShell = parent;
	}


	public final int open() {
		// Prepare shell
		if (parentShell == null)
			shell = new Shell(SWT.CLOSE | SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER);
		else
			shell = new Shell(parentShell, SWT.CLOSE | SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER);
		shell.a("Nový uživatel");
		shell.a(new DialogKeyListener2(this));

		int unit = App.getLineHeight();
		
		// Form
		FormLayout layout = new FormLayout();
		layout.e = layout.c = layout.d = layout.f = 2*unit/3;

		shell.a(layout);
		
		// Username field
		Label usernameLabel = new Label(shell, 0);
		usernameLabel.a("");
		usernameField = new Text(shell, SWT.BORDER | SWT.SINGLE);
		usernameField.a(new UsernameModifyListener(this));
		FormData cp = new FormData();
		usernameField.a(cp);
		cp.c = new FormAttachment(usernameLabel, unit/2);
		cp.a = 8*unit;
		cp.e = new FormAttachment(0);
		
		FormData ln = new FormData();
		usernameLabel.a(ln);
		ln.c = new FormAttachment(0);
		ln.e = new FormAttachment(usernameField, 0, 1<<24);
		
		
		// First name field
		Label firstNameLabel = new Label(shell, 0);
		firstNameLabel.a("&Křestní jméno:");
		firstNameField = new Text(shell, SWT.BORDER | SWT.SINGLE);
		FormData inp = new FormData();
		firstNameField.a(inp);
		inp.e = new FormAttachment(usernameField, 10);
		inp.c = new FormAttachment(usernameField, 0, SWT.LEFT);
		inp.d = new FormAttachment(usernameField, 0, SWT.RIGHT);

		FormData ln2 = new FormData();
		firstNameLabel.a(ln2);
		ln2.e = new FormAttachment(firstNameField, 0, 1<<24);
		ln2.c = new FormAttachment(0);
		ln2.d = new FormAttachment(usernameField, 0, SWT.LEFT);
		
		
		// Surname field
		Label surnameLabel = new Label(shell, 0);
		surnameLabel.a("");
		surnameField = new Text(shell, SWT.BORDER | SWT.SINGLE);
		FormData surn = new FormData();
		surnameField.a(surn);
		surn.e = new FormAttachment(firstNameField, 10);
		surn.c = new FormAttachment(usernameField, 0, SWT.LEFT);
		surn.d = new FormAttachment(usernameField, 0, SWT.RIGHT);

		FormData ln22 = new FormData();
		surnameLabel.a(ln22);
		ln22.e = new FormAttachment(surnameField, 0, 1<<24);
		ln22.c = new FormAttachment(0);
		ln22.d = new FormAttachment(usernameField, 0, SWT.LEFT);

		// Password field
		Label passwordLabel = new Label(shell, 0);
		passwordLabel.a("&Heslo:");
		passwordField = new Text(shell, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
		passwordField.a(new PasswordModifyListener(this));
		FormData passp = new FormData();
		passwordField.a(passp);
		passp.e = new FormAttachment(surnameField, 10);
		passp.c = new FormAttachment(usernameField, 0, SWT.LEFT);
		passp.d = new FormAttachment(usernameField, 0, SWT.RIGHT);
		
		FormData ln3 = new FormData();
		passwordLabel.a(ln3);
		ln3.e = new FormAttachment(passwordField, 0, 1<<24);
		ln3.c = new FormAttachment(0);
		ln3.d = new FormAttachment(usernameField, 0, SWT.LEFT);

		// Ok
		okButton = new Button(shell, SWT.PUSH);
		okButton.a(new Rectangle(60, 9*unit-24, 90, unit));
		okButton.a("");
		okButton.b(GreenIcon.getImage());
		okButton.c(false);
		okButton.a(new NewUserSubmitListener(this));
		FormData btnp0 = new FormData();
		okButton.a(btnp0);
		btnp0.d = new FormAttachment(50, -10);
		btnp0.a = App.scale(90);
		btnp0.e = new FormAttachment(passwordField, 2*unit/3);

		// Cancel
		cancelButton = new Button(shell, SWT.PUSH | SWT.CANCEL);
		cancelButton.a(new Rectangle(170, 9*unit-24, 90, unit));
		cancelButton.a("&Storno");
		cancelButton.b(RedDotIcon.getImage());
		cancelButton.a(new NewUserCancelListener(this));
		FormData btnp2 = new FormData();
		cancelButton.a(btnp2);
		btnp2.c = new FormAttachment(50, 10);
		btnp2.a = App.scale(90);
		btnp2.e = new FormAttachment(okButton, 0, SWT.TOP);
		
		// Show window
		shell.U();
		shell.aR();
		if (parentShell != null) {
			Rectangle parent = parentShell.ar();
			Rectangle window = shell.ar();
			shell.E(parent.a+parent.c/2-window.c/2, parent.b+parent.d/2-window.d/2);
		}
		shell.b(cz.jalrofen.icons.FolderIcon.getImage());
		shell.bl();

		while (!shell.bA()) {
			boolean ok = true;
			Display display = Display.s();
			try {
				ok = display.G();
			} catch (Exception ex) {
			}
			if (!ok) {
				try {
					display.K();
				} catch (Exception ex) {
				}
			}
		}

		shell.h();
		return result;
	}

}
