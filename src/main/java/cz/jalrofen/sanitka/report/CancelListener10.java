package cz.jalrofen.sanitka.report;

final class CancelListener10 implements org.eclipse.swt.events.SelectionListener {

	private VehicleDialog dialog;


CancelListener10(VehicleDialog dialog) {

	this.dialog = dialog;
}

/**
 * Closes without changing result, so open() returns 0.
 */
public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {

	dialog.shell.close();
}

public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
}

}
