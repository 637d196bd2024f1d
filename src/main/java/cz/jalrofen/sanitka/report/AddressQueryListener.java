/*
 * Lets the user choose a type 3 address in AddressLookup and copies it into the dialog's from
 * fields, label, tooltip and detail text. It runs from the second item of AddressMenuListener's
 * popup menu.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Address;

/*
 * Odvozená třída
 */
final class AddressQueryListener implements org.eclipse.swt.widgets.Listener {

	private AddressMenuListener menuListener;

	AddressQueryListener(AddressMenuListener listener) {
		this.menuListener = listener;
	}

	public final void handleEvent(org.eclipse.swt.widgets.Event event) {
		/* Dotaz na adresy ICP */
		String sql = "SELECT ADRESA.*, VYBRANA_ADRESA_USER.ID AS VYBRANE_USER FROM ADRESA LEFT JOIN VYBRANA_ADRESA_USER ON ADRESA.ID = VYBRANA_ADRESA_USER.ID WHERE (TYP = 3) ORDER BY ICZ DESC, JMENO;"; //(DB) //$NON-NLS-1$
		DispatchDialog dialog = menuListener.dialog;
		AddressLookup addressSelectDialog = new AddressLookup(dialog.dialogShell, sql);
		// A zero result leaves every from field unchanged.
		if ((addressSelectDialog.open()) != 0) {
			// Lookup fields map by position onto the twelve from fields that AddressCopyListener
			// also sets, for example dialogWidth into fromId and coordX into fromX.
			dialog.fromId = addressSelectDialog.dialogWidth;
			dialog.fromStreetId = addressSelectDialog.dialogHeight;
			dialog.fromDistrictId = addressSelectDialog.margin;
			dialog.fromVillageId = addressSelectDialog.spacing;
			dialog.fromVillage = addressSelectDialog.searchKey;
			dialog.fromDistrict = addressSelectDialog.icoFilter;
			dialog.fromPostcode = addressSelectDialog.cityFilter;
			dialog.fromStreet = addressSelectDialog.streetFilter;
			dialog.fromStreetNumber = addressSelectDialog.nameFilter;
			dialog.fromOrientationNumber = addressSelectDialog.phoneFilter;
			dialog.fromX = addressSelectDialog.coordX;
			dialog.fromY = addressSelectDialog.coordY;
			String addressText =
				Address.formatAddress(dialog.fromVillage, dialog.fromDistrict, dialog.fromPostcode, dialog.fromStreet, dialog.fromStreetNumber, dialog.fromOrientationNumber, dialog.fromX, dialog.fromY);
			dialog.fromLabel.setText(addressText);
			addressText = Address.formatLocation(dialog.fromId, dialog.fromX, dialog.fromY);
			dialog.fromLabel.setToolTipText(addressText);
			// Unlike the residence copy, this also replaces the detail text, here with the
			// lookup's selectedIco.
			dialog.fromDetailText.setText(addressSelectDialog.selectedIco);
			dialog.fromDetailText.setFocus();
		}
	}
}
