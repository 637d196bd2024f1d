package cz.jalrofen.formeditor;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.sanitka.AppContext;

final class SheetImagePaintHandler implements org.eclipse.swt.c.x {
	private FormWindow owner;

	SheetImagePaintHandler(FormWindow formWindow) {
		this.owner = formWindow;
	}

	public final void a(org.eclipse.swt.c.w event) {
		org.eclipse.swt.d.i pdc = event.a;
		try {
			// Draws nothing until an image exists.
			if (owner.zoomedImage != null) {
				FormWindow self = (FormWindow) event.g;
				ItemTree s = self.sheet.getElement(owner.sheetIndex);
				int viewWidth = self.aI().a;
				int viewHeight = self.aI().b;
				int c = TypedValue.getNumberOr(s.getItem("background color"), -1);
				// Only colours that are valid 0xRRGGBB values fill the margins; -1 means no item,
				// and no fill is done.
				if ((0 <= c) && (c <= 16777215)) {
					org.eclipse.swt.d.a_2 p = new org.eclipse.swt.d.a_2(owner.bz(),
							c / 65536 & 255, c / 256 & 255, c & 255);
					pdc.a(p);
					// Fills are one pixel wider than the offset so no gap remains beside the
					// image.
					if (owner.offsetX > 0)
						pdc.c(0, 0, owner.offsetX + 1, viewHeight);
					if (owner.offsetX > 0)
						pdc.c(viewWidth - owner.offsetX - 1, 0, viewWidth, viewHeight);
					if (owner.offsetY > 0)
						pdc.c(0, 0, viewWidth, owner.offsetY + 1);
					if (owner.offsetY > 0)
						pdc.c(0, viewHeight - owner.offsetY - 1, viewWidth, viewHeight);
					pdc.a(new org.eclipse.swt.d.a_2(owner.bz(), 0 / 65536 & 255,
							0 / 256 & 255, 0 & 255));
					p.l();
				}

				pdc.a(owner.zoomedImage, owner.offsetX, owner.offsetY);
			}
		} catch (Exception ex) {
			AppContext.logError(ex, null, "FormWindow#sheet.Paint");
		}
		if (pdc != null) {
			pdc.l();
		}
	}
}
