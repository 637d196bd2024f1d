package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.DocumentIcon;
import cz.jalrofen.icons.FolderIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;

import java.util.Arrays;
import java.util.Map;

import org.eclipse.swt.d.k;
import org.eclipse.swt.d.v;
import org.eclipse.swt.e.c;
import org.eclipse.swt.e.d;
import org.eclipse.swt.e.e;
import org.eclipse.swt.widgets.K;
import org.eclipse.swt.widgets.O;
import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.m;
import org.eclipse.swt.widgets.u;
import org.firebirdsql.management.FBUserManager;
import org.firebirdsql.management.User;

/**
 * User manager dialog of Sanitka.
 *
 */
public final class UserManagerDialog {
	
	/**
	 * Dialog parent shell
	 */
	private K parentShell = null;
	
	/**
	 * Form shell
 	 */
	K shell = null;
	
	/**
	 * Firebird admin name
	 */
	String adminUser;
	
	/**
	 * Admin password
	 */
	String adminPassword;
	
	/**
	 * User table
	 */
	O userTable = null;
	
	/**
	 * Delete button
	 */
	a_2 deleteButton = null;
	
	/**
	 * Check image
	 */
	private k checkImage = null;

	/**
	 * Second image, never assigned
	 */
	private k emptyImage = null;

	/**
	 * Constructor
	 * 
	 * @param parentShell Parent shell
	 * @param adminUser Administrator user name
	 * @param adminPassword Administrator password
	 */
	public UserManagerDialog(K parentShell, String adminUser, String adminPassword) {
		// Keeps the credentials that every later user-manager connection in this dialog reuses.
		this.parentShell = parentShell;
		this.adminUser = adminUser;
		this.adminPassword = adminPassword;
		//
		this.checkImage = FolderIcon.getImage();
	}
	
	/**
	 * Update user list labels
	 */
	void updateUserLabels() {
		try {
			String[] admins = AppContext.getAdminNames();
			// Runs once at open and then every 3 seconds from RefreshTask, so each item's label is
			// rebuilt from its name and current admin list.
			for (int i = 0; i < this.userTable.bd(); i++) {
				// The item data holds the bare user name; the visible text also carries the full
				// name, so matching uses the data.
				String name = (String)this.userTable.h(i).by();
				// This membership test is case-sensitive while the count below ignores case, so an
				// item can show a count without the image.
				boolean isAdmin = Arrays.asList(admins).contains(name);
				this.userTable.h(i).a(isAdmin ? this.checkImage : null);
				int adminCount = 0;
				for (String admin: admins)
					if (name.equalsIgnoreCase(admin)) adminCount++;
				//
				String text = this.userTable.h(i).f();
				// Cuts the label back to "name (full name)" before re-adding the count, so
				// repeated refreshes never stack suffixes. Example: "ADA (Ada Lovelace) 2x"
				// becomes "ADA (Ada Lovelace)".
				String newText = text.split("\\)")[0] + ")";
				if (adminCount > 0)
					newText += " " + adminCount + "x";
				// Only writes the text when it changed, so the 3-second refresh does not touch
				// unchanged items.
				if (!text.equals(newText))
					this.userTable.h(i).a(newText);
			}
		}
		catch (Exception ex) {
			// Ignored
		}
	}
	
