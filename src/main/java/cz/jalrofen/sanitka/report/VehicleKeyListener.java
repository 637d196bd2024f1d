package cz.jalrofen.sanitka.report;

/**
 * Turns Enter into focus traversal; in the note field it first presses OK.
 */
final class VehicleKeyListener implements org.eclipse.swt.events.TraverseListener {

	private VehicleDialog dialog;


VehicleKeyListener(VehicleDialog dialog) {

	this.dialog = dialog;
}

public final void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {

	VehicleDialog dlg = dialog;
	org.eclipse.swt.widgets.Control widget = dlg.shell.getDisplay().getFocusControl();

	// Skipped while a push button has focus, so Enter keeps its normal button behaviour.
	if (widget instanceof org.eclipse.swt.widgets.Button && (((org.eclipse.swt.widgets.Button)widget).getStyle() & 8) == 8) {
		
		return;
	}
	
	if (e.detail == 4) {
		
		if (widget == dialog.noteText) {
			
			org.eclipse.swt.widgets.Event defEvent = new org.eclipse.swt.widgets.Event();
			defEvent.widget = dialog.okButton;
			dialog.okButton.notifyListeners(13, defEvent);
		}
		
		if (!widget.isDisposed()) widget.traverse(16);
		// Cancels the key so the default Enter handling does not also run.
		e.doit = false;
	}
}

}
