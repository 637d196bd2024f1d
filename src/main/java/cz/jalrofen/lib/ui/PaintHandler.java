package cz.jalrofen.lib.ui;

import org.eclipse.swt.d.a_2;
import org.eclipse.swt.d.i;
import org.eclipse.swt.d.v;
import org.eclipse.swt.internal.DPIUtil;
import org.eclipse.swt.widgets.o;
import org.eclipse.swt.widgets.z;

final class PaintHandler implements z {

	private DataControl owner;

	PaintHandler(DataControl owner) {
		this.owner = owner;
	}

	@Override
	public final void a(final o event) {
		if (this.owner.aN() == false) {
			return;
		}
		final i gc = event.g;
		final String text = this.owner.editor.C();
		final v bounds = this.owner.editor.ar();
		boolean focused = this.owner.i();
		if (this.owner.secondEditor != null) {
			focused |= this.owner.secondEditor.i();
		}
		a_2 bg;
		a_2 fg;
		// system colours 24-27: list foreground, background, selection, selection text
		if (this.owner.highlightFocus && focused) {
			bg = this.owner.editor.bz().a(26);
			fg = this.owner.editor.bz().a(27);
		} else {
			// Owner colours apply only when the focus highlight is not drawn; a null colour falls
			// back to the system colour.
			if ((bg = this.owner.backgroundColor) == null) {
				bg = this.owner.editor.bz().a(25);
			}
			if ((fg = this.owner.foregroundColor) == null) {
				fg = this.owner.editor.bz().a(24);
			}
		}
		gc.a(bg);
		gc.b(fg);
		gc.c(0, 0, bounds.c, bounds.d);
		// Centres the text vertically: bounds.d 24 with a text extent of 16 gives y 4.
		final int y = (bounds.d - gc.a(text).b) / 2;
		// Only the drawing offsets pass through DPIUtil.autoScaleUp; the fill above uses unscaled
		// bounds.
		gc.b(text, DPIUtil.autoScaleUp(3), DPIUtil.autoScaleUp(y), 6);
	}

}
