/*
 * Handles the add button of the user manager: it opens a NewUserDialog and, when that returns 1
 * with a non-empty user name, logs on to the Firebird server with the owner's admin credentials,
 * creates the user, appends a row to the owner's user table and confirms. The row's data holds the
 * bare user name, the same form UserManagerDialog writes and DeleteUserListener reads back. Any
 * exception on the way ends in an error box carrying the exception message.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.lib.i.AppInfo;

import java.util.Map;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.firebirdsql.management.FBUserManager;
import org.firebirdsql.management.User;

/**
 * Add user listener
 *
 */
final class AddUserListener implements SelectionListener {
	
	/**
	 * Dialog instance
	 */
	private UserManagerDialog owner = null;

	/**
	 * Constructor
	 * 
	 * @param owner Dialog instance
	 */
	AddUserListener(UserManagerDialog owner) {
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
			NewUserDialog dialog = new NewUserDialog(this.owner.shell);
			int result = dialog.open();
			// Any other result, or an empty name, returns without touching the server or the
			// table.
			if (result == 1 && dialog.username.length() > 0) {
				FBUserManager userManager = new FBUserManager();
				// Connect to server
				userManager.setHost(AppContext.host);
				userManager.setPort(AppContext.port);
				userManager.setUser(this.owner.adminUser);
				userManager.setPassword(this.owner.adminPassword);
				Map users = userManager.getUsers();
				// The entry stored under the admin name in upper case is the object that gets
				// filled and added; if the map has no such key, the null result makes the next
				// line throw and the error box is shown.
				User newUser = (User)users.get(this.owner.adminUser.toUpperCase());
				newUser.setUserName(dialog.username);
				newUser.setFirstName(dialog.firstName);
				newUser.setMiddleName("");
				newUser.setLastName(dialog.surname);
				newUser.setPassword(dialog.password);
				userManager.add(newUser);
				//
				users.get(dialog.username);
				// Get full name of user
				String fullName = "";
				try {
					fullName = dialog.firstName + " " + dialog.surname;
					// Trimming drops the separating space when one part is empty, e.g. an empty
					// first name and surname "Lee" give "Lee", so the row reads "abc (Lee)".
					fullName = fullName.trim();
				}
				catch (Exception ex) {
					// User have unknown name
				}
				// Add item into table
				TableItem item = new TableItem(this.owner.userTable, 0);
				item.setText(dialog.username + " (" + fullName + ")");
				item.setData(dialog.username);
				MessageBox box1 = new MessageBox(this.owner.shell, 65570);
				box1.setText(AppInfo.getAppName());
				box1.setMessage("Uživatel '" + dialog.username + "' byl úspěšně vytvořen.");
				box1.open();
			}
		}
		catch (Exception ex) {
			MessageBox box1 = new MessageBox(this.owner.shell, 65569);
			box1.setText(AppInfo.getAppName());
			box1.setMessage("Došlo k chybě při přidávání nového uživatele:\n\n"
					 + ex.getMessage());
			box1.open();
		}
	}

}
