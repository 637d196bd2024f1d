package cz.jalrofen.formeditor;

/**
 * On confirm, opens the page typed in the spinner.
 */
class ZoomInputHandler implements org.eclipse.swt.c.i {
    private PrintPreview window;

    ZoomInputHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void a(org.eclipse.swt.c.h event) {
    }

    @Override
    public final void a() {
        int pageIndex = window.currentPage;
        // Text that is not an integer keeps the current page, so the display call always gets a
        // value.
        try {
            pageIndex = Integer.valueOf(window.pageSpinner.C());
        } catch (Exception e) {
            // fall back to current page
        }
        window.displaySheet(pageIndex);
    }
}
