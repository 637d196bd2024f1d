package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.ui.AddressDialog;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class AddressSaveListener3 implements SelectionListener
{
	private DispatchDialog owner;
	
	AddressSaveListener3(DispatchDialog parent)
	{
		owner = parent;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent event)
	{
		AddressDialog ad = new AddressDialog(owner.dialogShell,
						     AppContext.getTablePrefix(),
						     AppContext.tableSuffix(), AppContext.addressSettings,
						     owner.fromId, owner.fromStreetId, owner.fromDistrictId,
						     owner.fromVillageId, owner.fromVillage, owner.fromDistrict,
						     owner.fromPostcode, owner.fromStreet, owner.fromStreetNumber,
						     owner.fromOrientationNumber, owner.fromX, owner.fromY);
		
		// A zero result means cancelled, so the start address fields keep their values.
		if (ad.open(" Adresa po\u010d\u00e1tku p\u0159evozu", null) != 0)
		{
			// All twelve fields are copied together so the label and stored address match.
			owner.fromId = ad.id;
			owner.fromStreetId = ad.streetId;
			owner.fromDistrictId = ad.districtId;
			owner.fromVillageId = ad.villageId;
			owner.fromVillage = ad.village;
			owner.fromDistrict = ad.district;
			owner.fromPostcode = ad.postcode;
			owner.fromStreet = ad.street;
			owner.fromStreetNumber = ad.streetNumber;
			owner.fromOrientationNumber = ad.orientationNumber;
			owner.fromX = ad.posX;
			owner.fromY = ad.posY;
			owner.fromLabel.a(Address.formatAddress(ad.village, ad.district, ad.postcode, ad.street, ad.streetNumber, ad.orientationNumber, ad.posX, ad.posY));
			owner.fromLabel.c(Address.formatPosition(ad.id, ad.posX, ad.posY));
		}
	}
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent event)
	{
		// do nothing
	}
}
