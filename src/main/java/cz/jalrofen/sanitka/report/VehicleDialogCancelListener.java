/*
 * Closes the VehicleDialog's shell when its widget is selected. Default selection is ignored.
 */
package cz.jalrofen.sanitka.report;

final class VehicleDialogCancelListener implements org.eclipse.swt.events.SelectionListener {

	private VehicleDialog dialog;


VehicleDialogCancelListener(VehicleDialog dialog) {

	this.dialog = dialog;
}

public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {

	dialog.shell.close();
}

public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
}

}
