/*
 * Calls the preview's cmdFitWindow on a selection; default selection does nothing.
 */
package cz.jalrofen.formeditor;

final class ShellResizeForwarder implements org.eclipse.swt.events.SelectionListener {
	private PrintPreview owner;

	ShellResizeForwarder(PrintPreview printPreview) {
		this.owner = printPreview;
	}

	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
		owner.cmdFitWindow();
	}

	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
	}
}
