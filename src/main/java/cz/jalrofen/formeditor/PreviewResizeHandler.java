package cz.jalrofen.formeditor;

import cz.jalrofen.sanitka.AppContext;

/**
 * Calls U on the shell, and any failure goes to the error report instead of the event loop.
 */
class PreviewResizeHandler implements org.eclipse.swt.widgets.z {

    private PrintPreview window;

    PreviewResizeHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void a(org.eclipse.swt.widgets.o event) {
        try {
            window.shell.U();
        } catch (Exception ex) {
            AppContext.reportError(ex, window.shell, "FormWindow#coolPreviewBar.Resize");
        }
    }
}
