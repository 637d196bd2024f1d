/*
 * Copies the permanent residence address held in DispatchDialog into its from address when the
 * first item of AddressMenuListener's popup menu is chosen. It then rebuilds the from label and
 * its tooltip and moves focus to the detail field. The dialog is reached through the menu
 * listener's dialog field instead of being stored here.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Address;

/*
 * Odvozená třída
 */
final class AddressCopyListener implements org.eclipse.swt.events.SelectionListener {

	private AddressMenuListener menuListener;

	AddressCopyListener(AddressMenuListener listener) {
		this.menuListener = listener;
	}

	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
		/* Převzetí adresy trvalého pobytu */
		DispatchDialog dialog = menuListener.dialog;
		// All twelve residence fields are copied before formatting, because formatAddress and
		// formatLocation below read the from fields. AddressQueryListener sets the same twelve
		// fields.
		dialog.fromId = dialog.residenceId;
		dialog.fromStreetId = dialog.residenceStreetId;
		dialog.fromDistrictId = dialog.residenceDistrictId;
		dialog.fromVillageId = dialog.residenceVillageId;
		dialog.fromVillage = dialog.residenceVillage;
		dialog.fromDistrict = dialog.residenceDistrict;
		dialog.fromPostcode = dialog.residencePostcode;
		dialog.fromStreet = dialog.residenceStreet;
		dialog.fromStreetNumber = dialog.residenceStreetNumber;
		dialog.fromOrientationNumber = dialog.residenceOrientationNumber;
		dialog.fromX = dialog.residenceX;
		dialog.fromY = dialog.residenceY;
		String addressText =
			Address.formatAddress(dialog.fromVillage, dialog.fromDistrict, dialog.fromPostcode, dialog.fromStreet, dialog.fromStreetNumber, dialog.fromOrientationNumber, dialog.fromX, dialog.fromY);
		dialog.fromLabel.setText(addressText);
		// The tooltip text is built from the id and coordinates only.
		addressText = Address.formatLocation(dialog.fromId, dialog.fromX, dialog.fromY);
		dialog.fromLabel.setToolTipText(addressText);
		dialog.fromDetailText.setFocus();
	}

	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
	}
}
