package cz.jalrofen.formeditor;

/**
 * Selecting this item shows the sheet numbered by pageCount.
 */
class ToolbarSelectHandler implements org.eclipse.swt.c.B {
    private PrintPreview window;

    ToolbarSelectHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void a(org.eclipse.swt.c.A event) {
        window.displaySheet(window.pageCount);
    }

    @Override
    public final void b(org.eclipse.swt.c.A event) {
    }
}
