/*
 * Copies the postal code combo's current text into form.postalCode after each edit.
 */
package cz.jalrofen.lib.ui;

/**
 * PSC text listener
 */
final class StreetTextListener implements org.eclipse.swt.events.ModifyListener {
	private AddressDialog form;
	
	StreetTextListener(AddressDialog parentform) {
		this.form = parentform;
	}
	
	public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
		this.form.postalCode = this.form.postalCodeCombo.getText();
	}
}
