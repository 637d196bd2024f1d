/*
 * On selection, calls displaySheet with the window's pageCount; default selection, such as
 * pressing Enter, does nothing.
 */
package cz.jalrofen.formeditor;

class ToolbarSelectHandler implements org.eclipse.swt.events.SelectionListener {
    private PrintPreview window;

    ToolbarSelectHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        window.displaySheet(window.pageCount);
    }

    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
