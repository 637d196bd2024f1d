/*
 * Verifies the credentials typed into a PasswordDialog and, on success, marks the dialog
 * authenticated, closes it and calls its onSuccess. A JDBC connection to system.fdb in
 * AppContext.dbPath is tried first; if that fails, a user-manager logon to the server and port
 * from the stored settings is tried, and only when both fail is a wrong-password box shown.
 * Unexpected errors are logged, not shown.
 */
package cz.jalrofen.sanitka.report;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.firebirdsql.management.FBUserManager;
import org.firebirdsql.management.User;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

/**
 * Ok button listener
 */
final class PasswordOkListener implements SelectionListener {
	
	/**
	 * Dialog instance
	 */
	private PasswordDialog owner = null;

	/**
	 * Constructor
	 * 
	 * @param owner Dialog instance
	 */
	PasswordOkListener(PasswordDialog owner) {
		this.owner = owner;
	}
	
	/**
	 * Handle event
	 * 
	 * @param evt Event object
	 */
	@Override
	public final void widgetDefaultSelected(SelectionEvent evt) {
	}
	
	/**
	 * Handle event
	 * 
	 * @param evt Event object
	 */
	@Override
	public final void widgetSelected(SelectionEvent evt) {
		try {
			PasswordDialog aThis = this.owner;
			String user = aThis.userField.getText();
			String password = aThis.passwordField.getText();
			// Without a database directory no check is attempted; the dialog stays open behind an
			// error box.
			if (AppContext.dbPath.length() == 0) {
				MessageBox box1 = new MessageBox(aThis.shell, 65569);
				box1.setText(AppInfo.getAppName());
				box1.setMessage("Adresář pro ukládání souborů na serveru není zadán");
				box1.open();
				return;
			}
			boolean badPassword = true;
			try {
				try {
					// If password is good, following code will success
					String URL = "jdbc:firebirdsql:" + AppContext.host + "/" 
			                 + AppContext.port + ":" + AppContext.dbPath + "/system.fdb" 
			                 + "?lc_ctype=WIN1250";
					// E.g. host "srv", port 3050 and directory "/data" give
					// "jdbc:firebirdsql:srv/3050:/data/system.fdb?lc_ctype=WIN1250"; the
					// connection is closed at once because opening it is the whole test.
					Connection conn = DriverManager.getConnection(URL, user, password);
					conn.close();
					badPassword = false;
				}
				catch (Exception ex) {
					AppContext.logError("system.fdb connection attempt failed", ex);
				}
				if (badPassword) {
					String server = "", portText = "";
					try {
						server = AppInfo.service.getString("Server", "");
						portText = AppInfo.service.getString("Port", null);
						int port = 0;
						try {
							// A missing or non-numeric stored port falls back to AppContext.port.
							port = Integer.parseInt(portText);
						}
						catch (Exception ex) {
							port = AppContext.port;
						}
						FBUserManager userManager = new FBUserManager();
						// Connect to server
						userManager.setHost(server);
						userManager.setPort(port);
						userManager.setUser(user);
						userManager.setPassword(password);
						// Verify user's credentials
						Map users = userManager.getUsers();
						// Fetching the user list without an exception is what counts as a valid
						// logon here.
						User userObj = (User)users.get(user.toUpperCase());
					}
					catch (Exception ex) {
						MessageBox box1 = new MessageBox(aThis.shell, 65569);
						box1.setText(AppInfo.getAppName());
						box1.setMessage("Heslo je chybně zadané");
						box1.open();
						return;
					}
				}
			}
			catch (Exception ex) {
				MessageBox box1 = new MessageBox(aThis.shell, 65569);
				box1.setText(AppInfo.getAppName());
				box1.setMessage("Heslo je chybně zadané");
				box1.open();
				return;
			}
			// No errors, show form
			aThis.authenticated = 1;
			// The shell closes after authenticated is set to 1, so showDialog's loop ends and
			// returns 1; onSuccess runs afterwards, still inside this handler.
			aThis.shell.close();
			aThis.onSuccess();
		}
		catch (Throwable ex) {
			AppContext.logError("dlg_CheckPassword.OK_Click ERROR", ex);
		}
	}
	
}
