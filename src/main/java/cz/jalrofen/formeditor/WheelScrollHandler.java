/*
 * On mouse down in view mode 3, calls cmdFitWindow when fitMode is 'w'. Otherwise it calls
 * cmdFitWidth, scrolls the vertical bar to the click's relative height, and posts Selection so the
 * canvas follows.
 */
package cz.jalrofen.formeditor;

class WheelScrollHandler extends org.eclipse.swt.events.MouseAdapter {

    private PrintPreview window;

    WheelScrollHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void mouseDown(org.eclipse.swt.events.MouseEvent event) {
        if (window.viewMode == 3) {
            if (window.fitMode == 'w') {
                window.cmdFitWindow();
            } else {
                // The fraction is taken from the canvas height before refitting and capped at 1.
                // Example: a click at y 300 on a 1200 px canvas gives 0.25, so with minimum 0,
                // maximum 2000 and thumb 800 the selection becomes 300.
                double nSteps = event.y;
                nSteps /= window.canvas.getSize().y;
                if (nSteps > 1) {
                    nSteps = 1;
                }
                window.cmdFitWidth();
                window.verticalScrollBar.setSelection(window.verticalScrollBar.getMinimum() + (int) (nSteps * (window.verticalScrollBar.getMaximum() - window.verticalScrollBar.getThumb())));
                org.eclipse.swt.widgets.Event scrollEvent = new org.eclipse.swt.widgets.Event();
                scrollEvent.widget = window.canvas;
                // Posting a Selection event lets the bar's own listener move the canvas to the new
                // position.
                window.verticalScrollBar.notifyListeners(org.eclipse.swt.SWT.Selection, scrollEvent);
            }
        }
    }

    @Override
    public final void mouseUp(org.eclipse.swt.events.MouseEvent event) {
    }
}
