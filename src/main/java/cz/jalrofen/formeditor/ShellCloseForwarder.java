/*
 * Calls the preview's choosePrinter on a selection; default selection does nothing.
 */
package cz.jalrofen.formeditor;

final class ShellCloseForwarder implements org.eclipse.swt.events.SelectionListener {
	private PrintPreview owner;

	ShellCloseForwarder(PrintPreview printPreview) {
		this.owner = printPreview;
	}

	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
		owner.choosePrinter();
	}

	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
	}
}
