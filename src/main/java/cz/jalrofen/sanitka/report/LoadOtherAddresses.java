/*
 * Opens an AddressLookup over stored addresses whose TYP is 2 or greater than 3 and, after a
 * selection, writes the chosen address into the to* fields and label of the dialog reachable as
 * owner.owner.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Address;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class LoadOtherAddresses implements SelectionListener {
	private PlaceMenuListener owner;

	LoadOtherAddresses(PlaceMenuListener owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent event) {
		// The left join adds VYBRANE_USER, the VYBRANA_ADRESA_USER id, which is null for addresses
		// without a row there; unlike the type-3 lookup, no ORDER BY is given.
		AddressLookup dialog = new AddressLookup(owner.owner.dialogShell, "SELECT ADRESA.*, VYBRANA_ADRESA_USER.ID AS VYBRANE_USER FROM ADRESA LEFT JOIN VYBRANA_ADRESA_USER ON ADRESA.ID = VYBRANA_ADRESA_USER.ID WHERE ((TYP = 2) OR (TYP > 3));");

		// A result of 0 returns before any field is touched, so the previous destination is kept.
		if (dialog.open() == 0) {
			return;
		}

		owner.owner.toId = dialog.dialogWidth;
		owner.owner.toStreetId = dialog.dialogHeight;
		owner.owner.toDistrictId = dialog.margin;
		owner.owner.toVillageId = dialog.spacing;
		owner.owner.toVillage = dialog.searchKey;
		owner.owner.toDistrict = dialog.icoFilter;
		owner.owner.toPostcode = dialog.cityFilter;
		owner.owner.toStreet = dialog.streetFilter;
		owner.owner.toStreetNumber = dialog.nameFilter;
		owner.owner.toOrientationNumber = dialog.phoneFilter;
		owner.owner.toX = dialog.coordX;
		owner.owner.toY = dialog.coordY;
		owner.owner.toLabel.setText(Address.formatAddress(owner.owner.toVillage, owner.owner.toDistrict, owner.owner.toPostcode, owner.owner.toStreet, owner.owner.toStreetNumber, owner.owner.toOrientationNumber, owner.owner.toX, owner.owner.toY));
		owner.owner.toLabel.setToolTipText(Address.formatLocation(owner.owner.toId, owner.owner.toX, owner.owner.toY));
		owner.owner.toDetailText.setFocus();
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
	}
}
