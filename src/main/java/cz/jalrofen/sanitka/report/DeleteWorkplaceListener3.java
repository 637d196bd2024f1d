package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.Address;
import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.C;

import java.sql.Statement;

final class DeleteWorkplaceListener3 implements B {

	private WorkplaceDialog4	owner;

	DeleteWorkplaceListener3(WorkplaceDialog4 owner) {
		this.owner = owner;
	}

	/**
	 * Asks for confirmation, deletes by ID and removes the row only if exactly one database row
	 * was deleted; otherwise it warns that the workplace no longer exists.
	 */
	public final void a(A event) {
		Address src;
		try {
			AppSupport.beginBusy();
			int index;
			// Returning here still runs endBusy and then resizes and redraws the table.
			if ((index = this.owner.table.bm()) < 0)
				return;

			src = (Address)this.owner.workplaces.get(index);
			
			C messageBox;
			(messageBox = new C(this.owner.dialogShell, 65732)).b(AppInfo.getAppName());
			messageBox.a("Chcete skutečně odstranit označené pracoviště?");
			// 64 = confirmed
			if (64 != messageBox.b())
				return;
			
			Statement stmt = Database.getConnection().createStatement();
			if (1 == stmt.executeUpdate(
				"DELETE FROM " +
				Database.getTableName() + 
				" WHERE (ID" +
				" = " + 
				src.adresaId + 
				");")) {
				this.owner.workplaces.remove(index);
			}
			else {
				C warningBox;
				(warningBox = new C(this.owner.dialogShell, 65576)).b(AppInfo.getAppName());
				warningBox.a(
					"Pracoviště nelze odstranit, protože již neexistuje.");
				warningBox.b();
			}
			stmt.close();
	
		} catch (Exception e) {
			C messageBox;
			(messageBox = new C(this.owner.dialogShell, 65569)).b(AppInfo.getAppName());
			messageBox.a("Nepodařilo se odstranit pracoviště:\n\n" + e.getMessage());
			messageBox.b();
		} finally {
			AppSupport.endBusy();
		}
		// The table row count is reset from the list after every path, including a cancelled
		// confirmation.
		this.owner.table.u(this.owner.workplaces.size());
		this.owner.table.y();
	}

	public final void b(A event) {
	}

}
