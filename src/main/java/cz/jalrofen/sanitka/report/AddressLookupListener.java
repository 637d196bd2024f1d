/*
 * Handles a selection by opening the library address dialog, pre-filled with every address field
 * the shared AddressDialog currently holds. If that dialog confirms, the edited values are written
 * back onto the same AddressDialog fields. The address text and tooltip are then rebuilt from
 * those fields.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Address;

final class AddressLookupListener implements org.eclipse.swt.events.SelectionListener {

	private AddressDialog dialog;

	AddressLookupListener(AddressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
		cz.jalrofen.lib.ui.AddressDialog lookup; 

		lookup = new cz.jalrofen.lib.ui.AddressDialog(
				this.dialog.dialogShell,
				cz.jalrofen.sanitka.AppContext.getMunicipalityIds(),
				cz.jalrofen.sanitka.AppContext.getMunicipalityNames(),
				cz.jalrofen.sanitka.AppContext.systemDb,
				this.dialog.addressDbId,
				this.dialog.streetId,
				this.dialog.municipalityPartId,
				this.dialog.municipalityId,
				this.dialog.municipality,
				this.dialog.municipalityPart,
				this.dialog.postalCode,
				this.dialog.street,
				this.dialog.houseNumber,
				this.dialog.orientationNumber,
				this.dialog.longitude,
				this.dialog.latitude);
		
		// A nonzero return from open counts as confirmation; on zero the dialog fields stay as
		// they were and nothing is redrawn.
		if (lookup.open(" Adresa", null) != 0) {
			
			this.dialog.addressDbId = lookup.addressId;
			
			this.dialog.streetId = lookup.streetId;
			
			this.dialog.municipalityPartId = lookup.partId;
			this.dialog.municipalityId = lookup.municipalityId;
			
			this.dialog.municipality = lookup.municipalityName;
			this.dialog.municipalityPart = lookup.partName;
			this.dialog.postalCode = lookup.postalCode;
			this.dialog.street = lookup.streetName;
			this.dialog.houseNumber = lookup.houseNumber;
			this.dialog.orientationNumber = lookup.orientationNumber;
			
			this.dialog.longitude = lookup.coordinateX;
			this.dialog.latitude = lookup.coordinateY;
			
			// The text and tooltip are rebuilt only after every field has been copied, so both
			// reflect the new values; focus then moves to iczText.
			this.dialog.addressText.setText(Address.formatAddress(dialog.municipality, dialog.municipalityPart, dialog.postalCode, dialog.street, dialog.houseNumber, dialog.orientationNumber, dialog.longitude, dialog.latitude));			
			this.dialog.addressText.setToolTipText(Address.formatLocation(this.dialog.addressDbId, this.dialog.longitude, this.dialog.latitude));			
			
			this.dialog.iczText.setFocus();
			
		}
	}

	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
	}

}
