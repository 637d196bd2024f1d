/*
 * Reacts to edits of the municipality combo by mapping the selected index to an id and a name.
 * When the id differs from the previous one, it clears every dependent value and list: part, house
 * number, street, postal code, orientation number and both coordinates. A known municipality then
 * reloads its streets and parts. Free text leaves the id at 0, keeps the typed name and empties
 * the part and street lists.
 */
package cz.jalrofen.lib.ui;

/**
 * Vyber obce
 */
final class ObecSelectionListener implements org.eclipse.swt.events.ModifyListener {
	private AddressDialog form;
	
	ObecSelectionListener(AddressDialog panelform) {
		this.form = panelform;
	}
	
	public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
		int previousMunicipalityId;
		
		if (form.loading)
			return;
		
		try {
			form.loading = true;
			
			previousMunicipalityId = form.municipalityId;
			
			try {
				// Free text gives index -1, so the array access throws and the catch resets the id
				// to 0 and the name to empty.
				form.municipalityId = form.municipalityIds[form.municipalityCombo.getSelectionIndex()];
				form.municipalityName = form.municipalityNames[form.municipalityCombo.getSelectionIndex()];
			}
			catch (Exception err) {
				form.municipalityId = 0;
				form.municipalityName = "";
			}
			
			if (previousMunicipalityId != form.municipalityId) {
				form.partId = 0;
				form.partName = "";
				
				form.houseNumber = "";
				form.houseNumberCombo.removeAll();
				form.hasOrientationValues = false;
				
				form.streetId = 0;
				form.streetName = "";
				form.streetCombo.removeAll();
				
				form.postalCode = "";
				form.postalCodeCombo.removeAll();
				
				form.orientationNumber = "";
				form.orientationText.setText("");
				
				form.coordinateX = null;
				form.coordinateXText.setText("");
				
				form.coordinateY = null;
				form.coordinateYText.setText("");
			}
			
			if (form.municipalityId == 0) {
				try {
					form.municipalityName = form.municipalityCombo.getText();
					
					form.partCombo.removeAll();
					form.partIds.clear();
					
					form.postalCodeCombo.setText("00000");
					form.streetCombo.remove(0, form.streetCombo.getItemCount() - 1);
					form.streetIds.clear();
					
					// With the caret collapsed at x, text that continues from x with " (" is cut
					// back to the part before x and the caret is restored; e.g. "Brno (okres)"
					// with the caret at 4 becomes "Brno". Because loading is still true, the
					// setText call here returns at once from this listener instead of running it
					// again.
					org.eclipse.swt.graphics.Point range = form.municipalityCombo.getSelection();
					String municipalityName = form.municipalityCombo.getText();
					if (range.x == range.y && municipalityName.substring(range.x).startsWith(" (")) {
						form.municipalityCombo.setText(municipalityName.substring(0, range.x));
						form.municipalityCombo.setSelection(range);
					}
				}
				catch (Exception err) {
				}
			}
			
			if (form.municipalityId != 0) {
				form.loadStreetsOfMunicipality();
				form.loadParts();
			}
		}
		finally {
			form.loading = false;
		}
	}
}
