package cz.jalrofen.formeditor;

import cz.jalrofen.sanitka.AppContext;

final class SheetPaintHandler2 implements org.eclipse.swt.c.x {
	private PrintPreview owner;

	SheetPaintHandler2(PrintPreview printPreview) {
		this.owner = printPreview;
	}

	/**
	 * Paints a grey frame around the sheet, then a shadow offset by 4 pixels, then outlines both
	 * rectangles.
	 */
	public final void a(org.eclipse.swt.c.w event) {
		org.eclipse.swt.d.i pdc = event.a;
		try {
			org.eclipse.swt.d.v client = owner.previewCanvas.e_();
			org.eclipse.swt.d.v p = owner.canvas.ar();
			// Grows the sheet bounds by one pixel on each side, so the outline sits just outside
			// the sheet.
			p.a -= 1;
			p.b -= 1;
			p.c += 2;
			p.d += 2;
			org.eclipse.swt.d.v r = new org.eclipse.swt.d.v(p.a, p.b, p.c, p.d);
			// The shadow copy is shifted 4 pixels right and down from the grown bounds.
			r.a += 4;
			r.b += 4;
			pdc.a(owner.previewCanvas.g_());
			// These four fills clear the area outside the sheet and its shadow, leaving the two
			// 4x4 corners for the next fills.
			pdc.c(0, 0, client.c, p.b);
			pdc.c(0, 0, p.a, client.d);
			pdc.c(p.a, r.b + r.d, client.c - p.a, client.d - r.b);
			pdc.c(r.a + r.c, p.b, client.c - r.a, client.d - p.b);
			pdc.c(p.a + p.c, p.b, 4, 4);
			pdc.c(p.a, p.b + p.d, 4, 4);
			pdc.a(PrintPreview.bufferPaint);
			pdc.a(p);
			pdc.a(r);
		} catch (Exception ex) {
			AppContext.logError(ex, owner.shell, "FormWindow#w.Paint");
		}
		// Runs even after a logged failure, so the event's graphics context is always released.
		pdc.l();
	}
}