	/**
	 * Shows the dialog and runs its event loop until it is closed
	 * 
	 * @return Always 0
	 */
	public final int showDialog() {
		if (this.parentShell == null) this.shell = new K(67680);
		else this.shell = new K(this.parentShell, 67680);
		this.shell.a("Správa uživatelů");
		//
		this.shell.a(new UserManagerKeyListener(this));
		//
		int baseSize = AppContext.baseSize();
		e layout = new e();
		layout.e = 2 * baseSize / 3;
		layout.c = 2 * baseSize / 3;
		layout.d = 2 * baseSize / 3;
		layout.f = 2 * baseSize / 3;
		this.shell.a(layout);
		//
		u userLabel = new u(this.shell, 0);
		userLabel.a("Seznam uživatelů:");
		// Table is created before the user list is loaded; a failed load leaves it empty but the
		// dialog still opens.
		this.userTable = new O(this.shell, 67588);
		try {
			// Shading is switched off in the finally block, so it never stays on after a failed
			// server call.
			AppSupport.enableShading();
			FBUserManager userManager = new FBUserManager();
			// Connect to server
			userManager.setHost(AppContext.host);
			userManager.setPort(AppContext.port);
			userManager.setUser(this.adminUser);
			userManager.setPassword(this.adminPassword);
			Map users = userManager.getUsers();
			// Fill users list
			Object[] userNames = users.keySet().toArray();
			for (int i = 0; i < userNames.length; i++) {
				String name = (String)userNames[i];
				User user = (User)users.get(name);
				// Get full name of user
				String fullName = "";
				// A user without stored names still gets a row, with an empty full name shown as
				// "name ()".
				try {
					fullName = user.getFirstName() + " " + user.getLastName();
					fullName = fullName.trim();
				}
				catch (Exception ex) {
					// User have unknown name
				}
				// Add item into table
				Q item = new Q(this.userTable, 0);
				item.a(name + " (" + fullName + ")");
				// The bare name stored here is what selection, delete and label refresh read back.
				item.b(name);
			}
		}
		catch (Exception ex) {
			// Ignored
		}
		finally {
			AppSupport.disableShading();
		}
		this.userTable.a(new UserSelectionListener(this));
		d layoutData = new d();
		layoutData.c = new c(0);
		layoutData.e = new c(0);
		userLabel.a(layoutData);
		layoutData = new d();
		layoutData.c = new c(0);
		layoutData.a = AppContext.scale(310);
		layoutData.e = new c(userLabel, baseSize / 5);
		layoutData.b = AppContext.scale(150);
		this.userTable.a(layoutData);
		//
		a_2 addButton = new a_2(this.shell, 264);
		addButton.a("&Nový");
		addButton.c("vytvořit nového uživatele");
		addButton.b(SteelIcon.getImage());
		addButton.a(new AddUserListener(this));
		layoutData = new d();
		layoutData.c = new c(0);
		layoutData.a = AppContext.scale(90);
		layoutData.e = new c(this.userTable, baseSize / 2);
		addButton.a(layoutData);
		//
		this.deleteButton = new a_2(this.shell, 264);
		this.deleteButton.a("&Odstranit");
		this.deleteButton.c("odstranit uživatele");
		this.deleteButton.b(RedDotIcon.getImage());
		this.deleteButton.a(new DeleteUserListener(this));
		// Starts disabled; only a selection other than the logged-in admin enables it.
		this.deleteButton.c(false);
		layoutData = new d();
		layoutData.c = new c(addButton, baseSize / 3);
		layoutData.a = AppContext.scale(90);
		layoutData.e = new c(addButton, 0, 128);
		this.deleteButton.a(layoutData);
		//
		a_2 closeButton = new a_2(this.shell, 264);
		closeButton.a("&Zavřít");
		closeButton.c("zavřít okno");
		closeButton.b(BlueIcon.getImage());
		closeButton.a(new CloseListener(this));
		layoutData = new d();
		layoutData.d = new c(100);
		layoutData.a = AppContext.scale(90);
		layoutData.e = new c(addButton, 0, 128);
		closeButton.a(layoutData);
		//
		this.updateUserLabels();
		RefreshTask refresh = new RefreshTask(this);
		// Schedules the repeating refresh; RefreshTask re-arms itself each time it runs.
		m.q().a(3000, refresh);
		//
		this.shell.U();
		this.shell.aR();
		//
		// Center on the parent shell, if there is one
		if (this.parentShell != null) {
			v parentBounds = this.parentShell.ar();
			v shellBounds = this.shell.ar();
			// Centres over the parent: parent x plus half its width minus half the dialog width,
			// e.g. 100 + 800/2 - 300/2 = 350.
			this.shell.E(parentBounds.a + parentBounds.c/2-shellBounds.c/2,
					     parentBounds.b + parentBounds.d/2-shellBounds.d/2);
		}
		//
		this.shell.b(DocumentIcon.getImage());
		//
		this.shell.bl();
		// Handle events
		while (!this.shell.bA()) {
			// Defaults to true so that an exception while dispatching does not also put the loop
			// to sleep.
			boolean dispatched = true;
			m display = m.s();
			try {
				dispatched = display.G();
			}
			catch (Exception ex) {
				// Ignored
			}
			// Sleeps only when no event was waiting, so the loop does not spin the CPU.
			if (!dispatched) {
				try {
					display.K();
				}
				catch (Exception ex) {
					// Ignored
				}
			}
		}
		//
		this.shell.h();
		// Result carries no information; callers get 0 whatever was done.
		return 0;
	}
}
