/*
 * Handles edits of the street combo by storing the street name and id and reloading the house
 * numbers of that street, all while the loading flag and the shell shading are set.
 */
package cz.jalrofen.lib.ui;

import cz.jalrofen.lib.AppSupport;

/**
 * Vyber ulice listener
 */
final class NumberSelectionListener implements org.eclipse.swt.events.ModifyListener {
	private AddressDialog form;
	
	NumberSelectionListener(AddressDialog panelform) {
		this.form = panelform;
	}
	
	public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
		if (form.loading)
			return;
		
		try {
			this.form.loading = true;
			
			AppSupport.applyShading(form.shell);
			
			try {
				form.streetName = form.streetCombo.getText();
				// Typed text has selection index -1, so get throws and the catch resets streetId;
				// an empty name then reloads the part's house numbers, and otherwise in loadMode 2
				// the house number list is emptied.
				form.streetId = Integer.parseInt(form.streetIds.get(form.streetCombo.getSelectionIndex()));
				
				form.loadHouseNumbersOfStreet();
			}
			catch (Exception err) {
				form.streetId = 0;
				
				if (form.streetName.isEmpty()) {
					form.loadHouseNumbersOfPart();
				}
				else {
					if (form.loadMode == 2) {
						try {
							form.houseNumberCombo.remove(0, form.houseNumberCombo.getItemCount() - 1);
						}
						catch (Exception ignore) {}
					}
				}
			}
			// The orientation number is cleared whenever no house number is shown, so it is never
			// left without a house number.
			if (form.houseNumberCombo.getText().isEmpty()) {
				form.orientationText.setText("");
			}
		}
		finally {
			form.loading = false;
			
			AppSupport.removeShading(form.shell);
		}
	}
}
