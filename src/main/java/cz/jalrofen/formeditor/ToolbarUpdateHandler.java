package cz.jalrofen.formeditor;

/**
 * Sends event 11 to the preview canvas; the field may be null before the canvas exists.
 */
class ToolbarUpdateHandler implements org.eclipse.swt.widgets.z {
    private PrintPreview window;

    ToolbarUpdateHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void a(org.eclipse.swt.widgets.o event) {
        org.eclipse.swt.widgets.o postEvent = new org.eclipse.swt.widgets.o();
        postEvent.b = window.previewCanvas;
        if (window.previewCanvas != null) {
            window.previewCanvas.b(11, postEvent);
        }
    }
}
