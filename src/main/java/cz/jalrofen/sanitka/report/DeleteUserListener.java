/*
 * Deletes the user selected in the owner's user table from the Firebird server, logging on with
 * the owner's admin credentials, then removes the row and confirms with a message box. The server
 * user name comes from the row's data, not its visible text, which also carries the full name and
 * admin count. Failures show an error box with the exception message.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.lib.i.AppInfo;

import java.util.Map;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.firebirdsql.management.FBUserManager;
import org.firebirdsql.management.User;

/**
 * Delete user listener
 */
final class DeleteUserListener implements SelectionListener {
	
	/**
	 * Dialog instance
	 */
	private UserManagerDialog owner = null;

	/**
	 * Constructor
	 * 
	 * @param owner Dialog instance
	 */
	DeleteUserListener(UserManagerDialog owner) {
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
			UserManagerDialog aThis = this.owner;
			int index = aThis.userTable.getSelectionIndex();
			// With nothing selected the button is disabled again and no connection is made.
			if (index < 0) {
				aThis.deleteButton.setEnabled(false);
				return;
			}
			String userName = (String)aThis.userTable.getItem(index).getData();
			FBUserManager userManager = new FBUserManager();
			// Connect to server
			userManager.setHost(AppContext.host);
			userManager.setPort(AppContext.port);
			userManager.setUser(aThis.adminUser);
			userManager.setPassword(aThis.adminPassword);
			// Delete user
			Map users = userManager.getUsers();
			User userObj = (User)users.get(userName);
			userManager.delete(userObj);
			//
			aThis.userTable.remove(index);
			// This box appears only after delete returned and the row was removed; a failed
			// deletion jumps to the error box and leaves the row in place.
			MessageBox box1 = new MessageBox(aThis.shell, 65570);
			box1.setText(AppInfo.getAppName());
			box1.setMessage("Uživatel '" + userName + "' byl úspěšně odstraněn.");
			box1.open();
		}
		catch (Exception ex) {
			MessageBox box1 = new MessageBox(this.owner.shell, 65569);
			box1.setText(AppInfo.getAppName());
			box1.setMessage("Nepodařilo se odstranit uživatele:\n\n"
					 + ex.getMessage());
			box1.open();
		}
	}
	
}
