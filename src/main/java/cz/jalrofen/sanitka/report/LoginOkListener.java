/*
 * Checks the login typed into the login dialog by fetching the user list from the Firebird server
 * stored at the dialog's index in the owner's lists, using Jaybird's user manager. On any failure
 * it shows an error box and closes the dialog without setting its result. On success it writes the
 * user and password back into the owner's lists at that index, sets result to 1 and closes the
 * dialog.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import java.util.Map;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.firebirdsql.management.FBUserManager;

// listener for OK button in login dialog

final class LoginOkListener implements SelectionListener {

  // dialog reference
  private CodeListImportLoginDialog dialog;

  // constructor
  LoginOkListener(final CodeListImportLoginDialog ownerDialog) {
    this.dialog = ownerDialog;
  }

  // nothing
  @Override
  public final void widgetDefaultSelected(final SelectionEvent e) {
  }

  // Connect to server
  @Override
  public final void widgetSelected(final SelectionEvent e) {
    final String user = this.dialog.userField.getText();
    final String password =
        this.dialog.passwordField.getText();
    // server description for error message
    String serverInfo = "?";
    try {
      // create Jaybird user manager
      final FBUserManager userManager = new FBUserManager();
      final String serverName =
          (String) this
          .dialog.owner.serverNames.get(this.dialog.index);
      final String portNumberString =
          (String) this
          .dialog.owner.ports.get(this.dialog.index);
      // A port text that is not a number is ignored and -1 stays, so "abc" passes -1 to setPort.
      int portNumber = -1;
      try {
        portNumber = Integer.parseInt(portNumberString);
      } catch (Exception e1) {
      }
      // Built before connecting so the error box can name the server; if a list lookup above
      // throws, it stays "?".
      serverInfo = "Firebird Server = " + serverName + ":" + portNumberString;
      userManager.setHost(serverName);
      userManager.setPort(portNumber);
      // set user name and password
      userManager.setUser(user);
      userManager.setPassword(password);
      // get users list
      final Map<?, ?> users =
          userManager.getUsers();
      // test if user exists and has access
      users.get(user.toUpperCase());
    }
    // show error
    catch (Exception e1) {
      final MessageBox dialog =
          new MessageBox(this.dialog.dialogShell, SWT.APPLICATION_MODAL
                                                        | SWT.ICON_ERROR | SWT.OK);
      dialog.setText(AppInfo.getAppName());
      dialog.setMessage("Heslo nebo jméno uživatele je chybně zadané.\n\n"
                     + serverInfo
                     + "\n"
                     + e1.getMessage());
      dialog.open();
      // The dialog also closes on failure, but result is not set here.
      this.dialog.dialogShell.close();
      return;
    }
    // on success set result and close dialog
    this.dialog.owner.users.set(
        this.dialog.index, user);
    // Credentials are stored only after getUsers has returned without error.
    this.dialog.owner.passwords.set(
        this.dialog.index, password);
    this.dialog.result = 1;
    this.dialog.dialogShell.close();

  }
}
