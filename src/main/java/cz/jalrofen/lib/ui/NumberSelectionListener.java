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
	
	public final void modifyText(org.eclipse.swt.events.ModifyEvent arg0) {
		if (form.loading)
			return;
		
		try {
			this.form.loading = true;
			
			AppSupport.applyShading(form.shell);
			
			try {
				form.streetName = form.streetCombo.l_();
				form.streetId = Integer.parseInt(form.streetIds.get(form.streetCombo.f()));
				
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
							form.houseNumberCombo.a_(0, form.houseNumberCombo.k_() - 1);
						}
						catch (Exception ignore) {}
					}
				}
			}
			if (form.houseNumberCombo.l_().isEmpty()) {
				form.orientationText.setText("");
			}
		}
		finally {
			form.loading = false;
			
			AppSupport.removeShading(form.shell);
		}
	}
}
