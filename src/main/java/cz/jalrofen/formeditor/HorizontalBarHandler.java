/*
 * Moves the page canvas sideways when the horizontal scroll bar changes, putting its left edge at
 * the 30 px margin minus the selection, then redraws the preview; errors go to
 * AppContext.showError.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.sanitka.AppContext;

class HorizontalBarHandler implements org.eclipse.swt.widgets.Listener {
    private PrintPreview window;

    HorizontalBarHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event event) {
        try {
            org.eclipse.swt.graphics.Point offset = window.canvas.getLocation();
            // Example: selection 0 leaves x at 30, and selection 100 puts it at -70.
            offset.x = 30 - window.horizontalScrollBar.getSelection();
            window.canvas.setLocation(offset);
            window.previewCanvas.redraw();
        } catch (Exception ex) {
            AppContext.showError(ex, window.shell, "FormWindow#hBar.Selection");
        }
    }
}
