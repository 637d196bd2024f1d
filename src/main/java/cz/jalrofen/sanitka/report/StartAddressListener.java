/*
 * Lets the user pick the transport start address in an AddressDialog prefilled with the form's
 * current origin fields. On confirmation it copies the result into those fields and shows it in
 * the address text box with a location tooltip. It then recalculates dependent form values and,
 * when the distance could not be found, warns the user and resets the data source selection. Focus
 * returns to the form's editor whether or not the dialog was confirmed.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.ui.AddressDialog;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

// Start Address Helper
final class StartAddressListener
implements org.eclipse.swt.events.SelectionListener {

	private FormContext dialog;
	/**
	 * A value below 2 makes a confirmed address also set the ODKUD_HRADIZP item's value to 1.
	 */
	private int mode;
	private org.eclipse.swt.widgets.Text addressField;
	
	// Constructor
	StartAddressListener(FormContext l, int mode, org.eclipse.swt.widgets.Text field) {
		super();
		
		this.dialog = l;
		this.mode = mode;
		this.addressField = field;
		return;
	}
	
	// Helper
	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e) { 
		AddressDialog dlg = null;
		String s;
		
		dlg = new AddressDialog(this.dialog.form.shell, AppContext.getMunicipalityIds(), AppContext.getMunicipalityNames(), AppContext.getAddressDatabase(),
				this.dialog.form.originId,
				this.dialog.form.originStreetId,
				this.dialog.form.homeType,
				this.dialog.form.homeFlag,
				this.dialog.form.originCity,
                this.dialog.form.originCityPart, 
                this.dialog.form.originPostalCode, 
                this.dialog.form.originStreet, 
                this.dialog.form.originHouseNo,
                this.dialog.form.originOrientNo,
				this.dialog.form.originX, 
				this.dialog.form.originY);
		s = " Adresa počátku převozu";
		if (dlg.open(s, null) != 0) {
			try {
				if (this.mode < 2) {
					ItemTree tree = ReportDocument.findByName(this.dialog.form.itemTree, "ODKUD_HRADIZP");
					tree.getItem("value").intValue = 1;
				}
			} catch (Exception ex) {
				// A missing ODKUD_HRADIZP item is ignored, so the address is still stored.
				;
			}
			
			// Update form data...
			this.dialog.form.originId = dlg.addressId;
			this.dialog.form.originStreetId = dlg.streetId;
			// homeType and homeFlag receive the dialog's part and municipality IDs as they stand.
			this.dialog.form.homeType = dlg.partId;
			this.dialog.form.homeFlag = dlg.municipalityId;
			this.dialog.form.originCity = dlg.municipalityName;
			this.dialog.form.originCityPart = dlg.partName;
			this.dialog.form.originPostalCode = dlg.postalCode;
			this.dialog.form.originStreet = dlg.streetName;
			this.dialog.form.originHouseNo = dlg.houseNumber;
			this.dialog.form.originOrientNo = dlg.orientationNumber;
			this.dialog.form.originX = dlg.coordinateX;
			this.dialog.form.originY = dlg.coordinateY;

			// Update UI
			addressField.setText(AddressHelper.formatLocation(
					this.dialog.form.originId, this.dialog.form.originCity, this.dialog.form.originCityPart,
					this.dialog.form.originPostalCode, this.dialog.form.originStreet, this.dialog.form.originHouseNo,
					this.dialog.form.originOrientNo, this.dialog.form.originX, this.dialog.form.originY));
			// The text box shows the full formatted address, while the tooltip holds only the
			// location built from the ID and coordinates.
			addressField.setToolTipText(Address.formatLocation(this.dialog.form.originId, this.dialog.form.originX, this.dialog.form.originY));

			// Update "pausal transport"
			this.dialog.form.updatePausalTransport();

			// Update "time" fields
			this.dialog.form.setDateTime(0);
			this.dialog.form.counter = 1;
			
			// Ask for the distance to be entered manually when it could not be found
			if (this.dialog.form.errorCode == 111) {
				// The warning appears only when a source other than index 0 is selected; selecting
				// index 0 afterwards keeps it from repeating until the selection changes again.
				if (this.dialog.form.dataSource.getSelectionIndex() > 0) {
					org.eclipse.swt.widgets.MessageBox dlg2 = new org.eclipse.swt.widgets.MessageBox(this.dialog.form.shell, 65576);
	                dlg2.setText("Doklad #" + this.dialog.form.documentNumber);
	                dlg2.setMessage("Vzdálenost se nepodařilo najít automaticky.\nZadejte ji RUČNĚ!");
	                dlg2.open();
		                    
	                this.dialog.form.dataSource.select(0);
				}
			}
		}
		
		// Restore edit site control
		this.dialog.form.controller.editor.widget.setFocus();
		
		return;
	}
		
	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) { return; }
}
