package cz.jalrofen.formeditor;

import cz.jalrofen.sanitka.AppContext;

/**
 * Places the canvas at the 30 px margin minus the bar position, then redraws the preview.
 */
class HorizontalBarHandler implements org.eclipse.swt.widgets.z {
    private PrintPreview window;

    HorizontalBarHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void a(org.eclipse.swt.widgets.o event) {
        try {
            org.eclipse.swt.d.t offset = window.canvas.aB();
            offset.a = 30 - window.horizontalScrollBar.i();
            window.canvas.b(offset);
            window.previewCanvas.j();
        } catch (Exception ex) {
            AppContext.reportError(ex, window.shell, "FormWindow#hBar.Selection");
        }
    }
}
