/*
 * Despite handling keys only, passes key presses to PrintPreview.previewKeyHandler with its
 * preview and ignores releases.
 */
package cz.jalrofen.formeditor;

final class MouseEventForwarder implements org.eclipse.swt.events.KeyListener {
	private PrintPreview owner;

	MouseEventForwarder(PrintPreview printPreview) {
		this.owner = printPreview;
	}

	public final void keyPressed(org.eclipse.swt.events.KeyEvent event) {
		PrintPreview.previewKeyHandler(owner, event);
	}

	public final void keyReleased(org.eclipse.swt.events.KeyEvent event) {
	}
}
