package cz.jalrofen.formeditor;

/**
 * Sends the first callback on to the preview's popup click handling; the second callback does
 * nothing.
 */
class ForwardListenerA implements org.eclipse.swt.c.n {
    private PrintPreview window;

    ForwardListenerA(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void a(org.eclipse.swt.c.m event) {
        window.forwardPopupClick(event);
    }

    @Override
    public final void b(org.eclipse.swt.c.m event) {
    }
}
