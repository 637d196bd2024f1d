/*
 * Copies the dialog's residence address, as last filled by PatientLoadListener, into its
 * to-address state. It then rebuilds the to label and tooltip from the copied values and focuses
 * the to-detail field. PlaceMenuListener attaches it to the first item of its popup menu, and it
 * reaches the dialog through that listener.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Address;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class PlaceMenuItemListener implements SelectionListener
{
	private PlaceMenuListener menuOwner;
	
	PlaceMenuItemListener(PlaceMenuListener parent)
	{
		menuOwner = parent;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent event)
	{
		// If no person has been loaded, the to fields take whatever the residence fields currently
		// hold.
		menuOwner.owner.toId = menuOwner.owner.residenceId;
		menuOwner.owner.toStreetId = menuOwner.owner.residenceStreetId;
		menuOwner.owner.toDistrictId = menuOwner.owner.residenceDistrictId;
		menuOwner.owner.toVillageId = menuOwner.owner.residenceVillageId;
		menuOwner.owner.toVillage = menuOwner.owner.residenceVillage;
		menuOwner.owner.toDistrict = menuOwner.owner.residenceDistrict;
		menuOwner.owner.toPostcode = menuOwner.owner.residencePostcode;
		menuOwner.owner.toStreet = menuOwner.owner.residenceStreet;
		menuOwner.owner.toStreetNumber = menuOwner.owner.residenceStreetNumber;
		menuOwner.owner.toOrientationNumber = menuOwner.owner.residenceOrientationNumber;
		menuOwner.owner.toX = menuOwner.owner.residenceX;
		menuOwner.owner.toY = menuOwner.owner.residenceY;
		// The label is built from the to fields just assigned, not from the residence fields, so
		// the label and the stored to-address stay in step.
		menuOwner.owner.toLabel.setText(Address.formatAddress(menuOwner.owner.toVillage,
							      menuOwner.owner.toDistrict,
							      menuOwner.owner.toPostcode,
							      menuOwner.owner.toStreet,
							      menuOwner.owner.toStreetNumber,
							      menuOwner.owner.toOrientationNumber,
							      menuOwner.owner.toX,
							      menuOwner.owner.toY));
		menuOwner.owner.toLabel.setToolTipText(Address.formatLocation(menuOwner.owner.toId,
						      menuOwner.owner.toX,
						      menuOwner.owner.toY));
		menuOwner.owner.toDetailText.setFocus();
	}
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent event)
	{
		// do nothing
	}
}
