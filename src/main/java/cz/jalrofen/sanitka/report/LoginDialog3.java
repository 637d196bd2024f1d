package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.FolderIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

// dialog for giving login
// username and password for
// edit server settings

final class LoginDialog3 {

  // reference to parent dialog
  final ImportDialog2 owner;

  // dialog result, 1 means confirmed
  int result;

  // Dialog's shells
  private Shell parentShell;
  Shell dialogShell;

  // dialog's buttons
  Button okButton;
  private Button cancelButton;

  // dialog's controls
  Text userField;
  Text passwordField;

  // index of server in list of servers
  final int index;

  // constructor
  public LoginDialog3(final ImportDialog2 owner,
                         final Shell parent, int index) {
    this.owner = owner;
    result = 0;
    parentShell = null;
    dialogShell = null;
    parentShell = parent;
    // Passing true to the owner shell before this dialog opens.
    parentShell.d(true);
    this.index = index;
  }

  // open dialog
  public final int open() {

    // save this
    final LoginDialog3 _this = this;

    // get unit size
    final int unit = AppContext.getUnit();

    // create dialog shell
    if (_this.parentShell == null) {
      // Without a parent the shell is top-level; APPLICATION_MODAL blocks input to the other
      // windows either way.
      _this.dialogShell =
          new Shell(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL
                            | SWT.APPLICATION_MODAL);
    } else {
      _this.dialogShell =
          new Shell(_this.parentShell, SWT.DIALOG_TRIM
                                                | SWT.APPLICATION_MODAL
                                                | SWT.APPLICATION_MODAL);

    }
    // set dialog size and position
    _this.dialogShell.c(new Point(300, 8 * unit));
    // Centers over the parent: x = parent.x + parent.width/2 - width/2, e.g. 100 + 400 - 150 =
    // 350.
    final Rectangle parentBounds = parentShell.ar();
    final Rectangle bounds =
        _this.dialogShell.ar();
    _this.dialogShell
    .E(parentBounds.a
       + (parentBounds.c / 2)
       - (bounds.c / 2),
       parentBounds.b
       + (parentBounds.d / 2)
       - (bounds.d / 2));

    // set dialog shell title
    _this.dialogShell.a("Přihlášení k serveru");

    // attach dialog traverse listener
    _this.dialogShell
    .a(new LoginDialogKeyListener(_this));

    // create display user label
    Label displayUserLabel = new Label(_this.dialogShell, 0);
    displayUserLabel.a("&Uživatel:");
    final Rectangle displayUserLabelBounds =
        new Rectangle(15, 1 * unit, 80, unit);
    displayUserLabel.a(displayUserLabelBounds);

    // create display user field
    _this.userField =
        new Text(_this.dialogShell, SWT.BORDER | SWT.SINGLE);
    // The offsets of 3 and 6 pixels nudge the text fields up to line up with their labels at each
    // row of `unit` height.
    final Rectangle displayUserFieldBounds =
        new Rectangle(100, 1 * unit - 3, 170, unit);
    _this.userField.a(displayUserFieldBounds);

    // create password label
    Label passwordLabel = new Label(_this.dialogShell, 0);
    passwordLabel.a("&Heslo:");
    final Rectangle passwordLabelBounds =
        new Rectangle(15, 3 * unit - 3, 80, unit);
    passwordLabel.a(passwordLabelBounds);

    // create password field
    _this.passwordField =
        new Text(_this.dialogShell, SWT.BORDER | SWT.PASSWORD
                                                   | SWT.SINGLE);
    final Rectangle passwordFieldBounds =
        new Rectangle(100, 3 * unit - 6, 170, unit);
    _this.passwordField
    .a(passwordFieldBounds);

    // initialize controls
    try {
      // user name of selected server
      String selectedUser = null;
      // An index out of range throws here and leaves the fields empty; the dialog still opens.
      selectedUser =
          owner.users.get(_this.index);
      if (selectedUser == null || selectedUser.isEmpty()) {
        // A user that is null or empty falls back to the application default user.
        selectedUser = AppContext.defaultUser;
      }
      _this.userField.b(selectedUser);
      // The password field is always emptied, so a stored password is never prefilled.
      _this.passwordField.a();
    } catch (Exception e) {
    }

    // create ok button
    _this.okButton =
        new Button(_this.dialogShell, SWT.PUSH);
    final Rectangle okBounds =
        new Rectangle(50, 5 * unit - 8, 90, unit);
    _this.okButton.a(okBounds);
    _this.okButton.a("&OK");
    _this.okButton.b(GreenIcon.getImage());
    _this.okButton.a(new LoginOkListener(_this));

    // create cancel button
    _this.cancelButton =
        new Button(_this.dialogShell, SWT.CANCEL | SWT.PUSH);
    final Rectangle cancelBounds =
        new Rectangle(160, 5 * unit - 8, 90, unit);
    _this.cancelButton.a(cancelBounds);
    _this.cancelButton.a("&Storno");
    _this.cancelButton
    .b(RedDotIcon.getImage());
    _this.cancelButton
    .a(new CancelListener12(_this));

    // set dialog icon
    _this.dialogShell.b(FolderIcon.getImage());

    // open dialog
    _this.dialogShell.bl();

    // wait until dialog is closed
    while (!_this.dialogShell.bA()) {
      // Standard SWT modal loop: dispatch pending events and sleep when none are queued, until an
      // OK or Cancel listener disposes the shell.
      boolean dispatched = true;
      final Display display = Display.s();
      try {
        dispatched = display.G();
      } catch (Exception e) {
      }
      if (!dispatched) {
        try {
          display.K();
        } catch (Exception e) {
        }
      }
    }

    // The shell is already disposed when the loop exits; this call runs on a disposed shell.
    _this.dialogShell.h();

    // 1 only when LoginOkListener accepted the credentials; 0 after cancel, failure or closing the
    // window.
    return _this.result;

  }

}
