/*
 * Builds the user administration window: it loads the users from the Firebird server with the
 * admin credentials given to the constructor, lists them as "name (full name)" rows whose data is
 * the bare user name, and runs its own event loop until the shell is disposed. The add, delete and
 * close buttons and the table selection are handled by AddUserListener, DeleteUserListener,
 * CloseListener and UserSelectionListener, which reach back into shell, userTable, deleteButton,
 * adminUser and adminPassword. updateUserLabels marks administrators with an icon and a count,
 * once before opening and then from RefreshTask every 3 seconds.
 */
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

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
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
	private Shell parentShell = null;
	
	/**
	 * Form shell
 	 */
	Shell shell = null;
	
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
	Table userTable = null;
	
	/**
	 * Delete button
	 */
	Button deleteButton = null;
	
	/**
	 * Check image
	 */
	private Image checkImage = null;

	/**
	 * Second image, never assigned
	 */
	private Image emptyImage = null;

	/**
	 * Constructor
	 * 
	 * @param parentShell Parent shell
	 * @param adminUser Administrator user name
	 * @param adminPassword Administrator password
	 */
	public UserManagerDialog(Shell parentShell, String adminUser, String adminPassword) {
		// The admin credentials are kept for the dialog's whole life because each server call made
		// by the listeners logs on with them again.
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
			// Reads the current rows on each call, so rows added or removed by the listeners are
			// picked up at the next refresh.
			for (int i = 0; i < this.userTable.getItemCount(); i++) {
				String name = (String)this.userTable.getItem(i).getData();
				boolean isAdmin = Arrays.asList(admins).contains(name);
				// Admin rows show checkImage and all others have their image cleared, so a user
				// dropped from the admin list loses the mark at the next pass.
				this.userTable.getItem(i).setImage(isAdmin ? this.checkImage : null);
				int adminCount = 0;
				for (String admin: admins)
					if (name.equalsIgnoreCase(admin)) adminCount++;
				//
				String text = this.userTable.getItem(i).getText();
				// The text is cut at the first ")" and the count suffix rebuilt, e.g. "abc (Ann
				// Lee) 1x" with a count of 2 becomes "abc (Ann Lee) 2x", and with a count of 0
				// just "abc (Ann Lee)".
				String newText = text.split("\\)")[0] + ")";
				if (adminCount > 0)
					newText += " " + adminCount + "x";
				// setText is called only when the label changes, so the repeated refresh leaves
				// unchanged rows alone.
				if (!text.equals(newText))
					this.userTable.getItem(i).setText(newText);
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
		if (this.parentShell == null) this.shell = new Shell(67680);
		else this.shell = new Shell(this.parentShell, 67680);
		this.shell.setText("Správa uživatelů");
		//
		this.shell.addTraverseListener(new UserManagerKeyListener(this));
		//
		int baseSize = AppContext.getRowHeight();
		FormLayout layout = new FormLayout();
		layout.marginRight = 2 * baseSize / 3;
		layout.marginLeft = 2 * baseSize / 3;
		layout.marginTop = 2 * baseSize / 3;
		layout.marginBottom = 2 * baseSize / 3;
		this.shell.setLayout(layout);
		//
		Label userLabel = new Label(this.shell, 0);
		userLabel.setText("Seznam uživatelů:");
		this.userTable = new Table(this.shell, 67588);
		try {
			// Shading is switched on just for the server call and switched off in finally, so it
			// ends even when loading fails; on failure the table stays empty or partly filled.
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
			// Rows follow the key order of the returned map; each key becomes both the visible
			// name and the row data.
			for (int i = 0; i < userNames.length; i++) {
				String name = (String)userNames[i];
				User user = (User)users.get(name);
				// Get full name of user
				String fullName = "";
				try {
					fullName = user.getFirstName() + " " + user.getLastName();
					fullName = fullName.trim();
				}
				catch (Exception ex) {
					// User have unknown name
				}
				// Add item into table
				TableItem item = new TableItem(this.userTable, 0);
				item.setText(name + " (" + fullName + ")");
				item.setData(name);
			}
		}
		catch (Exception ex) {
			// Ignored
		}
		finally {
			AppSupport.disableShading();
		}
		this.userTable.addSelectionListener(new UserSelectionListener(this));
		FormData layoutData = new FormData();
		layoutData.left = new FormAttachment(0);
		layoutData.top = new FormAttachment(0);
		userLabel.setLayoutData(layoutData);
		layoutData = new FormData();
		layoutData.left = new FormAttachment(0);
		// The table size is fixed at scale(310) by scale(150) and the buttons hang below it, so
		// pack derives the window size from these values.
		layoutData.width = AppContext.scale(310);
		layoutData.top = new FormAttachment(userLabel, baseSize / 5);
		layoutData.height = AppContext.scale(150);
		this.userTable.setLayoutData(layoutData);
		//
		Button addButton = new Button(this.shell, 264);
		addButton.setText("&Nový");
		addButton.setToolTipText("vytvořit nového uživatele");
		addButton.setImage(SteelIcon.getImage());
		addButton.addSelectionListener(new AddUserListener(this));
		layoutData = new FormData();
		layoutData.left = new FormAttachment(0);
		layoutData.width = AppContext.scale(90);
		layoutData.top = new FormAttachment(this.userTable, baseSize / 2);
		addButton.setLayoutData(layoutData);
		//
		this.deleteButton = new Button(this.shell, 264);
		this.deleteButton.setText("&Odstranit");
		this.deleteButton.setToolTipText("odstranit uživatele");
		this.deleteButton.setImage(RedDotIcon.getImage());
		this.deleteButton.addSelectionListener(new DeleteUserListener(this));
		// Delete starts disabled and is enabled only by UserSelectionListener, which keeps it off
		// for the admin's own account.
		this.deleteButton.setEnabled(false);
		layoutData = new FormData();
		layoutData.left = new FormAttachment(addButton, baseSize / 3);
		layoutData.width = AppContext.scale(90);
		layoutData.top = new FormAttachment(addButton, 0, 128);
		this.deleteButton.setLayoutData(layoutData);
		//
		Button closeButton = new Button(this.shell, 264);
		closeButton.setText("&Zavřít");
		closeButton.setToolTipText("zavřít okno");
		closeButton.setImage(BlueIcon.getImage());
		closeButton.addSelectionListener(new CloseListener(this));
		layoutData = new FormData();
		layoutData.right = new FormAttachment(100);
		layoutData.width = AppContext.scale(90);
		layoutData.top = new FormAttachment(addButton, 0, 128);
		closeButton.setLayoutData(layoutData);
		//
		this.updateUserLabels();
		// Labels were set once just above; RefreshTask repeats this every 3000 ms on the UI thread
		// through timerExec.
		RefreshTask refresh = new RefreshTask(this);
		Display.getCurrent().timerExec(3000, refresh);
		//
		this.shell.layout();
		this.shell.pack();
		//
		// Center on the parent shell, if there is one
		if (this.parentShell != null) {
			// The dialog is centred on its parent using the packed size; without a parent the
			// location is left unchanged.
			Rectangle parentBounds = this.parentShell.getBounds();
			Rectangle shellBounds = this.shell.getBounds();
			this.shell.setLocation(parentBounds.x + parentBounds.width/2-shellBounds.width/2,
					     parentBounds.y + parentBounds.height/2-shellBounds.height/2);
		}
		//
		this.shell.setImage(DocumentIcon.getImage());
		//
		this.shell.open();
		// Handle events
		while (!this.shell.isDisposed()) {
			boolean dispatched = true;
			Display display = Display.getDefault();
			try {
				// A throwing dispatch leaves dispatched true, so the loop retries at once instead
				// of sleeping.
				dispatched = display.readAndDispatch();
			}
			catch (Exception ex) {
				// Ignored
			}
			if (!dispatched) {
				try {
					display.sleep();
				}
				catch (Exception ex) {
					// Ignored
				}
			}
		}
		//
		this.shell.dispose();
		// The result carries no information; callers cannot tell how the dialog was closed.
		return 0;
	}
}
