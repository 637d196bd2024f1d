/*
 * Passes key presses to PrintPreview.previewKeyHandler together with the owning preview, and drops
 * key releases.
 */
package cz.jalrofen.formeditor;

final class FocusEventForwarder implements org.eclipse.swt.events.KeyListener {
	private PrintPreview owner;

	FocusEventForwarder(PrintPreview printPreview) {
		this.owner = printPreview;
	}

	public final void keyPressed(org.eclipse.swt.events.KeyEvent event) {
		PrintPreview.previewKeyHandler(owner, event);
	}

	public final void keyReleased(org.eclipse.swt.events.KeyEvent event) {
	}
}
