/*
 * Removes the selected entry from FileInfoDialog's users table after a confirmation. It then
 * recomputes the remove button's state and calls FileInfoDialog.storeSelectedUserRole with the
 * owner.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

final class RemoveUserListener implements SelectionListener {

	private FileInfoDialog owner;
	
	RemoveUserListener(FileInfoDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent e) {
		int index = this.owner.usersTable.getSelectionIndex();
		// With no selection, the remove button is disabled.
		if (index < 0)
		{
			this.owner.removeUserButton.setEnabled(false);
			return;
		}

		String selection = this.owner.usersTable.getItem(index).getText();
		
		MessageBox msg = new MessageBox(this.owner.dialogShell, 65732);
		msg.setText(AppInfo.getAppName());
		msg.setMessage("Chcete ze seznamu odstranit u\u017Eivatele " + selection + "?");
		
		// Only answer code 64 removes the row; the steps below run whatever the answer was.
		if (64 == msg.open()) {
			this.owner.usersTable.remove(index);
		}
		
		try {
    	   // After a removal the table may have no selection, giving -1 and a disabled button; for
    	   // a login other than sysdba this line always disables the button.
    	   this.owner.removeUserButton.setEnabled(AppContext.userName.equalsIgnoreCase("sysdba") && (this.owner.usersTable.getSelectionIndex() >= 0));
       }
       catch (Exception ex) {
       }
       
       FileInfoDialog.storeSelectedUserRole(this.owner);
	}
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {
	}
}
