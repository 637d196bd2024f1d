package cz.jalrofen.sanitka.report;

final class PlateValidationListener implements org.eclipse.swt.c.i {

	private VehicleDialog dialog;


PlateValidationListener(VehicleDialog dialog) {

	this.dialog = dialog;
}

/**
 * Called on focus loss; upper-cases the text, and when it differs from the stored plate it warns
 * about a format other than "PPP NNNN".
 */
public final void a() {
	
	String plate = dialog.plateText.C().toUpperCase();
	dialog.plateText.b(plate);

	if (!plate.equals(dialog.plateText.by())) {

		boolean fl = false;

		if (plate.length() != 8) {

			fl = true;
		}

		// Position 3 must be a space, so "ABC 1234" passes.
		if (plate.length() > 5 && !plate.substring(3, 4).equals(" ")) {

				fl = true;
		}

		if (fl) {
			
			org.eclipse.swt.widgets.C msgBox = new org.eclipse.swt.widgets.C(dialog.shell, 65576);
			msgBox.b(cz.jalrofen.lib.i.AppInfo.getAppName());
			msgBox.a("SPZ není ve tvaru: PPP NNNN !");
			msgBox.b();
		}
	}
}

public final void a(org.eclipse.swt.c.h c) {
}

}
