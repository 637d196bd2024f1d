/*
 * Copies the plate field into the disabled identifier field on every edit; VehicleDialog registers
 * it only outside enabled mode.
 */
package cz.jalrofen.sanitka.report;

final class PlateChangeListener implements org.eclipse.swt.events.ModifyListener {

	private VehicleDialog dialog;


PlateChangeListener(VehicleDialog dialog) {

	this.dialog = dialog;
}

public final void modifyText(org.eclipse.swt.events.ModifyEvent e) {

	dialog.idText.setText(dialog.plateText.getText());
}

}
