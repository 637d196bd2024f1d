package cz.jalrofen.lib.ui;

/**
 * Potvrzení
 */
final class ConfirmListener implements org.eclipse.swt.c.B {
	private AddressDialog form;
	
	ConfirmListener(AddressDialog panelform) {
		this.form = panelform;
	}
	
	public final void a(org.eclipse.swt.c.A e) {
		this.form.shell.bk();
	}
	
	public final void b(org.eclipse.swt.c.A e) {
	}
}
