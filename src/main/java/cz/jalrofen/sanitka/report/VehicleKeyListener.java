package cz.jalrofen.sanitka.report;

/**
 * Turns Enter into focus traversal; in the note field it first presses OK.
 */
final class VehicleKeyListener implements org.eclipse.swt.c.G {

	private VehicleDialog dialog;


VehicleKeyListener(VehicleDialog dialog) {

	this.dialog = dialog;
}

public final void a(org.eclipse.swt.c.F e) {

	VehicleDialog dlg = dialog;
	org.eclipse.swt.widgets.f widget = dlg.shell.bz().t();

	// Skipped while a push button has focus, so Enter keeps its normal button behaviour.
	if (widget instanceof org.eclipse.swt.widgets.a_2 && (((org.eclipse.swt.widgets.a_2)widget).g() & 8) == 8) {
		
		return;
	}
	
	if (e.e == 4) {
		
		if (widget == dialog.noteText) {
			
			org.eclipse.swt.widgets.o defEvent = new org.eclipse.swt.widgets.o();
			defEvent.b = dialog.okButton;
			dialog.okButton.b(13, defEvent);
		}
		
		widget.q(16);
		// Cancels the key so the default Enter handling does not also run.
		e.d = false;
	}
}

}
