package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;

import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * Inserts a workplace (address of TYP 3), marks it selected for the user unless online, adds it to
 * the shared list and to the dialog's list and opens it for editing when the list shows it.
 */
final class CreateWorkplaceListener implements SelectionListener {
	private AddressLookup dialog;

	CreateWorkplaceListener(AddressLookup dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void widgetSelected(SelectionEvent event) {
		Address address = null;
		try {
			AppSupport.enableShading();
			// The ID is taken before the insert so the same value goes into the row, the selection
			// mark and both lists.
			int newId = Database.nextAddressId();
			Statement stmt = Database.getConnection().createStatement();
			stmt.executeUpdate("INSERT INTO " + Database.addressTable() + " (ID, TYP) VALUES (" + newId + ", 3);");
			stmt.close();
			// Outside enabled mode the new ID is also marked for the current user, whose name is
			// stored upper-cased.
			if (!Database.isEnabledMode()) {
				PreparedStatement markStmt = Database.getConnection().prepareStatement("INSERT INTO VYBRANA_ADRESA (ID, USERNAME) VALUES (?, ?)");
				markStmt.setInt(1, newId);
				markStmt.setString(2, AppContext.userName.toUpperCase());
				markStmt.executeUpdate();
				markStmt.close();
			}
			// The shared list gets it at addressIndex and the index moves past it; when
			// Address.sequence is 0 the index goes to the end instead.
			AppContext.addresses.add(AppContext.addressIndex, new Address(newId, 3, "", "", "", "", "", 0, null, null, 1));
			AppContext.addressIndex++;
			if (Address.sequence == 0)
				AppContext.addressIndex = AppContext.addresses.size();
			AppContext.addressTable.setItemCount(AppContext.addressIndex);
			// The dialog's list gets its own Address instance; address stays null if anything
			// above throws.
			dialog.items.add(address = new Address(newId, 3, "", "", "", "", "", 0, null, null, 1));
			dialog.refreshList();
		} catch (Exception e) {
			MessageBox messageBox = new MessageBox(dialog.shell, 65569);
			messageBox.setText(AppInfo.getAppName());
			messageBox.setMessage("Došlo k chybě při vytváření nového pracoviště:\n\n" + e.getMessage());
			messageBox.open();
		} finally {
			// Shading is removed even when the insert fails.
			AppSupport.disableShading();
		}
		// A search that the empty workplace does not match hides it; otherwise it is opened for editing.
		int row = dialog.items.indexOf(address);
		if (address != null && row < dialog.table.getItemCount()) {
			dialog.table.setSelection(row);
			Event evt = new Event();
			evt.widget = dialog.editButton;
			// Firing the edit button's listeners opens the same editor as a click, for the row
			// just selected.
			dialog.editButton.notifyListeners(SWT.Selection, evt);
		}
	}

	@Override
	public final void widgetDefaultSelected(SelectionEvent event) {
	}
}
