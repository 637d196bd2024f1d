package cz.jalrofen.lib.ui;

/**
 * Vyber obce
 */
final class ObecSelectionListener implements org.eclipse.swt.events.ModifyListener {
	private AddressDialog form;
	
	ObecSelectionListener(AddressDialog panelform) {
		this.form = panelform;
	}
	
	public final void modifyText(org.eclipse.swt.events.ModifyEvent arg0) {
		int save;
		
		if (form.loading)
			return;
		
		try {
			form.loading = true;
			
			save = form.municipalityId;
			
			try {
				form.municipalityId = form.municipalityIds[form.municipalityCombo.f()];
				form.municipalityName = form.municipalityNames[form.municipalityCombo.f()];
			}
			catch (Exception err) {
				form.municipalityId = 0;
				form.municipalityName = "";
			}
			
			if (save != form.municipalityId) {
				form.partId = 0;
				form.partName = "";
				
				form.houseNumber = "";
				form.houseNumberCombo.p_();
				form.hasOrientationValues = false;
				
				form.streetId = 0;
				form.streetName = "";
				form.streetCombo.p_();
				
				form.postalCode = "";
				form.postalCodeCombo.p_();
				
				form.orientationNumber = "";
				form.orientationText.setText("");
				
				form.coordinateX = null;
				form.coordinateXText.setText("");
				
				form.coordinateY = null;
				form.coordinateYText.setText("");
			}
			
			if (form.municipalityId == 0) {
				try {
					form.municipalityName = form.municipalityCombo.l_();
					
					form.partCombo.p_();
					form.partIds.clear();
					
					form.postalCodeCombo.b("00000");
					form.streetCombo.a_(0, form.streetCombo.k_() - 1);
					form.streetIds.clear();
					
					org.eclipse.swt.graphics.Point range = form.municipalityCombo.e();
					String municipalityName = form.municipalityCombo.l_();
					if (range.x == range.y && municipalityName.substring(range.x).startsWith(" (")) {
						form.municipalityCombo.a(municipalityName.substring(0, range.x), false);
						form.municipalityCombo.a(range);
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
