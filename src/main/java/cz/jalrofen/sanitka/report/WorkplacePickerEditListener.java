/*
 * Opens the selected workplace in AddressDialog. After the dialog returns, it reads the row back
 * from the database into the picker's Address and into the matching entry of the shared address
 * list, then refreshes both tables. The create listener also fires this handler to edit a newly
 * inserted row.
 */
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

final class WorkplacePickerEditListener implements SelectionListener {

	private WorkplacePickerDialog	owner;

	WorkplacePickerEditListener(WorkplacePickerDialog owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent event) {
		Address dst;
		try {
			int index;
			if ((index = this.owner.table.getSelectionIndex()) < 0)
				return;

			dst = (Address)this.owner.workplaces.get(index);
			this.owner.table.showItem(this.owner.table.getItem(index));
			new AddressDialog(this.owner.dialogShell, dst.adresaId).showDialog(false, null);
		} catch (Exception e) {
			MessageBox messageBox;
			(messageBox = new MessageBox(this.owner.dialogShell, 65569)).setText(AppInfo.getAppName());
			// MessageBox.setMessage rejects null, and getMessage can return null, so the fallback
			// text is used in that case.
			try {
				messageBox.setMessage(e.getMessage());
			} catch (Exception e1) {
				messageBox.setMessage("Unknown error.");
			}
			messageBox.open();
			// Returning here skips the reload, so a failed editor leaves both tables as they were.
			return;
		}
		
		// Reload the edited record and copy it into the shared address list
		try {
			int count;
			Address p;
			Statement stmt;
			ResultSet rs;
			count = AppContext.addresses.size();   
			stmt = Database.getConnection().createStatement();
			rs = stmt
				.executeQuery(
					"SELECT * FROM " +
					Database.addressTable() + 
					" WHERE (ID" +
					" = " + 
					dst.adresaId + 
					");");
			// The row is expected to exist; if next() returns false, the column reads throw, the
			// catch below ignores the error, and the tables are refreshed anyway.
			rs.next();
			dst.parentId = rs.getInt(Database.mapIczColumn("TYP"));
			dst.name = rs.getString(Database.mapIczColumn("ICZ"));
			dst.street = rs.getString(Database.mapIczColumn("JMENO"));
			dst.description = rs.getString(Database.mapIczColumn("ODBORNOST"));
			dst.secondaryInfo = rs.getString(Database.mapIczColumn("PHONE"));
			dst.town = rs.getString(Database.mapIczColumn("ADRESA_OBEC"));
			
			// Same rule as loadWorkplaces: the street, or ADRESA_COBCE when ADRESA_ULICE is empty,
			// then the house number and an optional /ADRESA_ORIENTACNI; the result is stored in
			// district.
			String street = (
				rs.getString(Database.mapIczColumn("ADRESA_ULICE"))
				+ " " + 
				rs.getString(Database.mapIczColumn("ADRESA_POPISNE"))).trim();
			if (rs.getString(Database.mapIczColumn("ADRESA_ULICE")).length() == 0)
				street = (
					rs.getString(Database.mapIczColumn("ADRESA_COBCE"))
					+ " " + 
					rs.getString(Database.mapIczColumn("ADRESA_POPISNE"))).trim();
			if (rs.getString(Database.mapIczColumn("ADRESA_ORIENTACNI")).length() > 0)  
				street += (rs.getString(Database.mapIczColumn("ADRESA_POPISNE")).length() > 0 ? 
					("/" + rs.getString(Database.mapIczColumn("ADRESA_ORIENTACNI"))) : 
					(" " + rs.getString(Database.mapIczColumn("ADRESA_ORIENTACNI")))).trim();
			dst.district = street;
			dst.postcode = rs.getString(Database.mapIczColumn("ADRESA_PSC"));
			String priorityText = rs.getString("ADRESA_ID");
			String coordXText = rs.getString("ADRESA_X");
			String coordYText = rs.getString("ADRESA_Y");
			// A NULL ADRESA_ID gives priority 0, and a NULL coordinate gives null rather than 0.
			dst.priority = priorityText != null ? Integer.parseInt(priorityText) : 0;
			dst.coordX = coordXText != null ? Double.valueOf(Double.parseDouble(coordXText)) : null;
			dst.coordY = coordYText != null ? Double.valueOf(Double.parseDouble(coordYText)) : null;
			dst.sortKey = rs.getInt(Database.mapIczColumn("VYBRANE"));
			// Only the first entry with the same adresaId is updated, and the shared table is
			// cleared so it redraws that entry.
			for (int i = 0; i < count; i++) {
				if ((p = (Address)AppContext.addresses.get(i)).adresaId != dst.adresaId)
					continue;
				p.parentId = dst.parentId;
				p.name = dst.name;
				p.street = dst.street;
				p.town = dst.town;
				p.district = dst.district;
				p.postcode = dst.postcode;
				p.sortKey = dst.sortKey;
				p.description = dst.description;
				p.secondaryInfo = dst.secondaryInfo;
				AppContext.addressTable.clearAll();
				break;
			}

			rs.close();
			stmt.close();
		} catch (Exception e) {
		}
		// dst is the object held in workplaces, so clearing the picker table shows the new values.
		this.owner.table.clearAll();
		AppContext.addressTable.clearAll();
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
	}

}
