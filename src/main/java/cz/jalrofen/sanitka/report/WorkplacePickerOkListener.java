/*
 * Confirms the selected workplace: it reads the row again by ID, copies its columns into the
 * dialog's public fields, sets the result to 1 and closes the shell so showDialog returns.
 */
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

final class WorkplacePickerOkListener implements SelectionListener {

	private WorkplacePickerDialog	owner;

	WorkplacePickerOkListener(WorkplacePickerDialog owner) {
		this.owner = owner;
	}
	
	public final void widgetSelected(SelectionEvent event) {
		Address src;
		// With no selection the index is -1, so get throws, and the error box below keeps the
		// dialog open with the result unchanged.
		int selectedIndex = this.owner.table.getSelectionIndex();
		try {
			AppSupport.enableShading();
			src = (Address)this.owner.workplaces.get(selectedIndex);
			Statement stmt; 
			ResultSet rs = (stmt = Database.getConnection().createStatement()).executeQuery(
				"SELECT * FROM " + Database.addressTable() + " WHERE (ID = " + src.adresaId + ")");
			// If the row no longer exists, no field is set, but the result still becomes 1.
			if (rs.next()) {
				this.owner.title = rs.getString(Database.mapIczColumn("JMENO"));
				this.owner.selectedIcz = rs.getString(Database.mapIczColumn("ICZ"));
				this.owner.hint = rs.getString(Database.mapIczColumn("ODBORNOST"));
				this.owner.sortColumn = rs.getInt(Database.mapIczColumn("ADRESA_ID"));
				this.owner.columnWidth = rs.getInt(Database.mapIczColumn("ADRESA_ULICE_ID"));
				this.owner.columnIndex = rs.getInt(Database.mapIczColumn("ADRESA_COBCE_ID"));
				this.owner.rowCount = rs.getInt(Database.mapIczColumn("ADRESA_OBEC_ID"));

				this.owner.filterText = rs.getString(Database.mapIczColumn("ADRESA"));
				this.owner.filterCode = rs.getString(Database.mapIczColumn("ADRESA_OBEC"));
				this.owner.filterName = rs.getString(Database.mapIczColumn("ADRESA_COBCE"));
				this.owner.filterCity = rs.getString(Database.mapIczColumn("ADRESA_PSC"));
				this.owner.filterStreet = rs.getString(Database.mapIczColumn("ADRESA_ULICE"));
				this.owner.filterPhone = rs.getString(Database.mapIczColumn("ADRESA_POPISNE"));
				this.owner.filterSpecialty = rs.getString(Database.mapIczColumn("ADRESA_ORIENTACNI"));
				// getDouble returns 0 for SQL NULL, so the getString check is what tells a missing
				// coordinate (null) from a real 0.
				this.owner.minX = rs.getString(Database.mapIczColumn("ADRESA_X")) != null ? 
					new Double(
						rs.getDouble(Database.mapIczColumn("ADRESA_X"))) : null;
				this.owner.minY = rs.getString(Database.mapIczColumn("ADRESA_Y")) != null ? 
					new Double(
						rs.getDouble(Database.mapIczColumn("ADRESA_Y"))) : null;
			}
			rs.close();
			stmt.close();
		}
		catch (Exception e) {
			MessageBox messageBox;
			(messageBox = new MessageBox(this.owner.dialogShell, 65569)).setText(AppInfo.getAppName());
			messageBox.setMessage("Došlo k chybě:\n\n" + e.getMessage());
			messageBox.open();
			// Returning on error skips setResult and close, so the user can choose again or
			// cancel.
			return;
		} finally {
			AppSupport.disableShading();
		}
		// The result must be set before close, because showDialog returns result once the shell is
		// gone.
		this.owner.setResult(1);
		this.owner.dialogShell.close();
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
	}

}
