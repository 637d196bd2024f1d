/*
 * Edits the dialog's permanent residence address in the library AddressDialog. That dialog is
 * preloaded with the municipality id and name lists, AppContext.systemDb and the twelve current
 * residence values. On confirmation the twelve results replace the residence fields and the
 * residence label and tooltip are rebuilt; a zero result changes nothing. These stored values are
 * what AddressCopyListener later copies into the from address.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.ui.AddressDialog;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

/*
 * Odvozená třída pro zpracování událostí SaveListener
 */
final class AddressSaveListener implements org.eclipse.swt.events.SelectionListener {

	private DispatchDialog dialog;
	
	AddressSaveListener(DispatchDialog b) { this.dialog = b; }

	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
		  
		 AddressDialog addressDialog =
			 new AddressDialog(dialog.dialogShell, AppContext.getMunicipalityIds(), AppContext.getMunicipalityNames(), AppContext.systemDb, dialog.residenceId, dialog.residenceStreetId, dialog.residenceDistrictId, dialog.residenceVillageId, dialog.residenceVillage, dialog.residenceDistrict, dialog.residencePostcode, dialog.residenceStreet, dialog.residenceStreetNumber, dialog.residenceOrientationNumber, dialog.residenceX, dialog.residenceY);
		  String headerTitle = " Adresa trval\u00e9ho pobytu"; //$NON-NLS-1$
		  if (addressDialog.open(headerTitle, null) != 0) {
			  // Dialog fields map to residence fields by position, for example partId into
			  // residenceDistrictId and partName into residenceDistrict.
			  dialog.residenceId = addressDialog.addressId;
			  dialog.residenceStreetId = addressDialog.streetId;
			  dialog.residenceDistrictId = addressDialog.partId;
			  dialog.residenceVillageId = addressDialog.municipalityId;
			  dialog.residenceVillage = addressDialog.municipalityName;
			  dialog.residenceDistrict = addressDialog.partName;
			  dialog.residencePostcode = addressDialog.postalCode;
			  dialog.residenceStreet = addressDialog.streetName;
			  dialog.residenceStreetNumber = addressDialog.houseNumber;
			  dialog.residenceOrientationNumber = addressDialog.orientationNumber;
			  dialog.residenceX = addressDialog.coordinateX;
			  dialog.residenceY = addressDialog.coordinateY;
			  // Formatting reads the dialog's values, which equal the fields just stored, so the
			  // label matches what was saved.
			  String addressText =
				  Address.formatAddress(addressDialog.municipalityName, addressDialog.partName, addressDialog.postalCode, addressDialog.streetName, addressDialog.houseNumber, addressDialog.orientationNumber, addressDialog.coordinateX, addressDialog.coordinateY);
			  dialog.residenceLabel.setText(addressText);
			  addressText = Address.formatLocation(addressDialog.addressId, addressDialog.coordinateX, addressDialog.coordinateY);
			  dialog.residenceLabel.setToolTipText(addressText);
			  // Focus then moves on to the orderer field.
			  dialog.ordererText.setFocus();
		  }
	}
	
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
	}
}
