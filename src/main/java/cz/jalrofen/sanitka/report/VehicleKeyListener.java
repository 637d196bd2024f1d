/*
 * Handles Return in the vehicle dialog. Unless a push button has focus, Return moves focus to the
 * next control and its normal action is cancelled. Return in the note field first fires OK's
 * selection listeners, which runs the save.
 */
package cz.jalrofen.sanitka.report;

final class VehicleKeyListener implements org.eclipse.swt.events.TraverseListener {

	private VehicleDialog dialog;


VehicleKeyListener(VehicleDialog dialog) {

	this.dialog = dialog;
}

public final void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {

	org.eclipse.swt.widgets.Control widget = dialog.shell.getDisplay().getFocusControl();

	if (widget instanceof org.eclipse.swt.widgets.Button && (((org.eclipse.swt.widgets.Button)widget).getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH) {
		
		return;
	}
	
	if (e.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN) {
		
		if (widget == dialog.noteText) {
			
			org.eclipse.swt.widgets.Event defEvent = new org.eclipse.swt.widgets.Event();
			defEvent.widget = dialog.okButton;
			dialog.okButton.notifyListeners(org.eclipse.swt.SWT.Selection, defEvent);
		}
		
		// The save may already have closed the shell, so a disposed widget is not traversed.
		if (!widget.isDisposed()) widget.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);
		e.doit = false;
	}
}

}
