package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.Address;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Copies the chosen address's record into the dialog's result fields, which the callers read in
 * this order: the address, street, municipality part and municipality IDs, the names and numbers,
 * the coordinates, then the name, IČP and specialty; sets result 1 and closes the dialog.
 */
final class LoadAddressListener implements SelectionListener {
	private AddressLookup dialog;

	LoadAddressListener(AddressLookup dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void widgetSelected(SelectionEvent event) {
		try {
			// Shading covers the whole query and is turned off in finally, also after an error.
			AppSupport.enableShading();
			// With no selection get throws, which shows the error box and keeps the dialog open.
			Address src = (Address) dialog.items.get(dialog.table.getSelectionIndex());
			Statement stmt = dialog.connection.createStatement();
			ResultSet rs = stmt.executeQuery("SELECT * FROM " + Database.addressTable() + " WHERE (ID = " + src.rowId + ")");
			// When no row matches, the fields keep their earlier values, yet result is still set
			// to 1.
			if (rs.next()) {
				// The assignment order follows what callers expect: OriginOtherAddressListener
				// copies dialogWidth into originId, dialogHeight into originStreetId, and so on.
				dialog.dialogWidth = rs.getInt("ADRESA_ID");
				dialog.dialogHeight = rs.getInt("ADRESA_ULICE_ID");
				dialog.margin = rs.getInt("ADRESA_COBCE_ID");
				dialog.spacing = rs.getInt("ADRESA_OBEC_ID");
				dialog.searchKey = rs.getString("ADRESA_OBEC");
				dialog.icoFilter = rs.getString("ADRESA_COBCE");
				dialog.cityFilter = rs.getString("ADRESA_PSC");
				dialog.streetFilter = rs.getString("ADRESA_ULICE");
				dialog.nameFilter = rs.getString("ADRESA_POPISNE");
				dialog.phoneFilter = rs.getString("ADRESA_ORIENTACNI");
				// getDouble gives 0 for SQL NULL, so the text is checked first.
				dialog.coordX = rs.getString("ADRESA_X") != null ? Double.valueOf(rs.getDouble("ADRESA_X")) : null;
				dialog.coordY = rs.getString("ADRESA_Y") != null ? Double.valueOf(rs.getDouble("ADRESA_Y")) : null;
				dialog.selectedIco = rs.getString("JMENO");
				dialog.selectedAddressIco = rs.getString(Database.mapIczColumn("ICZ"));
				dialog.selectedName = rs.getString("ODBORNOST");
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			MessageBox messageBox = new MessageBox(dialog.shell, 65569);
			messageBox.setText(AppInfo.getAppName());
			messageBox.setMessage("Došlo k chybě:\n\n" + e.getMessage());
			messageBox.open();
			return;
		} finally {
			AppSupport.disableShading();
		}
		// Reached only without an exception; after an error the method returns first, so result
		// and the open dialog stay as they were.
		dialog.result = 1;
		dialog.shell.close();
	}

	@Override
	public final void widgetDefaultSelected(SelectionEvent event) {
	}
}
