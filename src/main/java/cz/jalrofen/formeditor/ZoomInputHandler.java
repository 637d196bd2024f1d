/*
 * When focus is lost, reads the page spinner's text as an integer and calls displaySheet with it,
 * falling back to window.currentPage when the text is not a whole number.
 */
package cz.jalrofen.formeditor;

class ZoomInputHandler implements org.eclipse.swt.events.FocusListener {
    private PrintPreview window;

    ZoomInputHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void focusGained(org.eclipse.swt.events.FocusEvent event) {
    }

    @Override
    public final void focusLost(org.eclipse.swt.events.FocusEvent fe) {
        int pageIndex = window.currentPage;
        try {
            pageIndex = Integer.valueOf(window.pageSpinner.getText());
        } catch (Exception e) {
            // fall back to current page
        }
        window.displaySheet(pageIndex);
    }
}
