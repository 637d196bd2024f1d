/*
 * Reacts to edits of the part combo on an AddressDialog by storing the part name and id, then
 * reloading postal codes and streets of that part, plus its house numbers when no street is
 * chosen. When no part id results, it clears the name and loads the streets of the whole
 * municipality instead.
 */
package cz.jalrofen.lib.ui;

import cz.jalrofen.lib.AppSupport;

/**
 * Vyber casti obce
 */
final class AddressSelectionListener implements org.eclipse.swt.events.ModifyListener {
	private AddressDialog form;

	AddressSelectionListener(AddressDialog parentform) {
		this.form = parentform;
	}

	public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
		if (this.form.loading)
			return;
		
		try {
			this.form.loading = true;
			
			AppSupport.applyShading(this.form.shell);
			
			try {
				this.form.partName = this.form.partCombo.getText();
				int partIndex = this.form.partCombo.getSelectionIndex();
				// Typed text gives selection index -1, so partId becomes 0 and the fallback below
				// runs; e.g. "Nov" typed by hand loads the municipality's streets.
				this.form.partId = (partIndex >= 0 ? Integer.parseInt(this.form.partIds.get(partIndex)) : 0);
				
				this.form.loadPostalCodes();
				this.form.loadStreetsOfPart();
				
				if (this.form.streetId <= 0) {
					this.form.loadHouseNumbersOfPart();
				}
			}
			catch (Exception err) {
				this.form.partId = 0;
			}
			
			if (this.form.partId <= 0) {
				this.form.partName = "";
				this.form.loadStreetsOfMunicipality();
			}
		}
		finally {
			this.form.loading = false;
			
			AppSupport.removeShading(this.form.shell);
		}
	}
}
