/*
 * Opens an AddressDialog preloaded with the form's current destination fields and with
 * municipality and address data from AppContext; when open returns non-zero, it copies the edited
 * address back into the form and its destination label.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.ui.AddressDialog;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class TransferDestinationDialog implements SelectionListener {
	private DispatchDialog form;

	TransferDestinationDialog(DispatchDialog form) {
		this.form = form;
	}

	public final void widgetSelected(SelectionEvent event) {
		// The twelve to* values are passed in the same order in which they are copied back below.
		AddressDialog dialog = new AddressDialog(form.dialogShell, AppContext.getMunicipalityIds(), AppContext.getMunicipalityNames(), AppContext.getAddressDatabase(), form.toId, form.toStreetId, form.toDistrictId, form.toVillageId, form.toVillage, form.toDistrict, form.toPostcode, form.toStreet, form.toStreetNumber, form.toOrientationNumber, form.toX, form.toY);
		// The second argument is null; a 0 result returns with the form untouched.
		if (dialog.open(" Adresa cíle převozu", null) == 0) {
			return;
		}

		form.toId = dialog.addressId;
		form.toStreetId = dialog.streetId;
		form.toDistrictId = dialog.partId;
		form.toVillageId = dialog.municipalityId;
		form.toVillage = dialog.municipalityName;
		form.toDistrict = dialog.partName;
		form.toPostcode = dialog.postalCode;
		form.toStreet = dialog.streetName;
		form.toStreetNumber = dialog.houseNumber;
		form.toOrientationNumber = dialog.orientationNumber;
		form.toX = dialog.coordinateX;
		form.toY = dialog.coordinateY;
		// The label is built from the dialog values, which equal the to* fields just assigned;
		// unlike the lookup listeners, this handler does not move focus afterwards.
		form.toLabel.setText(Address.formatAddress(dialog.municipalityName, dialog.partName, dialog.postalCode, dialog.streetName, dialog.houseNumber, dialog.orientationNumber, dialog.coordinateX, dialog.coordinateY));
		form.toLabel.setToolTipText(Address.formatLocation(dialog.addressId, dialog.coordinateX, dialog.coordinateY));
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
	}
}
