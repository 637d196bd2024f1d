/*
 * Paints a DataControl's editor area by filling it with a background colour and drawing the editor
 * text at x 3, centred vertically. When owner.highlightFocus is set and the owner or its second
 * editor has focus, selection colours are used. Otherwise the owner's own colours are used, with
 * system list colours when those are null. Nothing is painted while the owner is disabled.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class PaintHandler implements Listener {

	private DataControl owner;

	PaintHandler(DataControl owner) {
		this.owner = owner;
	}

	@Override
	public final void handleEvent(final Event event) {
		if (this.owner.isEnabled() == false) {
			return;
		}
		final GC gc = event.gc;
		final String text = this.owner.editor.getText();
		final Rectangle bounds = this.owner.editor.getBounds();
		// Focus on the second editor counts too, so the highlight stays while focus moves between
		// the two editors.
		boolean focused = this.owner.isFocusControl();
		if (this.owner.secondEditor != null) {
			focused |= this.owner.secondEditor.isFocusControl();
		}
		Color bg;
		Color fg;
		// system colours 24-27: list foreground, background, selection, selection text
		if (this.owner.highlightFocus && focused) {
			bg = this.owner.editor.getDisplay().getSystemColor(26);
			fg = this.owner.editor.getDisplay().getSystemColor(27);
		} else {
			if ((bg = this.owner.backgroundColor) == null) {
				bg = this.owner.editor.getDisplay().getSystemColor(25);
			}
			if ((fg = this.owner.foregroundColor) == null) {
				fg = this.owner.editor.getDisplay().getSystemColor(24);
			}
		}
		gc.setBackground(bg);
		gc.setForeground(fg);
		// Only the width and height of the editor bounds are used; the fill starts at 0,0 in the
		// GC's own coordinates.
		gc.fillRectangle(0, 0, bounds.width, bounds.height);
		// Centres the text vertically: bounds.height 24 with a text extent of 16 gives y 4.
		final int y = (bounds.height - gc.stringExtent(text).y) / 2;
		gc.drawText(text, 3, y, 6);
	}

}
