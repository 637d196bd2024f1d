package cz.jalrofen.lib.ui;

/**
 * PSC text listener
 */
final class StreetTextListener implements org.eclipse.swt.c.r {
	private AddressDialog form;
	
	StreetTextListener(AddressDialog parentform) {
		this.form = parentform;
	}
	
	public final void a(org.eclipse.swt.c.q arg0) {
		this.form.postalCode = this.form.postalCodeCombo.l_();
	}
}
