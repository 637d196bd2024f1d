/*
 * Shows a modal form for a new user's login name, first name, surname and password, and blocks in
 * its own event loop until the window is closed. The listener classes work on this object's
 * package-visible fields. The two modify listeners enable OK only when username and password both
 * hold text. The submit listener copies the field texts into the public strings and sets result to
 * 1, and the cancel listener only closes the shell. Callers take result from open() and then read
 * the public strings.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.sanitka.AppContext;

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

	/**
	 * Starts at 0 and becomes 1 only in the submit listener; open() does not reset it between
	 * calls.
	 */
	int result = 0;
	private Shell parentShell = null;
	Shell shell = null;

	Text usernameField;
	Text firstNameField;
	Text surnameField;
	Text passwordField;

	Button okButton;

	private Button cancelButton;

	/**
	 * These four are overwritten only on submit and keep their initial values after a cancel.
	 */
	public String username = "";
	public String firstName = "";
	public String surname = "";
	public String password = "";


	public NewUserDialog() {
	}


	public NewUserDialog(Shell parent) {
		parentShell = parent;
	}


	/**
	 * Builds a fresh shell and widgets on every call and returns only after the shell has been
	 * disposed, either by a listener or by the window's close box.
	 */
	public final int open() {
		// Prepare shell
		if (parentShell == null)
			shell = new Shell(SWT.CLOSE | SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER);
		else
			shell = new Shell(parentShell, SWT.CLOSE | SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER);
		shell.setText("Nový uživatel");
		shell.addTraverseListener(new NewUserDialogKeyListener(this));

		// All spacing comes from the row height: with unit 24 the margins are 16 pixels, the
		// username field is 192 wide and sits 12 pixels right of its label.
		int unit = AppContext.getRowHeight();
		
		// Form
		FormLayout layout = new FormLayout();
		layout.marginRight = layout.marginLeft = layout.marginTop = layout.marginBottom = 2*unit/3;

		shell.setLayout(layout);
		
		// Username field
		Label usernameLabel = new Label(shell, 0);
		usernameLabel.setText("");
		usernameField = new Text(shell, SWT.BORDER | SWT.SINGLE);
		usernameField.addModifyListener(new UsernameModifyListener(this));
		FormData cp = new FormData();
		usernameField.setLayoutData(cp);
		// Placing the username field relative to its label lets that label's width set the input
		// column's left edge, and the other fields copy this field's edges.
		cp.left = new FormAttachment(usernameLabel, unit/2);
		cp.width = 8*unit;
		cp.top = new FormAttachment(0);
		
		FormData ln = new FormData();
		usernameLabel.setLayoutData(ln);
		ln.left = new FormAttachment(0);
		ln.top = new FormAttachment(usernameField, 0, 1<<24);
		
		
		// First name field
		Label firstNameLabel = new Label(shell, 0);
		firstNameLabel.setText("&Křestní jméno:");
		firstNameField = new Text(shell, SWT.BORDER | SWT.SINGLE);
		FormData inp = new FormData();
		firstNameField.setLayoutData(inp);
		// Each later field sits 10 pixels below the one before it, chaining the column from top to
		// bottom.
		inp.top = new FormAttachment(usernameField, 10);
		inp.left = new FormAttachment(usernameField, 0, SWT.LEFT);
		inp.right = new FormAttachment(usernameField, 0, SWT.RIGHT);

		FormData ln2 = new FormData();
		firstNameLabel.setLayoutData(ln2);
		ln2.top = new FormAttachment(firstNameField, 0, 1<<24);
		ln2.left = new FormAttachment(0);
		// Labels run from the left margin to the input column's left edge.
		ln2.right = new FormAttachment(usernameField, 0, SWT.LEFT);
		
		
		// Surname field
		Label surnameLabel = new Label(shell, 0);
		surnameLabel.setText("");
		surnameField = new Text(shell, SWT.BORDER | SWT.SINGLE);
		FormData surn = new FormData();
		surnameField.setLayoutData(surn);
		surn.top = new FormAttachment(firstNameField, 10);
		surn.left = new FormAttachment(usernameField, 0, SWT.LEFT);
		surn.right = new FormAttachment(usernameField, 0, SWT.RIGHT);

		FormData ln22 = new FormData();
		surnameLabel.setLayoutData(ln22);
		ln22.top = new FormAttachment(surnameField, 0, 1<<24);
		ln22.left = new FormAttachment(0);
		ln22.right = new FormAttachment(usernameField, 0, SWT.LEFT);

		// Password field
		Label passwordLabel = new Label(shell, 0);
		passwordLabel.setText("&Heslo:");
		passwordField = new Text(shell, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
		passwordField.addModifyListener(new PasswordModifyListener(this));
		FormData passp = new FormData();
		passwordField.setLayoutData(passp);
		passp.top = new FormAttachment(surnameField, 10);
		passp.left = new FormAttachment(usernameField, 0, SWT.LEFT);
		passp.right = new FormAttachment(usernameField, 0, SWT.RIGHT);
		
		FormData ln3 = new FormData();
		passwordLabel.setLayoutData(ln3);
		ln3.top = new FormAttachment(passwordField, 0, 1<<24);
		ln3.left = new FormAttachment(0);
		ln3.right = new FormAttachment(usernameField, 0, SWT.LEFT);

		// Ok
		okButton = new Button(shell, SWT.PUSH);
		// These fixed bounds are replaced when the FormLayout lays out the shell; the FormData
		// below decides the real position.
		okButton.setBounds(new Rectangle(60, 9*unit-24, 90, unit));
		okButton.setText("");
		okButton.setImage(GreenIcon.getImage());
		// Stays disabled until both username and password contain text; the modify listeners on
		// those two fields toggle it.
		okButton.setEnabled(false);
		okButton.addSelectionListener(new NewUserSubmitListener(this));
		FormData btnp0 = new FormData();
		okButton.setLayoutData(btnp0);
		// OK ends 10 pixels left of the centre line and Cancel starts 10 pixels right of it, so
		// the pair stays centred with a 20 pixel gap.
		btnp0.right = new FormAttachment(50, -10);
		btnp0.width = AppContext.scale(90);
		btnp0.top = new FormAttachment(passwordField, 2*unit/3);

		// Cancel
		cancelButton = new Button(shell, SWT.PUSH | SWT.CANCEL);
		cancelButton.setBounds(new Rectangle(170, 9*unit-24, 90, unit));
		cancelButton.setText("&Storno");
		cancelButton.setImage(RedDotIcon.getImage());
		cancelButton.addSelectionListener(new NewUserCancelListener(this));
		FormData btnp2 = new FormData();
		cancelButton.setLayoutData(btnp2);
		btnp2.left = new FormAttachment(50, 10);
		btnp2.width = AppContext.scale(90);
		btnp2.top = new FormAttachment(okButton, 0, SWT.TOP);
		
		// Show window
		shell.layout();
		// pack sizes the shell to the form's preferred size, which the centring below relies on.
		shell.pack();
		if (parentShell != null) {
			Rectangle parent = parentShell.getBounds();
			Rectangle window = shell.getBounds();
			// Centres the dialog over its parent: a parent at x 100 that is 800 wide and a dialog
			// 300 wide give x = 100 + 400 − 150 = 350.
			shell.setLocation(parent.x+parent.width/2-window.width/2, parent.y+parent.height/2-window.height/2);
		}
		shell.setImage(cz.jalrofen.icons.FolderIcon.getImage());
		shell.open();

		// Modal loop: dispatches events until a listener closes the shell and sleeps when the
		// queue is empty; exceptions from dispatch or sleep are discarded so the loop keeps
		// running.
		while (!shell.isDisposed()) {
			boolean ok = true;
			Display display = Display.getDefault();
			try {
				ok = display.readAndDispatch();
			} catch (Exception ex) {
			}
			if (!ok) {
				try {
					display.sleep();
				} catch (Exception ex) {
				}
			}
		}

		shell.dispose();
		return result;
	}

}
