/*
 * Routes key presses to PrintPreview.previewKeyHandler with the owning preview window, so this
 * widget shares the preview's key handling; releases are ignored.
 */
package cz.jalrofen.formeditor;

class ForwardListenerG implements org.eclipse.swt.events.KeyListener {
    private PrintPreview window;

    ForwardListenerG(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void keyPressed(org.eclipse.swt.events.KeyEvent event) {
        PrintPreview.previewKeyHandler(window, event);
    }

    @Override
    public final void keyReleased(org.eclipse.swt.events.KeyEvent event) {
    }
}
