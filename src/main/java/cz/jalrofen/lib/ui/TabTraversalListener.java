package cz.jalrofen.lib.ui;

/**
 * Sledovanie pohybu listener
 */
final class TabTraversalListener implements org.eclipse.swt.c.G {
	private AddressDialog form;
	
	TabTraversalListener(AddressDialog parentform) {
		this.form = parentform;
	}
	
	public final void a(org.eclipse.swt.c.F arg0) {
		org.eclipse.swt.widgets.f control = this.form.shell.bz().t();
		
		if (control instanceof org.eclipse.swt.widgets.a_2) {
			org.eclipse.swt.widgets.a_2 txtb = (org.eclipse.swt.widgets.a_2) control;
			
			if ((txtb.g() & 8) == 8) // s nastavenym stylem 8 pohyb nezpracovavame
				return;
		}
		if (arg0.e == 4) {
			if (control == this.form.orientationText) {
				org.eclipse.swt.widgets.o e = new org.eclipse.swt.widgets.o();
				e.b = this.form.okButton;
				this.form.okButton.b(13, e);
			}
			control.q(16);
			arg0.d = false;
			
			// Preskocime kontroly oznacene SKIP_TRAVERSE_TAB_NEXT
			control = this.form.shell.bz().t();
			while (control.f("SKIP_TRAVERSE_TAB_NEXT") != null) {
				control.q(16);
				control = this.form.shell.bz().t();
			}
		}
	}
}
