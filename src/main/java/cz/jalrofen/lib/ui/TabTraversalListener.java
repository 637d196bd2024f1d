/*
 * Turns Return into forward tab traversal inside the dialog, except when focus is on a button
 * whose style has bit 8 set. Return in the orientation field first fires the OK button's selection
 * listeners. Focus then moves to the next control and keeps moving past each control that has data
 * under the key SKIP_TRAVERSE_TAB_NEXT.
 */
package cz.jalrofen.lib.ui;

/**
 * Sledovanie pohybu listener
 */
final class TabTraversalListener implements org.eclipse.swt.events.TraverseListener {
	private AddressDialog form;
	
	TabTraversalListener(AddressDialog parentform) {
		this.form = parentform;
	}
	
	public final void keyTraversed(org.eclipse.swt.events.TraverseEvent event) {
		org.eclipse.swt.widgets.Control control = this.form.shell.getDisplay().getFocusControl();
		
		if (control instanceof org.eclipse.swt.widgets.Button) {
			org.eclipse.swt.widgets.Button button = (org.eclipse.swt.widgets.Button) control;
			
			if ((button.getStyle() & 8) == 8) // s nastavenym stylem 8 pohyb nezpracovavame
				return;
		}
		if (event.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN) {
			if (control == this.form.orientationText) {
				org.eclipse.swt.widgets.Event selectionEvent = new org.eclipse.swt.widgets.Event();
				selectionEvent.widget = this.form.okButton;
				this.form.okButton.notifyListeners(org.eclipse.swt.SWT.Selection, selectionEvent);
			}
			// The OK handler may close the shell and dispose its controls, so traversal stops if
			// the focused control is gone.
			if (control.isDisposed()) return;
			control.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);
			// Setting doit to false stops the default Return handling, because focus has already
			// been moved here.
			event.doit = false;
			
			// Preskocime kontroly oznacene SKIP_TRAVERSE_TAB_NEXT
			control = this.form.shell.getDisplay().getFocusControl();
			while (control.getData("SKIP_TRAVERSE_TAB_NEXT") != null) {
				control.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);
				control = this.form.shell.getDisplay().getFocusControl();
			}
		}
	}
}
