/*
 * Adds users to FileInfoDialog's users table. The current entries are passed to a
 * UserSelectDialog, and each name it returns is appended with role data "OPERATOR" for SYSDBA or
 * "CTENAR" otherwise. The radio buttons are set to match each added name. Afterwards the last row
 * is selected, the remove button is updated and FileInfoDialog.storeSelectedUserRole is called.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableItem;

final class UsersLoadListener implements SelectionListener {

	private FileInfoDialog owner;
	
	UsersLoadListener(FileInfoDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent e) {
		// ulozit stavajici seznam uzivatelu
		String[] exist = new String[this.owner.usersTable.getItemCount()];
		for (int i = 0; i < this.owner.usersTable.getItemCount(); i++) {
			exist[i] = this.owner.usersTable.getItem(i).getText();
		}
		
		// DIALOG
       UserSelectDialog dialog = new UserSelectDialog(this.owner.dialogShell, exist);
       
       // A zero result from the selection dialog adds nothing, but the button update and the store
       // call below still run.
       if (dialog.open() != 0) {
           try {
           	for (int i = 0; i < dialog.selectedUsers.length; i++) {
           		boolean isAdmin = dialog.selectedUsers[i].equalsIgnoreCase("SYSDBA");
           		
           		// The radios are rewritten for each added name, so they end up showing the last
           		// name's role. For example, adding "USER1" and then "SYSDBA" leaves operatorRadio
           		// selected.
           		this.owner.readerRadio.setSelection(!isAdmin);
           		this.owner.dispatcherRadio.setSelection(false);
           		this.owner.operatorRadio.setSelection(isAdmin);
           		
               TableItem item = new TableItem(this.owner.usersTable, 0);
               item.setText(dialog.selectedUsers[i]);
               item.setData(isAdmin ? "OPERATOR" : "CTENAR");
           	}
           	
           	this.owner.usersTable.select(this.owner.usersTable.getItemCount() - 1);
           	this.owner.usersTable.setFocus();
           }
           catch (Exception ex) {
           }
       }
       
       try {
    	   this.owner.removeUserButton.setEnabled(this.owner.usersTable.getSelectionIndex() >= 0);
       }
       catch (Exception ex) {
       }
       
       FileInfoDialog.storeSelectedUserRole(this.owner);
	}
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {
	}
}
