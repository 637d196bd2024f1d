/*
 * When the plate field loses focus, upper-cases its text. If the result differs from the stored
 * plate kept as the field's widget data, it shows a warning box unless the text is exactly eight
 * characters with a space at index 3, as in "ABC 1234".
 */
package cz.jalrofen.sanitka.report;

final class PlateValidationListener implements org.eclipse.swt.events.FocusListener {

	private VehicleDialog dialog;


PlateValidationListener(VehicleDialog dialog) {

	this.dialog = dialog;
}

public final void focusLost(org.eclipse.swt.events.FocusEvent e) {
	
	String plate = dialog.plateText.getText().toUpperCase();
	dialog.plateText.setText(plate);

	if (!plate.equals(dialog.plateText.getData())) {

		boolean fl = false;

		if (plate.length() != 8) {

			fl = true;
		}

		// The length guard keeps substring(3, 4) in range for short text.
		if (plate.length() > 5 && !plate.substring(3, 4).equals(" ")) {

				fl = true;
		}

		if (fl) {
			
			org.eclipse.swt.widgets.MessageBox msgBox = new org.eclipse.swt.widgets.MessageBox(dialog.shell, 65576);
			msgBox.setText(cz.jalrofen.lib.i.AppInfo.getAppName());
			msgBox.setMessage("SPZ není ve tvaru: PPP NNNN !");
			msgBox.open();
		}
	}
}

public final void focusGained(org.eclipse.swt.events.FocusEvent c) {
}

}
