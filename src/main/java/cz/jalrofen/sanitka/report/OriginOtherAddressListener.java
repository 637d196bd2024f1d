/*
 * Opens an address lookup limited to TYP 2 or TYP above 3. On a confirmed choice it copies the
 * address into the form's origin fields, shows it in the edit widget, and recomputes the flat-rate
 * transport and the times. The query depends on the database: the server-backed one reads the
 * table's own VYBRANE column, while the other left-joins VYBRANA_ADRESA_USER, so VYBRANE_USER
 * there is the joined ID, or null where no row matches.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.Address;

// Address lookup listener
final class OriginOtherAddressListener
implements org.eclipse.swt.widgets.Listener {

	private AddressMenuHandler form;
	
	// Constructor
	OriginOtherAddressListener(AddressMenuHandler input) {
		super();
		
		this.form = input;
		return;
	}
	
	@Override
	public final void handleEvent(org.eclipse.swt.widgets.Event e) {
		String cmd = null;
		AddressLookup dlg = null;
		
		// Create SQL statement
		if (Database.isServerBacked() ) {
			cmd = new StringBuilder()
				.append("SELECT ")
					.append(Database.addressTable())
					.append(".*, VYBRANE AS VYBRANE_USER FROM ")
						.append(Database.addressTable())
						.append(" WHERE ((TYP = 2) OR (TYP > 3))").toString();
		}
		else {
			cmd = new StringBuilder()
				.append("SELECT ADRESA.*, VYBRANA_ADRESA_USER.ID AS VYBRANE_USER FROM ")
					.append(Database.addressTable())
					.append(" LEFT JOIN VYBRANA_ADRESA_USER ON ADRESA.ID = VYBRANA_ADRESA_USER.ID WHERE ((TYP = 2) OR (TYP > 3))").toString();
		}
		
		// Open dialog...
		dlg = new AddressLookup(this.form.form.form.shell, cmd);
		// A nonzero result means an address was confirmed; LoadAddressListener sets result 1 and
		// fills the fields read below.
		if (dlg.open() != 0) {
			try {
				// For case indices below 2, the ODKUD_HRADIZP item's value is set to 1; if that
				// item or its value child is missing, the exception is ignored and the copy goes
				// on.
				if (this.form.caseIndex < 2) {
					ItemTree tree = ReportDocument.findByName(this.form.form.form.itemTree, "ODKUD_HRADIZP");
					tree.getItem("value").intValue = 1;
				}
			} catch (Exception ex) {
				;
			}

			// Update form data...
			this.form.form.form.originId = dlg.dialogWidth;
			this.form.form.form.originStreetId = dlg.dialogHeight;
			this.form.form.form.homeType = dlg.margin;
			this.form.form.form.homeFlag = dlg.spacing;
			this.form.form.form.originCity = dlg.searchKey;
			this.form.form.form.originCityPart = dlg.icoFilter;
			this.form.form.form.originPostalCode = dlg.cityFilter;
			this.form.form.form.originStreet = dlg.streetFilter;
			this.form.form.form.originHouseNo = dlg.nameFilter;
			this.form.form.form.originOrientNo = dlg.phoneFilter;
			// coordX and coordY are null when the record has no coordinates, and they are passed
			// to both formatters as they are.
			this.form.form.form.originX = dlg.coordX;
			this.form.form.form.originY = dlg.coordY;

			// Update UI
			org.eclipse.swt.widgets.Text textBox = (org.eclipse.swt.widgets.Text)this.form.form.form.controller.editor.widget;
			textBox.setText(AddressHelper.formatLocation(
					this.form.form.form.originId, this.form.form.form.originCity, this.form.form.form.originCityPart,
					this.form.form.form.originPostalCode, this.form.form.form.originStreet, this.form.form.form.originHouseNo,
					this.form.form.form.originOrientNo, this.form.form.form.originX, this.form.form.form.originY));
			textBox.setToolTipText(Address.formatLocation(this.form.form.form.originId, this.form.form.form.originX, this.form.form.form.originY));

			// Update "pausal transport"
			this.form.form.form.updatePausalTransport();

			// Update "time" fields
			this.form.form.form.setDateTime(0);
			this.form.form.form.counter = 1;

			// Ask for the distance to be entered manually when it could not be found
			if (this.form.form.form.errorCode == 111) {
				if (this.form.form.form.dataSource.getSelectionIndex() > 0) {
					org.eclipse.swt.widgets.MessageBox msg = new org.eclipse.swt.widgets.MessageBox(this.form.form.form.shell, 65576);
					msg.setText("Doklad #" + this.form.form.form.documentNumber);
	                msg.setMessage("Vzdálenost se nepodařilo najít automaticky.\nZadejte ji RUČNĚ!");
	                msg.open();
	                
	                this.form.form.form.dataSource.select(0);
				}
			}
		}
		
		// Restore edit site control
		this.form.form.form.controller.editor.widget.setFocus();
		
		return;
	}
}
