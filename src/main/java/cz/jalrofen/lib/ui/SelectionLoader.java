/*
 * Reacts to edits of the house number combo by finding the orientation value paired with the
 * chosen item and filling or clearing the orientation field. It then resolves the address again
 * and refreshes the postal code and part selection. It shares the loading, ready and orientation
 * fields of AddressDialog with SelectionSaver.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

import cz.jalrofen.lib.AppSupport;

final class SelectionLoader implements ModifyListener
{
	// class members
	// 1. instance
	private AddressDialog owner;

	// methods
	// 1. instance
	SelectionLoader(AddressDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void modifyText(ModifyEvent e)
	{
		// loading makes both listeners return at once while this update sets field texts; ready
		// stays false until the update ends.
		if (!owner.loading) {
			try {
				owner.loading = true;
				AppSupport.applyShading(owner.shell);
				try {
					owner.ready = false;
					owner.houseNumber = owner.houseNumberCombo.getText();
					String orientationNumber = owner.orientationMap.getProperty(owner.orientationNumber);
					if (!owner.houseNumber.equals(orientationNumber) ) {
						int index = owner.houseNumberCombo.getSelectionIndex();
						// Typed text has no selection index, so the item with equal text is
						// searched for. If none matches, the index stays -1; when the lookup
						// fails, value stays empty and the orientation is cleared.
						if (index < 0) {
							for(int i=0; i<owner.houseNumberCombo.getItemCount(); i++) {
								if (owner.houseNumberCombo.getItem(i).equals(owner.houseNumber)) {
									index = i;
									break;
								}
							}
						}
						String value = "";
						try {
							value = (String) owner.orientationValues.get(index);
						}catch(Exception err){}
						// The values "0", "0E" and an empty string all count as no orientation
						// number.
						if (!value.equals("0") && !value.equals("0E") && !value.isEmpty()) {
							owner.orientationNumber = value;
							owner.orientationText.setText(value);
							owner.hasOrientationValues = true;
						}
						else {
							owner.orientationNumber = "";
							owner.orientationText.setText("");
							owner.hasOrientationValues = false;
						}
					}
				}catch(Exception err){
				}finally{
					owner.ready = true;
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
