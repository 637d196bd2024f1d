/*
 * On resize, sets the largest zoom at which the whole page fits the client area, using the smaller
 * of the two axis scales. One pixel is kept back because createSheetImage sizes the image as one
 * plus the scaled page.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.sanitka.AppContext;

final class FitWindowCommand implements org.eclipse.swt.widgets.Listener {
	FitWindowCommand(FormWindow formWindow) {
	}

	public final void handleEvent(org.eclipse.swt.widgets.Event evt) {
		FormWindow self = (FormWindow) evt.widget;
		try {
			double scaleX = (self.getClientArea().width - 1.0) / (self.dpiX * self.pageWidth);
			double scaleY = (self.getClientArea().height - 1.0) / (self.dpiY * self.pageHeight);
			self.setZoom(Math.min(scaleX, scaleY));
		} catch (Exception ex) {
			AppContext.logError(ex, null, "FormWindow#cmdFitWindow");
		}
	}
}
