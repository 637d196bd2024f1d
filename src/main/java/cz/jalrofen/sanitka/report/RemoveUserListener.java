package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.C;

/**
 * Removes the selected user row after confirmation; only SYSDBA keeps the remove button enabled
 * afterwards.
 */
final class RemoveUserListener implements B {

	private FileInfoDialog owner;
	
	RemoveUserListener(FileInfoDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void a(A e) {
		int index = this.owner.usersTable.bm();
		// With no selection, the table itself is disabled, not the button.
		if (index < 0)
		{
			this.owner.usersTable.c(false);
			return;
		}

		String selection = this.owner.usersTable.h(index).f();
		
		C msg = new C(this.owner.dialogShell, 65732);
		msg.b(AppInfo.getAppName());
		msg.a("Chcete ze seznamu odstranit u\u017Eivatele " + selection + "?");
		
		if (64 == msg.b()) {
			this.owner.usersTable.i(index);
		}
		
		try {
    	   // Whether or not the row was removed, the button stays enabled only for sysdba with a
    	   // row still selected.
    	   this.owner.removeUserButton.c(AppContext.userName.equalsIgnoreCase("sysdba") && (this.owner.usersTable.bm() >= 0));
       }
       catch (Exception ex) {
       }
       
       FileInfoDialog.refreshControls(this.owner);
	}
	
	@Override
	public final void b(A e) {
	}
}
