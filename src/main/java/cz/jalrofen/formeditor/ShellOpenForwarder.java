/*
 * Calls the preview's printDocument on a selection; default selection does nothing.
 */
package cz.jalrofen.formeditor;

final class ShellOpenForwarder implements org.eclipse.swt.events.SelectionListener {
	private PrintPreview owner;

	ShellOpenForwarder(PrintPreview printPreview) {
		this.owner = printPreview;
	}

	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
		owner.printDocument();
	}

	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
	}
}
