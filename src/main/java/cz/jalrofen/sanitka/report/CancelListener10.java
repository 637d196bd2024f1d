package cz.jalrofen.sanitka.report;

final class CancelListener10 implements org.eclipse.swt.c.B {

	private VehicleDialog dialog;


CancelListener10(VehicleDialog dialog) {

	this.dialog = dialog;
}

/**
 * Closes without changing result, so open() returns 0.
 */
public final void a(org.eclipse.swt.c.A e) {

	dialog.shell.bk();
}

public final void b(org.eclipse.swt.c.A e) {
}

}
