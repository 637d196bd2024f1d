/*
 * Reacts to edits of the orientation field by looking up the house number mapped to the new
 * orientation number and putting it into the house number combo. It then resolves the address and
 * refreshes the postal code and part selection, as SelectionLoader does.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.j.StringUtils;

final class SelectionSaver implements ModifyListener
{
	// class members
	// 1. instance
	private AddressDialog owner;

	// methods
	// 1. instance
	SelectionSaver(AddressDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void modifyText(ModifyEvent e)
	{
		if (!owner.loading) {
			try {
				owner.loading = true;
				AppSupport.applyShading(owner.shell);
				// Fields are only copied while ready is true; SelectionLoader clears it during its
				// update.
				if (owner.ready) {
					try {
						owner.orientationNumber = owner.orientationText.getText();
						String value = StringUtils.emptyIfNull(owner.orientationMap.getProperty(owner.orientationNumber));
						// An unchanged house number is rewritten only when hasOrientationValues is
						// set, and the flag is then cleared. A new value, empty when unmapped,
						// always replaces the house number and sets the flag.
						if (value.equals(owner.houseNumber)) {
							if (owner.hasOrientationValues) {
								owner.houseNumberCombo.setText(value);
								owner.houseNumber = value;
								owner.hasOrientationValues = false;
							}
						}
						else {
							owner.houseNumberCombo.setText(value);
							owner.houseNumber = value;
							owner.hasOrientationValues = true;
						}
					}catch(Exception err){
					}
				}
			}finally{
				owner.loading = false;
				AddressDialog.resolveAddress(owner);
				owner.postalCodeCombo.setText(owner.postalCode);
				int size = owner.partIds.size();
				for(int i=0; i<size; i++) {
					if (owner.partIds.get(i).equals(String.valueOf(owner.partId))) {
						owner.partCombo.select(i);
						break;
					}
				}
				AppSupport.removeShading(owner.shell);
			}
		}
	}
}
