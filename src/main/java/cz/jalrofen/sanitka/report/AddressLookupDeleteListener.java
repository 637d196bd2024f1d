/*
 * Deletes the address selected in the lookup table with a single SQL DELETE on its row ID, after
 * the user confirms. The busy shading covers the whole step and is always cleared in finally.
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

/**
 * Asks for confirmation and deletes the selected address by ID; the row goes from the list only if
 * exactly one database row was deleted, otherwise a warning says it no longer exists.
 */
final class AddressLookupDeleteListener implements SelectionListener {
	private AddressLookup dialog;

	AddressLookupDeleteListener(AddressLookup dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void widgetSelected(SelectionEvent event) {
		try {
			AppSupport.enableShading();
			int index = dialog.table.getSelectionIndex();
			// With no selection nothing happens, and this early return also skips refreshList;
			// finally still clears the shading.
			if (index < 0)
				return;
			Address src = (Address) dialog.items.get(index);
			MessageBox messageBox = new MessageBox(dialog.shell, 65732);
			messageBox.setText(AppInfo.getAppName());
			messageBox.setMessage("Chcete skutečně odstranit označené pracoviště?");
			// 64 = confirmed
			if (64 != messageBox.open())
				return;
			Statement stmt = Database.getConnection().createStatement();
			// executeUpdate returns the number of affected rows. Only 1 removes the entry from
			// items, so 0 rows leads to the warning and the list entry stays.
			if (1 == stmt.executeUpdate("DELETE FROM " + Database.addressTable() + " WHERE (ID = " + src.rowId + ");")) {
				dialog.items.remove(index);
			} else {
				MessageBox warningBox = new MessageBox(dialog.shell, 65576);
				warningBox.setText(AppInfo.getAppName());
				warningBox.setMessage("Pracoviště nelze odstranit, protože již neexistuje.");
				warningBox.open();
			}
			stmt.close();
		} catch (Exception e) {
			MessageBox messageBox = new MessageBox(dialog.shell, 65569);
			messageBox.setText(AppInfo.getAppName());
			messageBox.setMessage("Nepodařilo se odstranit pracoviště:\n\n" + e.getMessage());
			messageBox.open();
		} finally {
			AppSupport.disableShading();
		}
		// Reached after a delete attempt or an error, so the table is redrawn from the current
		// items list; a declined confirmation returns earlier and skips it.
		dialog.refreshList();
	}

	@Override
	public final void widgetDefaultSelected(SelectionEvent event) {
	}
}
