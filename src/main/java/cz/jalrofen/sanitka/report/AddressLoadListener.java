/*
 * Opens an address lookup dialog over the owning dialog's shell. When the user accepts a row, it
 * copies the lookup's result fields into the dialog's from-address state, rebuilds the from label
 * and its tooltip from that state, and moves focus to the from-detail field. It reaches the dialog
 * through the AddressMenuListener it was built with.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Address;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class AddressLoadListener implements Listener
{
	private AddressMenuListener listener;

	AddressLoadListener(AddressMenuListener ml)
	{
		listener = ml;
	}
	
	@Override
	public final void handleEvent(Event event)
	{
		// The query keeps only rows with TYP 2 or TYP above 3, and it left-joins
		// VYBRANA_ADRESA_USER, so addresses without a match there still appear.
		AddressLookup l = new AddressLookup(listener.dialog.dialogShell,
				"SELECT ADRESA.*, VYBRANA_ADRESA_USER.ID AS VYBRANE_USER FROM ADRESA LEFT JOIN VYBRANA_ADRESA_USER ON ADRESA.ID = VYBRANA_ADRESA_USER.ID WHERE ((TYP = 2) OR (TYP > 3));");

		// A zero result leaves every from field and the label unchanged.
		if (l.open() != 0)
		{
			listener.dialog.fromId = l.dialogWidth;
			listener.dialog.fromStreetId = l.dialogHeight;
			listener.dialog.fromDistrictId = l.margin;
			listener.dialog.fromVillageId = l.spacing;
			listener.dialog.fromVillage = l.searchKey;
			listener.dialog.fromDistrict = l.icoFilter;
			listener.dialog.fromPostcode = l.cityFilter;
			listener.dialog.fromStreet = l.streetFilter;
			listener.dialog.fromStreetNumber = l.nameFilter;
			listener.dialog.fromOrientationNumber = l.phoneFilter;
			listener.dialog.fromX = l.coordX;
			listener.dialog.fromY = l.coordY;
			
			listener.dialog.fromLabel.setText(Address.formatAddress(
								listener.dialog.fromVillage,
								listener.dialog.fromDistrict,
								listener.dialog.fromPostcode,
								listener.dialog.fromStreet,
								listener.dialog.fromStreetNumber,
								listener.dialog.fromOrientationNumber,
								listener.dialog.fromX,
								listener.dialog.fromY));
			listener.dialog.fromLabel.setToolTipText(Address.formatLocation(listener.dialog.fromId,
								  listener.dialog.fromX,
								  listener.dialog.fromY));
			listener.dialog.fromDetailText.setFocus();
		}
	}
}
