/*
 * Deletes the selected workplace after a confirmation. It deletes the row by ID from the address
 * table, drops it from the picker's list only when exactly one row was deleted, and then refreshes
 * the virtual table.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.Address;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

import java.sql.Statement;

final class WorkplacePickerDeleteListener implements SelectionListener {

	private WorkplacePickerDialog	owner;

	WorkplacePickerDeleteListener(WorkplacePickerDialog owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent event) {
		Address src;
		try {
			AppSupport.enableShading();
			int index;
			// With no row selected, or when the user declines below, the method returns early; the
			// finally block still turns shading off, but the table is not refreshed.
			if ((index = this.owner.table.getSelectionIndex()) < 0)
				return;

			src = (Address)this.owner.workplaces.get(index);
			
			MessageBox messageBox;
			(messageBox = new MessageBox(this.owner.dialogShell, 65732)).setText(AppInfo.getAppName());
			messageBox.setMessage("Chcete skutečně odstranit označené pracoviště?");
			// 64 = confirmed
			if (64 != messageBox.open())
				return;
			
			Statement stmt = Database.getConnection().createStatement();
			// Any other update count, such as 0 when the row is already gone, keeps the list
			// unchanged and shows a warning instead.
			if (1 == stmt.executeUpdate(
				"DELETE FROM " +
				Database.addressTable() + 
				" WHERE (ID" +
				" = " + 
				src.adresaId + 
				");")) {
				this.owner.workplaces.remove(index);
			}
			else {
				MessageBox warningBox;
				(warningBox = new MessageBox(this.owner.dialogShell, 65576)).setText(AppInfo.getAppName());
				warningBox.setMessage(
					"Pracoviště nelze odstranit, protože již neexistuje.");
				warningBox.open();
			}
			stmt.close();
	
		} catch (Exception e) {
			MessageBox messageBox;
			(messageBox = new MessageBox(this.owner.dialogShell, 65569)).setText(AppInfo.getAppName());
			messageBox.setMessage("Nepodařilo se odstranit pracoviště:\n\n" + e.getMessage());
			messageBox.open();
		} finally {
			AppSupport.disableShading();
		}
		// The table is virtual, so the item count is reset and clearAll makes it request every
		// row's text again.
		this.owner.table.setItemCount(this.owner.workplaces.size());
		this.owner.table.clearAll();
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
	}

}
