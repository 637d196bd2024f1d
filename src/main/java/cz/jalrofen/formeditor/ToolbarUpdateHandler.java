package cz.jalrofen.formeditor;

/**
 * Sends a Resize event to the preview canvas; the field may be null before the canvas exists.
 */
class ToolbarUpdateHandler implements org.eclipse.swt.widgets.Listener {
    private PrintPreview window;

    ToolbarUpdateHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event event) {
        org.eclipse.swt.widgets.Event postEvent = new org.eclipse.swt.widgets.Event();
        postEvent.widget = window.previewCanvas;
        if (window.previewCanvas != null) {
            window.previewCanvas.notifyListeners(org.eclipse.swt.SWT.Resize, postEvent);
        }
    }
}
