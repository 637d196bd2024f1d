/*
 * Opens an address lookup listing type 3 address records that have a non-empty ICZ, preselected
 * with the text of the form's current editor, and writes the chosen ICZ back into that editor.
 * Depending on the form's transport type, it also copies the selected name into a specialization
 * item or, for type 2, copies the selected address into the form's origin fields and the ODKUD
 * item. The sheet is then refreshed.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

// ICZ lookup listener
final class IczLookupListener
implements org.eclipse.swt.events.SelectionListener {

	private FormContext dialog;
	/**
	 * Used only in the log message that records which editor processed the address.
	 */
	private String editorName;
	
	// Constructor
	IczLookupListener(FormContext l, String editorName) {
		super();
		
		this.dialog = l;
		this.editorName = editorName;
		return;
	}
	
	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e) { 
		org.eclipse.swt.widgets.Text it = null;
		String cmd = null;
		
		// The active editor widget must be a Text; any other widget type makes this cast throw.
		it = (org.eclipse.swt.widgets.Text)this.dialog.form.controller.editor.widget;
		
		// Create SQL statement...
		if (Database.isServerBacked() ) {
			// The server-backed query reads the selection flag from the address table's own
			// VYBRANE column, while the other query left-joins VYBRANA_ADRESA_USER, so addresses
			// without a matching row get a null VYBRANE_USER.
			cmd = new StringBuilder()
				.append("SELECT ")
				.append(Database.addressTable())
				.append(".*, VYBRANE AS VYBRANE_USER FROM ")
					.append(Database.addressTable())
					.append(" WHERE ((TYP = 3) AND (")
					.append(Database.mapIczColumn("ICZ"))
					.append(" <> '')) ORDER BY ")
					.append(Database.mapIczColumn("ICZ")).toString();
		}
		else {
			cmd = new StringBuilder()
				.append("SELECT ADRESA.*, VYBRANA_ADRESA_USER.ID AS VYBRANE_USER FROM ")
					.append(Database.addressTable())
					.append(" LEFT JOIN VYBRANA_ADRESA_USER ON ADRESA.ID = VYBRANA_ADRESA_USER.ID WHERE ((TYP = 3) AND (ICZ <> '')) ORDER BY ICZ;").toString();
		}
		
       	AddressLookup dlg = new AddressLookup(this.dialog.form.shell, cmd);
       	// The current editor text is passed in as the initial selection.
       	dlg.selectedAddressIco = it.getText();
        if (dlg.open() != 0) {
        
       			AppContext.log("    dlg_EditTransport.editor(" + this.editorName + "), process address");
       			it.setText(dlg.selectedAddressIco);
       			
       			// Update "Specialization"
       			if (this.dialog.form.transportType == 1) {
       				ItemTree specItem = ReportDocument.findByName(this.dialog.form.itemTree, "ODBORNOST");
       				specItem.getItem("text").stringValue = dlg.selectedName;
       			}
       			if (this.dialog.form.transportType == 5) {
       				ItemTree specItem = ReportDocument.findByName(this.dialog.form.itemTree, "ODBORNOST2");
       				specItem.getItem("text").stringValue = dlg.selectedName;
       			}
       			
       			// Copy the address details for transport type 2
       			if (this.dialog.form.transportType == 2) {  // Place
       				// The dialog's fields are copied as they stand into the twelve origin fields.
       				// The pickup text is then rebuilt from six of them, with null for the last two
       				// formatter arguments.
       				this.dialog.form.originId = dlg.dialogWidth;
       				this.dialog.form.originStreetId = dlg.dialogHeight;
       				this.dialog.form.homeType = dlg.margin;
       				this.dialog.form.homeFlag = dlg.spacing;
       				this.dialog.form.originCity = dlg.searchKey;
       				this.dialog.form.originCityPart = dlg.icoFilter;
       				this.dialog.form.originPostalCode = dlg.cityFilter;
       				this.dialog.form.originStreet = dlg.streetFilter;
       				this.dialog.form.originHouseNo = dlg.nameFilter;
       				this.dialog.form.originOrientNo = dlg.phoneFilter;
       				this.dialog.form.originX = dlg.coordX;
       				this.dialog.form.originY = dlg.coordY;
       				
       				ItemTree pickupItem = ReportDocument.findByName(this.dialog.form.itemTree, "ODKUD");
       				pickupItem.getItem("text").stringValue = Address.formatAddress(
       						this.dialog.form.originCity, this.dialog.form.originCityPart, 
       						this.dialog.form.originPostalCode, this.dialog.form.originStreet, 
       						this.dialog.form.originHouseNo, this.dialog.form.originOrientNo,
       						null, null);
       				
   					// Update "time" fields
   					this.dialog.form.setDateTime(0);
       			}
       			// Runs for every confirmed selection, whatever the transport type, before the
       			// sheet is redrawn and focus returns to the editor.
       			this.dialog.form.counter = 1;
       			this.dialog.form.controller.refreshSheet();
       			it.setFocus();
        }
        return;
	}

	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) { return; }
}
