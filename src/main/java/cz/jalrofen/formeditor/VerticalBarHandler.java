package cz.jalrofen.formeditor;

import cz.jalrofen.sanitka.AppContext;

/**
 * The vertical version of the horizontal handler: offset 30 minus the bar position, then a redraw.
 */
class VerticalBarHandler implements org.eclipse.swt.widgets.z {
    private PrintPreview window;

    VerticalBarHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void a(org.eclipse.swt.widgets.o event) {
        try {
            org.eclipse.swt.d.t scrollPos = window.canvas.aB();
            scrollPos.b = 30 - window.verticalScrollBar.i();
            window.canvas.b(scrollPos);
            window.previewCanvas.j();
        } catch (Exception ex) {
            AppContext.reportError(ex, window.shell, "FormWindow#vBar.Selection");
        }
    }
}
