package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * User selection listener
 *
 */
final class UserSelectionListener implements SelectionListener {
	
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
			// A negative index means nothing is selected.
			boolean enableDelete = (index >= 0);
			String selectedLabel = "";
			try {
				selectedLabel = (String)aThis.userTable.getItem(index).getData();
			}
			catch (Exception ex2) {
				// Reading the item failed, so delete stays disabled.
				enableDelete = false;
			}
			// The logged-in admin cannot delete their own account, compared without case.
			if (selectedLabel.equalsIgnoreCase(aThis.adminUser))
				enableDelete = false;
			aThis.deleteButton.setEnabled(enableDelete);
		}
		catch (Exception ex) {
			// Ignored
		}
	}

}
