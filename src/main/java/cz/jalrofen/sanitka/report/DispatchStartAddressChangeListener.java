/*
 * Lets the user edit the transport's start address in an AddressDialog that opens with the owner's
 * current from* values. When open returns a nonzero result, all twelve values are copied back to
 * the owner and the start label's text and tooltip are rebuilt. A zero result leaves the owner
 * untouched.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.ui.AddressDialog;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class DispatchStartAddressChangeListener implements SelectionListener
{
	private DispatchDialog owner;
	
	DispatchStartAddressChangeListener(DispatchDialog parent)
	{
		owner = parent;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent event)
	{
		// The municipality ids, names and system database come from AppContext; the rest are the
		// owner's current values, so editing starts from the address already chosen.
		AddressDialog ad = new AddressDialog(owner.dialogShell,
						     AppContext.getMunicipalityIds(),
						     AppContext.getMunicipalityNames(), AppContext.systemDb,
						     owner.fromId, owner.fromStreetId, owner.fromDistrictId,
						     owner.fromVillageId, owner.fromVillage, owner.fromDistrict,
						     owner.fromPostcode, owner.fromStreet, owner.fromStreetNumber,
						     owner.fromOrientationNumber, owner.fromX, owner.fromY);
		
		// Only a nonzero result counts as acceptance; with zero, none of the fields below change.
		if (ad.open(" Adresa po\u010d\u00e1tku p\u0159evozu", null) != 0)
		{
			// The dialog's names differ from the owner's: partId goes to fromDistrictId,
			// municipalityId to fromVillageId, houseNumber to fromStreetNumber.
			owner.fromId = ad.addressId;
			owner.fromStreetId = ad.streetId;
			owner.fromDistrictId = ad.partId;
			owner.fromVillageId = ad.municipalityId;
			owner.fromVillage = ad.municipalityName;
			owner.fromDistrict = ad.partName;
			owner.fromPostcode = ad.postalCode;
			owner.fromStreet = ad.streetName;
			owner.fromStreetNumber = ad.houseNumber;
			owner.fromOrientationNumber = ad.orientationNumber;
			owner.fromX = ad.coordinateX;
			owner.fromY = ad.coordinateY;
			// The label is rebuilt from the dialog's values and not from the owner fields, but
			// both hold the same data at this point.
			owner.fromLabel.setText(Address.formatAddress(ad.municipalityName, ad.partName, ad.postalCode, ad.streetName, ad.houseNumber, ad.orientationNumber, ad.coordinateX, ad.coordinateY));
			// The tooltip shows the address id and coordinates, while the label text shows the
			// readable address.
			owner.fromLabel.setToolTipText(Address.formatLocation(ad.addressId, ad.coordinateX, ad.coordinateY));
		}
	}
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent event)
	{
		// do nothing
	}
}
