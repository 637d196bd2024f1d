/*
 * On each event it receives, lays out the preview shell again so its children take their new
 * sizes, and reports any exception through AppContext.showError with a context tag.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.sanitka.AppContext;

class PreviewResizeHandler implements org.eclipse.swt.widgets.Listener {

    private PrintPreview window;

    PreviewResizeHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event event) {
        try {
            window.shell.layout();
        } catch (Exception ex) {
            AppContext.showError(ex, window.shell, "FormWindow#coolPreviewBar.Resize");
        }
    }
}
