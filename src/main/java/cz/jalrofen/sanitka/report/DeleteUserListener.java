package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.lib.i.AppInfo;

import java.util.Map;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.C;
import org.firebirdsql.management.FBUserManager;
import org.firebirdsql.management.User;

/**
 * Delete user listener
 */
final class DeleteUserListener implements B {
	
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
	public final void b(A evt) {
	}
	
	/**
	 * Handle event
	 * 
	 * @param evt Event object
	 */
	@Override
	public final void a(A evt) {
		try {
			UserManagerDialog aThis = this.owner;
			int index = aThis.userTable.bm();
			// Guards a click with no selection and keeps the button in step with it.
			if (index < 0) {
				aThis.deleteButton.c(false);
				return;
			}
			String userName = (String)aThis.userTable.h(index).by();
			FBUserManager userManager = new FBUserManager();
			// Connect to server
			userManager.setHost(AppContext.host);
			userManager.setPort(AppContext.port);
			userManager.setUser(aThis.adminUser);
			userManager.setPassword(aThis.adminPassword);
			// Delete user
			Map users = userManager.getUsers();
			// Looks up by the stored name as it appears in the server's map.
			User userObj = (User)users.get(userName);
			userManager.delete(userObj);
			//
			aThis.userTable.i(index);
			C box1 = new C(aThis.shell, 65570);
			box1.b(AppInfo.getAppName());
			box1.a("Uživatel '" + userName + "' byl úspěšně odstraněn.");
			box1.b();
		}
		catch (Exception ex) {
			C box1 = new C(this.owner.shell, 65569);
			box1.b(AppInfo.getAppName());
			box1.a("Nepodařilo se odstranit uživatele:\n\n"
					 + ex.getMessage());
			box1.b();
		}
	}
	
}
