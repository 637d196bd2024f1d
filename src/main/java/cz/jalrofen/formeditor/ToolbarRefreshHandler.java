package cz.jalrofen.formeditor;

/**
 * Both callbacks post event 16 to the page spinner as though it had fired it, so the spinner's own
 * listeners run.
 */
class ToolbarRefreshHandler implements org.eclipse.swt.c.B {
    private PrintPreview window;

    ToolbarRefreshHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void a(org.eclipse.swt.c.A event) {
        org.eclipse.swt.widgets.o postEvent = new org.eclipse.swt.widgets.o();
        postEvent.b = window.pageSpinner;
        window.pageSpinner.b(16, postEvent);
    }

    @Override
    public final void b(org.eclipse.swt.c.A event) {
        a(event);
    }
}
