/*
 * Paints the preview background around the page canvas, plus a 4-pixel drop shadow. p is the
 * canvas bounds grown by one pixel per side, and r is p shifted 4 pixels right and down; a canvas
 * at (10,10) sized 100x50 gives p (9,9,102,52) and r (13,13,102,52).
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.sanitka.AppContext;

final class PreviewSheetShadowPaintHandler implements org.eclipse.swt.events.PaintListener {
	private PrintPreview owner;

	PreviewSheetShadowPaintHandler(PrintPreview printPreview) {
		this.owner = printPreview;
	}

	public final void paintControl(org.eclipse.swt.events.PaintEvent event) {
		org.eclipse.swt.graphics.GC pdc = event.gc;
		try {
			org.eclipse.swt.graphics.Rectangle client = owner.previewCanvas.getClientArea();
			org.eclipse.swt.graphics.Rectangle p = owner.canvas.getBounds();
			p.x -= 1;
			p.y -= 1;
			p.width += 2;
			p.height += 2;
			org.eclipse.swt.graphics.Rectangle r = new org.eclipse.swt.graphics.Rectangle(p.x, p.y, p.width, p.height);
			r.x += 4;
			r.y += 4;
			pdc.setBackground(owner.previewCanvas.getBackground());
			// Four strips clear everything outside p and r, and the two 4x4 squares clear the
			// corners that r leaves uncovered before both rectangles are filled.
			pdc.fillRectangle(0, 0, client.width, p.y);
			pdc.fillRectangle(0, 0, p.x, client.height);
			pdc.fillRectangle(p.x, r.y + r.height, client.width - p.x, client.height - r.y);
			pdc.fillRectangle(r.x + r.width, p.y, client.width - r.x, client.height - p.y);
			pdc.fillRectangle(p.x + p.width, p.y, 4, 4);
			pdc.fillRectangle(p.x, p.y + p.height, 4, 4);
			pdc.setBackground(PrintPreview.bufferPaint);
			pdc.fillRectangle(p);
			pdc.fillRectangle(r);
		} catch (Exception ex) {
			AppContext.logError(ex, owner.shell, "FormWindow#w.Paint");
		}
	}
}
