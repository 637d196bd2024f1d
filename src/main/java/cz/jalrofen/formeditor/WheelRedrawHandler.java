/*
 * On mouse down in view mode 3, refits the preview: it calls cmdFitWindow when fitMode is 'w' and
 * cmdFitWidth otherwise. Other modes and mouse-up are ignored.
 */
package cz.jalrofen.formeditor;

class WheelRedrawHandler extends org.eclipse.swt.events.MouseAdapter {
    private PrintPreview window;

    WheelRedrawHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void mouseDown(org.eclipse.swt.events.MouseEvent event) {
        if (window.viewMode == 3) {
            if (window.fitMode == 'w') {
                window.cmdFitWindow();
            } else {
                window.cmdFitWidth();
            }
        }
    }

    @Override
    public final void mouseUp(org.eclipse.swt.events.MouseEvent event) {
    }
}
