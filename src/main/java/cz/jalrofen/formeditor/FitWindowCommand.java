package cz.jalrofen.formeditor;

import cz.jalrofen.sanitka.AppContext;

final class FitWindowCommand implements org.eclipse.swt.widgets.z {
	FitWindowCommand(FormWindow formWindow) {
	}

	/**
	 * Chooses the largest zoom at which the whole page fits; the 1-pixel reduction offsets the +1
	 * in the image size.
	 */
	public final void a(org.eclipse.swt.widgets.o evt) {
		FormWindow self = (FormWindow) evt.b;
		try {
			double scaleX = (self.e_().c - 1.0) / (self.dpiX * self.pageWidth);
			double scaleY = (self.e_().d - 1.0) / (self.dpiY * self.pageHeight);
			self.setZoom(Math.min(scaleX, scaleY));
		} catch (Exception ex) {
			AppContext.logError(ex, null, "FormWindow#cmdFitWindow");
		}
	}
}
