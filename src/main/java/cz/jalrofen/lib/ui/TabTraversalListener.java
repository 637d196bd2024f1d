package cz.jalrofen.lib.ui;

/**
 * Sledovanie pohybu listener
 */
final class TabTraversalListener implements org.eclipse.swt.events.TraverseListener {
	private AddressDialog form;
	
	TabTraversalListener(AddressDialog parentform) {
		this.form = parentform;
	}
	
	public final void keyTraversed(org.eclipse.swt.events.TraverseEvent arg0) {
		org.eclipse.swt.widgets.Control control = this.form.shell.getDisplay().getFocusControl();
		
		if (control instanceof org.eclipse.swt.widgets.Button) {
			org.eclipse.swt.widgets.Button txtb = (org.eclipse.swt.widgets.Button) control;
			
			if ((txtb.getStyle() & 8) == 8) // s nastavenym stylem 8 pohyb nezpracovavame
				return;
		}
		if (arg0.detail == 4) {
			if (control == this.form.orientationText) {
				org.eclipse.swt.widgets.Event e = new org.eclipse.swt.widgets.Event();
				e.widget = this.form.okButton;
				this.form.okButton.notifyListeners(13, e);
			}
			if (control.isDisposed()) return;
			control.traverse(16);
			arg0.doit = false;
			
			// Preskocime kontroly oznacene SKIP_TRAVERSE_TAB_NEXT
			control = this.form.shell.getDisplay().getFocusControl();
			while (control.getData("SKIP_TRAVERSE_TAB_NEXT") != null) {
				control.traverse(16);
				control = this.form.shell.getDisplay().getFocusControl();
			}
		}
	}
}
