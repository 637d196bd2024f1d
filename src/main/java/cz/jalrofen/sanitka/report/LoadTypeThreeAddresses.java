/*
 * Opens an AddressLookup limited to TYP 3 addresses and copies the selected one into the to*
 * fields of owner.owner, also putting the lookup's selectedIco into the destination detail text.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Address;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class LoadTypeThreeAddresses implements SelectionListener {
	private PlaceMenuListener owner;

	LoadTypeThreeAddresses(PlaceMenuListener owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent event) {
		// Rows are ordered by ICZ descending, then by JMENO; the left join adds VYBRANE_USER,
		// which is null where VYBRANA_ADRESA_USER has no matching id.
		AddressLookup dialog = new AddressLookup(owner.owner.dialogShell, "SELECT ADRESA.*, VYBRANA_ADRESA_USER.ID AS VYBRANE_USER FROM ADRESA LEFT JOIN VYBRANA_ADRESA_USER ON ADRESA.ID = VYBRANA_ADRESA_USER.ID WHERE (TYP = 3) ORDER BY ICZ DESC, JMENO;");

		// Returning on 0 leaves all destination fields and widgets unchanged.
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
		// Overwrites whatever the user typed in the detail field before focus moves there.
		owner.owner.toDetailText.setText(dialog.selectedIco);
		owner.owner.toDetailText.setFocus();
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
	}
}
