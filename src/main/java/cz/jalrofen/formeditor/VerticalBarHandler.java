/*
 * Moves the page canvas up or down when the vertical scroll bar changes, putting its top edge at
 * the 30 px margin minus the selection, then redraws the preview; errors go to
 * AppContext.showError.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.sanitka.AppContext;

class VerticalBarHandler implements org.eclipse.swt.widgets.Listener {
    private PrintPreview window;

    VerticalBarHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event event) {
        try {
            org.eclipse.swt.graphics.Point scrollPos = window.canvas.getLocation();
            // Example: selection 250 puts the canvas top at -220.
            scrollPos.y = 30 - window.verticalScrollBar.getSelection();
            window.canvas.setLocation(scrollPos);
            window.previewCanvas.redraw();
        } catch (Exception ex) {
            AppContext.showError(ex, window.shell, "FormWindow#vBar.Selection");
        }
    }
}
