package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Opens the address editor for the selected row, then reloads the row from the database into the
 * dialog's list, and the main window's address list.
 */
final class AddressLookupEditListener implements SelectionListener {
	private AddressLookup dialog;

	AddressLookupEditListener(AddressLookup dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void widgetSelected(SelectionEvent event) {
		Address dst;
		try {
			int index = dialog.table.getSelectionIndex();
			if (index < 0)
				return;
			// dst is read again after the editor closes. The return in the catch block means the
			// second try never runs without it.
			dst = (Address) dialog.items.get(index);
			// Scrolls the row into view before the editor opens over the list.
			dialog.table.showItem(dialog.table.getItem(index));
			new AddressDialog(dialog.shell, dst.rowId).showDialog(false, null);
		} catch (Exception e) {
			MessageBox messageBox = new MessageBox(dialog.shell, 65569);
			messageBox.setText(AppInfo.getAppName());
			messageBox.setMessage(e.getMessage() != null ? e.getMessage() : "Unknown error.");
			messageBox.open();
			return;
		}
		try {
			Statement stmt = Database.getConnection().createStatement();
			// The editor may have changed the row, so it is read again by ID and copied into the
			// same list object.
			ResultSet rs = stmt.executeQuery("SELECT * FROM " + Database.addressTable() + " WHERE (ID = " + dst.rowId + ");");
			rs.next();
			dst.parentId = rs.getInt("TYP");
			dst.name = rs.getString(Database.mapIczColumn("ICZ"));
			dst.street = rs.getString("JMENO");
			dst.description = rs.getString("ODBORNOST");
			dst.secondaryInfo = rs.getString("PHONE");
			dst.town = rs.getString("ADRESA_OBEC");
			// The same address line as the dialog builds on loading, e.g. "Main 12" and "3" give
			// "Main 12/3".
			String number = rs.getString("ADRESA_POPISNE");
			String street = ((rs.getString("ADRESA_ULICE").length() == 0 ? rs.getString("ADRESA_COBCE") : rs.getString("ADRESA_ULICE")) + " " + number).trim();
			if (rs.getString("ADRESA_ORIENTACNI").length() > 0)
				street += ((number.length() > 0 ? "/" : " ") + rs.getString("ADRESA_ORIENTACNI")).trim();
			dst.district = street;
			dst.postcode = rs.getString("ADRESA_PSC");
			// adresaId and priority both take ADRESA_ID.
			dst.adresaId = dst.priority = rs.getInt("ADRESA_ID");
			// The column is checked with getString first because getDouble returns 0 for SQL NULL.
			// A missing coordinate stays null instead of 0.0.
			dst.coordX = rs.getString("ADRESA_X") != null ? Double.valueOf(rs.getDouble("ADRESA_X")) : null;
			dst.coordY = rs.getString("ADRESA_Y") != null ? Double.valueOf(rs.getDouble("ADRESA_Y")) : null;
			rs.close();
			stmt.close();
		} catch (Exception e) {
		}
		// Runs even when reloading the row failed, so the list shows whatever dst holds.
		dialog.refreshList();
		// The main window's address list is read again, so it shows the edit too.
		AppContext.reloadAddresses();
	}

	@Override
	public final void widgetDefaultSelected(SelectionEvent event) {
	}
}
