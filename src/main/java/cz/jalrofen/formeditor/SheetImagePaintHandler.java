/*
 * Draws the cached zoomedImage at the window's offsets. When the shown element has a valid
 * "background color", it first fills the margins around the page with it.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.sanitka.AppContext;

final class SheetImagePaintHandler implements org.eclipse.swt.events.PaintListener {
	private FormWindow owner;

	SheetImagePaintHandler(FormWindow formWindow) {
		this.owner = formWindow;
	}

	public final void paintControl(org.eclipse.swt.events.PaintEvent event) {
		org.eclipse.swt.graphics.GC pdc = event.gc;
		try {
			if (owner.zoomedImage != null) {
				FormWindow self = (FormWindow) event.widget;
				ItemTree s = self.sheet.getElement(owner.sheetIndex);
				int viewWidth = self.getSize().x;
				int viewHeight = self.getSize().y;
				int c = TypedValue.getNumberOr(s.getItem("background color"), -1);
				// A missing item gives -1, so the margins are filled only for a value in
				// 0..0xFFFFFF, split into red, green and blue like the editor colour.
				if ((0 <= c) && (c <= 16777215)) {
					org.eclipse.swt.graphics.Color p = new org.eclipse.swt.graphics.Color(owner.getDisplay(),
							c / 65536 & 255, c / 256 & 255, c & 255);
					pdc.setBackground(p);
					// Each margin strip reaches one pixel past the offset, so no gap is left at
					// the image edge; margins are drawn only when the page is smaller than the
					// window.
					if (owner.offsetX > 0)
						pdc.fillRectangle(0, 0, owner.offsetX + 1, viewHeight);
					if (owner.offsetX > 0)
						pdc.fillRectangle(viewWidth - owner.offsetX - 1, 0, viewWidth, viewHeight);
					if (owner.offsetY > 0)
						pdc.fillRectangle(0, 0, viewWidth, owner.offsetY + 1);
					if (owner.offsetY > 0)
						pdc.fillRectangle(0, viewHeight - owner.offsetY - 1, viewWidth, viewHeight);
					pdc.setBackground(new org.eclipse.swt.graphics.Color(owner.getDisplay(), 0 / 65536 & 255,
							0 / 256 & 255, 0 & 255));
					p.dispose();
				}

				pdc.drawImage(owner.zoomedImage, owner.offsetX, owner.offsetY);
			}
		} catch (Exception ex) {
			AppContext.logError(ex, null, "FormWindow#sheet.Paint");
		}
	}
}
