/*
 * Saves the vehicle dialog's edits to the VOZIDLO table when OK is selected. If the upper-cased
 * plate differs from the dialog's plate, it inserts a row under the new plate and deletes the old
 * one, so the later UPDATE targets the new key. Any failure shows an error box and leaves the
 * dialog open. On success, result becomes 1 and the shell closes, which ends the event loop in
 * VehicleDialog.open().
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

final class SaveVehicleListener implements org.eclipse.swt.events.SelectionListener {

	private VehicleDialog dialog;


SaveVehicleListener(VehicleDialog dialog) {

	this.dialog = dialog;
}

public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
	
	VehicleDialog dlg;
	
	try {

		cz.jalrofen.lib.AppSupport.enableShading();

		java.sql.PreparedStatement statement = null;

		try {

			dlg = dialog;
			
			// The new row is inserted before the old one is removed; a failed delete is ignored
			// and the save continues.
			if (!dlg.plate.equals(dlg.plateText.getText().toUpperCase())) {
				
				String sql = "INSERT INTO VOZIDLO (SPZ) VALUES (?);";
				statement = AppContext.connection.prepareStatement(sql);
				statement.setString(1, dlg.plateText.getText().toUpperCase());
				statement.executeUpdate();
				statement.close();
				
				try {
					
					sql = "DELETE FROM VOZIDLO WHERE (SPZ = ?);";
					statement = AppContext.connection.prepareStatement(sql);
					statement.setString(1, dlg.plate);
					statement.executeUpdate();
					statement.close();
				} catch (Exception ex) {
				}
				
				// Stored upper-cased, as the insert used it; the UPDATE below looks the row up by
				// this value.
				dlg.plate = dlg.plateText.getText().toUpperCase();
			}

			dlg.note = dlg.noteText.getText();
			String sql = "UPDATE VOZIDLO SET POZNAMKA=?";
			sql = sql + ", DRUH=?";
			sql = sql + ", ZNACKA=?";
			sql = sql + ", TYP=?";
			sql = sql + ", INTERNI_CISLO=?";
			sql = sql + ", CAPACITY=?";
			
			sql = sql + " WHERE (SPZ=?);";
			statement = AppContext.connection.prepareStatement(sql);
			statement.setString(1, dlg.note);
			statement.setString(2, dlg.typeCombo.getText());
			statement.setString(3, dlg.makeCombo.getText());
			statement.setString(4, dlg.modelText.getText());
			statement.setString(5, dlg.internalNumberText.getText());
			// Capacity is trimmed and parsed as a BigDecimal. An empty or non-numeric field throws
			// NumberFormatException, which the outer catch reports.
			statement.setBigDecimal(6, new java.math.BigDecimal(dlg.capacityText.getText().trim()));
			statement.setString(7, dlg.plate);
			statement.executeUpdate();
		}
		finally {

			try {

				if (statement != null) {

					statement.close();
				}
			} catch (Exception ex) {
			}
		}
	} catch (Exception ex) {

		dlg = dialog;
		org.eclipse.swt.widgets.MessageBox msgBox = new org.eclipse.swt.widgets.MessageBox(dlg.shell, 65569);
		msgBox.setText(cz.jalrofen.lib.i.AppInfo.getAppName());
		msgBox.setMessage("Došlo k chybě při ukládání vozidla:\n\n" + ex.getMessage());
		msgBox.open();
		
		return;
	}
	finally {

		cz.jalrofen.lib.AppSupport.disableShading();
	}

	// Reached only when nothing failed, because the catch returns; open() hands this result to its
	// caller.
	dlg = dialog;
	dlg.result = 1;
	dlg = dialog;
	dlg.shell.close();
}

public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
}

}
