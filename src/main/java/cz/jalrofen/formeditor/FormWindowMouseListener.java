/*
 * Forwards key presses and releases on the canvas to the window's sheetListener; when that is
 * null, the events are dropped.
 */
package cz.jalrofen.formeditor;

final class FormWindowMouseListener implements org.eclipse.swt.events.KeyListener {
	private FormWindow owner;

	FormWindowMouseListener(FormWindow formWindow) {
		this.owner = formWindow;
	}

	public final void keyPressed(org.eclipse.swt.events.KeyEvent event) {
		if (this.owner.sheetListener != null) {
			this.owner.sheetListener.keyPressed(event);
		}
	}

	public final void keyReleased(org.eclipse.swt.events.KeyEvent event) {
		if (this.owner.sheetListener != null) {
			this.owner.sheetListener.keyReleased(event);
		}
	}
}
