package cz.jalrofen.formeditor;

/**
 * In view mode 3 a wheel event only refits, to the window in fit mode 'w' and otherwise to the
 * width.
 */
class WheelRedrawHandler implements org.eclipse.swt.c.t {
    private PrintPreview window;

    WheelRedrawHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void a(org.eclipse.swt.c.s event) {
        if (window.viewMode == 3) {
            if (window.fitMode == 'w') {
                window.cmdFitWindow();
            } else {
                window.cmdFitWidth();
            }
        }
    }

    @Override
    public final void b(org.eclipse.swt.c.s event) {
    }
}
