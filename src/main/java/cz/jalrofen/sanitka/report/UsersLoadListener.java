package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.Q;

final class UsersLoadListener implements B {

	private FileInfoDialog owner;
	
	UsersLoadListener(FileInfoDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void a(A e) {
		// ulozit stavajici seznam uzivatelu
		String[] exist = new String[this.owner.usersTable.bd()];
		for (int i = 0; i < this.owner.usersTable.bd(); i++) {
			exist[i] = this.owner.usersTable.h(i).f();
		}
		
		// DIALOG
       UserSelectDialog dialog = new UserSelectDialog(this.owner.dialogShell, exist);
       
       if (dialog.open() != 0) {
           try {
           	for (int i = 0; i < dialog.selectedUsers.length; i++) {
           		// SYSDBA is added as OPERATOR and everyone else as CTENAR; the radios end up
           		// showing the role of the last user added.
           		boolean isAdmin = dialog.selectedUsers[i].equalsIgnoreCase("SYSDBA");
           		
           		this.owner.readerRadio.g(!isAdmin);
           		this.owner.dispatcherRadio.g(false);
           		this.owner.operatorRadio.g(isAdmin);
           		
               Q item = new Q(this.owner.usersTable, 0);
               item.a(dialog.selectedUsers[i]);
               item.b(isAdmin ? "OPERATOR" : "CTENAR");
           	}
           	
           	// Selects the last row added and scrolls to it; errors are swallowed.
           	this.owner.usersTable.m(this.owner.usersTable.bd() - 1);
           	this.owner.usersTable.a();
           }
           catch (Exception ex) {
           }
       }
       
       try {
    	   this.owner.removeUserButton.c(this.owner.usersTable.bm() >= 0);
       }
       catch (Exception ex) {
       }
       
       FileInfoDialog.refreshControls(this.owner);
	}
	
	@Override
	public final void b(A e) {
	}
}
