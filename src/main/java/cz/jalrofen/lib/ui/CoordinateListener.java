package cz.jalrofen.lib.ui;

/**
 * Zjistuje souradnici Y
 */
final class CoordinateListener implements org.eclipse.swt.c.r {
	private AddressDialog form;
	
	CoordinateListener(AddressDialog parentform) {
		this.form = parentform;
	}
	
	public final void a(org.eclipse.swt.c.q arg0) {
		try {
			this.form.coordinateY = Double.valueOf(this.form.coordinateYText.C());
		} catch (Exception e) {
			this.form.coordinateY = null;
		}
	}
	
}
