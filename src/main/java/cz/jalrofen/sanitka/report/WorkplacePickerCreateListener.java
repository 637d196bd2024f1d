/*
 * Creates an empty workplace when the new-workplace button is pressed. It inserts a type 3 row,
 * adds blank Address objects to the shared address list and to the picker's list, selects the new
 * row, and then fires the edit button so the user can fill in the row.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Event;

import java.sql.PreparedStatement;
import java.sql.Statement;

final class WorkplacePickerCreateListener implements SelectionListener {

	private WorkplacePickerDialog	owner;

	WorkplacePickerCreateListener(WorkplacePickerDialog owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent event) {
		int id = -1;
		
		try {
			AppSupport.enableShading();
			int newId = Database.nextAddressId();
			Statement stmt;
			(stmt = Database.getConnection().createStatement())
				.executeUpdate("INSERT INTO " + Database.addressTable() + " (ID, TYP) VALUES (" + newId + ", 3);");
			// Unless Database.isEnabledMode() is true, the new ID is also recorded in
			// VYBRANA_ADRESA under the upper-cased user name.
			if (!Database.isEnabledMode()) {
				PreparedStatement markStmt = Database.getConnection().prepareStatement(
					"INSERT INTO VYBRANA_ADRESA (ID, USERNAME) VALUES (?, ?)");
				markStmt.setInt(1, newId);
				markStmt.setString(2, AppContext.userName.toUpperCase());
				markStmt.executeUpdate();
				markStmt.close();
			}
			stmt.close();
			
			// Two separate Address objects are made; the edit listener later copies the edited
			// fields into the one in AppContext.addresses by matching adresaId.
			AppContext.addresses.add(
				AppContext.addressIndex,
				new Address(
					newId, 
					3, 
					"", 
					"", 
					"", 
					"",
					"", 
					0, 
					null,
					null, 
					1));
			AppContext.addressIndex++;
			// Example: with 10 addresses and addressIndex 4, the new one goes to index 4 and
			// addressIndex becomes 5, or 11 when Address.sequence is 0.
			if (Address.sequence == 0)
				AppContext.addressIndex = AppContext.addresses.size();
			AppContext.addressTable.setItemCount(AppContext.addressIndex);
			this.owner.workplaces.add(
				this.owner.workplaces.size(),
				new Address(
					newId, 
					3,
					"", 
					"", 
					"", 
					"",
					"", 
					0,
					null,
					null,
					1));
			
			this.owner.table.setItemCount(this.owner.workplaces.size());
			// The new row is last in the picker whatever the sort order, and it must be selected
			// before the edit button fires, because the edit listener reads the selection index.
			this.owner.table.setSelection(this.owner.workplaces.size() - 1);
			// id stays -1 on any failure, so the editor opens only after a successful insert.
			id = newId;
			
		} catch (Exception e) {
			MessageBox messageBox;
			(messageBox = new MessageBox(this.owner.dialogShell, 65569)).setText(AppInfo.getAppName());
			messageBox.setMessage(
				"Došlo k chybě při vytváření nového pracoviště:\n\n" + e.getMessage());
			messageBox.open();
		} finally {
			AppSupport.disableShading();
		}
		// Open the new workplace for editing
		if (id >= 0) {
			Event evt;
			(evt = new Event()).widget = this.owner.editButton;
			this.owner.editButton.notifyListeners(SWT.Selection, evt);
		}
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
	}

}
