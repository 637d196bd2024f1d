/*
 * Asks for a user name and password for one entry of the owner's server list in a modal dialog,
 * and blocks until that dialog is disposed. The constructor stores the owner, the parent shell and
 * the server index, and makes the parent visible. open builds the controls, pre-fills the user
 * name and passes the dialog itself to the key, OK and cancel listeners. It then runs its own
 * event loop and returns result, which open never changes.
 */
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

final class CodeListImportLoginDialog {

  // reference to parent dialog
  final CodeListImportDialog owner;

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
  public CodeListImportLoginDialog(final CodeListImportDialog owner,
                         final Shell parent, int index) {
    this.owner = owner;
    // result starts at 0, so a dialog that closes without anything changing it reports not
    // confirmed.
    result = 0;
    parentShell = null;
    dialogShell = null;
    parentShell = parent;
    // The parent is shown before the dialog is built, since open centres the dialog on the
    // parent's bounds.
    parentShell.setVisible(true);
    this.index = index;
  }

  // open dialog
  public final int open() {

    // save this
    final CodeListImportLoginDialog _this = this;

    // get unit size
    final int unit = AppContext.getRowHeight();

    // create dialog shell
    if (_this.parentShell == null) {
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
    _this.dialogShell.setSize(new Point(300, 8 * unit));
    // Centres the 300-pixel-wide dialog on the parent: for a parent at x 100 with width 800, x =
    // 100 + 400 - 150 = 350. The height of 8 row units set above goes through the same sum
    // vertically.
    final Rectangle parentBounds = parentShell.getBounds();
    final Rectangle bounds =
        _this.dialogShell.getBounds();
    _this.dialogShell
    .setLocation(parentBounds.x
       + (parentBounds.width / 2)
       - (bounds.width / 2),
       parentBounds.y
       + (parentBounds.height / 2)
       - (bounds.height / 2));

    // set dialog shell title
    _this.dialogShell.setText("Přihlášení k serveru");

    // attach dialog traverse listener
    _this.dialogShell
    .addTraverseListener(new LoginDialogKeyListener(_this));

    // create display user label
    Label displayUserLabel = new Label(_this.dialogShell, 0);
    // The & marks the mnemonic letter, which moves focus to the user field created next.
    displayUserLabel.setText("&Uživatel:");
    final Rectangle displayUserLabelBounds =
        new Rectangle(15, 1 * unit, 80, unit);
    displayUserLabel.setBounds(displayUserLabelBounds);

    // create display user field
    _this.userField =
        new Text(_this.dialogShell, SWT.BORDER | SWT.SINGLE);
    // Controls sit on rows 1, 3 and 5 of the row unit, and the small negative offsets (-3, -6, -8)
    // nudge fields and buttons up against their labels.
    final Rectangle displayUserFieldBounds =
        new Rectangle(100, 1 * unit - 3, 170, unit);
    _this.userField.setBounds(displayUserFieldBounds);

    // create password label
    Label passwordLabel = new Label(_this.dialogShell, 0);
    passwordLabel.setText("&Heslo:");
    final Rectangle passwordLabelBounds =
        new Rectangle(15, 3 * unit - 3, 80, unit);
    passwordLabel.setBounds(passwordLabelBounds);

    // create password field
    _this.passwordField =
        new Text(_this.dialogShell, SWT.BORDER | SWT.PASSWORD
                                                   | SWT.SINGLE);
    final Rectangle passwordFieldBounds =
        new Rectangle(100, 3 * unit - 6, 170, unit);
    _this.passwordField
    .setBounds(passwordFieldBounds);

    // initialize controls
    try {
      // user name of selected server
      String selectedUser = null;
      // owner.users is read at the same index as the server list. A null or empty name falls back
      // to AppContext.defaultUser. Any exception in this block leaves the user field empty and
      // skips the focus call.
      selectedUser =
          (String) owner.users.get(_this.index);
      if (selectedUser == null || selectedUser.isEmpty()) {
        selectedUser = AppContext.defaultUser;
      }
      _this.userField.setText(selectedUser);
      // Focus goes to the password, the one field left blank.
      _this.passwordField.setFocus();
    } catch (Exception e) {
    }

    // create ok button
    _this.okButton =
        new Button(_this.dialogShell, SWT.PUSH);
    final Rectangle okBounds =
        new Rectangle(50, 5 * unit - 8, 90, unit);
    _this.okButton.setBounds(okBounds);
    _this.okButton.setText("&OK");
    _this.okButton.setImage(GreenIcon.getImage());
    // LoginOkListener, ImportServerLoginCancelListener and the traverse listener all receive this
    // dialog. The loop below ends only once dialogShell is disposed, and result is read after
    // that.
    _this.okButton.addSelectionListener(new LoginOkListener(_this));

    // create cancel button
    _this.cancelButton =
        new Button(_this.dialogShell, SWT.CANCEL | SWT.PUSH);
    final Rectangle cancelBounds =
        new Rectangle(160, 5 * unit - 8, 90, unit);
    _this.cancelButton.setBounds(cancelBounds);
    _this.cancelButton.setText("&Storno");
    _this.cancelButton
    .setImage(RedDotIcon.getImage());
    _this.cancelButton
    .addSelectionListener(new ImportServerLoginCancelListener(_this));

    // set dialog icon
    _this.dialogShell.setImage(FolderIcon.getImage());

    // open dialog
    _this.dialogShell.open();

    // wait until dialog is closed
    while (!_this.dialogShell.isDisposed()) {
      // readAndDispatch handles one pending event and returns false when none is waiting, and then
      // the thread sleeps until the next one. Exceptions from either call are dropped, so the loop
      // keeps running until the shell is disposed. dispatched starts true so that a failed
      // dispatch does not sleep.
      boolean dispatched = true;
      final Display display = Display.getDefault();
      try {
        dispatched = display.readAndDispatch();
      } catch (Exception e) {
      }
      if (!dispatched) {
        try {
          display.sleep();
        } catch (Exception e) {
        }
      }
    }

    _this.dialogShell.dispose();

    // Returns 0 unless result was changed while the dialog was open.
    return _this.result;

  }

}
