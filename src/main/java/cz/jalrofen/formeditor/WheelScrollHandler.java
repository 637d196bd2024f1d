package cz.jalrofen.formeditor;

/**
 * Only in view mode 3: in fit-window mode a wheel event refits the page, otherwise it fits the
 * width and scrolls.
 */
class WheelScrollHandler implements org.eclipse.swt.c.t {

    private PrintPreview window;

    WheelScrollHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void a(org.eclipse.swt.c.s event) {
        if (window.viewMode == 3) {
            if (window.fitMode == 'w') {
                window.cmdFitWindow();
            } else {
                double nSteps = event.c;
                // Divides the wheel count by the canvas height and caps the result at 1, so one
                // event scrolls at most one full scroll range.
                nSteps /= window.canvas.aI().b;
                if (nSteps > 1) {
                    nSteps = 1;
                }
                window.cmdFitWidth();
                window.verticalScrollBar.f(window.verticalScrollBar.e() + (int) (nSteps * (window.verticalScrollBar.c() - window.verticalScrollBar.k())));
                org.eclipse.swt.widgets.o scrollEvent = new org.eclipse.swt.widgets.o();
                scrollEvent.b = window.canvas;
                // Posting event 13 lets the bar's own listener move the canvas to the new
                // position.
                window.verticalScrollBar.b(13, scrollEvent);
            }
        }
    }

    @Override
    public final void b(org.eclipse.swt.c.s event) {
    }
}
