package cz.jalrofen.sanitka.report;

final class PlateChangeListener implements org.eclipse.swt.c.r {

	private VehicleDialog dialog;


PlateChangeListener(VehicleDialog dialog) {

	this.dialog = dialog;
}

/**
 * Copies the plate text into the identifier field on every edit.
 */
public final void a(org.eclipse.swt.c.q e) {

	dialog.idText.b(dialog.plateText.C());
}

}
