/*
 * Closes the dialog shell when the button is selected, leaving the result field untouched, unlike
 * the confirmation path that sets result to 1.
 */
package cz.jalrofen.lib.ui;

/**
 * Potvrzení
 */
final class ConfirmListener implements org.eclipse.swt.events.SelectionListener {
	private AddressDialog form;
	
	ConfirmListener(AddressDialog panelform) {
		this.form = panelform;
	}
	
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
		this.form.shell.close();
	}
	
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
	}
}
