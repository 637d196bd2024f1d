package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * User selection listener
 *
 */
final class UserSelectionListener implements B {
	
	/**
	 * Dialog instance
	 */
	private UserManagerDialog owner = null;

	/**
	 * Constructor
	 * 
	 * @param owner Dialog instance
	 */
	UserSelectionListener(UserManagerDialog owner) {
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
			// A negative index means nothing is selected.
			boolean enableDelete = (index >= 0);
			String selectedLabel = "";
			try {
				selectedLabel = (String)aThis.userTable.h(index).by();
			}
			catch (Exception ex2) {
				// Reading the item failed, so delete stays disabled.
				enableDelete = false;
			}
			// The logged-in admin cannot delete their own account, compared without case.
			if (selectedLabel.equalsIgnoreCase(aThis.adminUser))
				enableDelete = false;
			aThis.deleteButton.c(enableDelete);
		}
		catch (Exception ex) {
			// Ignored
		}
	}

}
