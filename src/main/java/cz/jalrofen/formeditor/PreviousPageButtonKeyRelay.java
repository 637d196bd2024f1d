/*
 * Forwards every key press to PrintPreview.previewKeyHandler together with the owning preview; key
 * releases do nothing.
 */
package cz.jalrofen.formeditor;

final class PreviousPageButtonKeyRelay implements org.eclipse.swt.events.KeyListener {
    private PrintPreview owner;
    
    PreviousPageButtonKeyRelay( PrintPreview w ) {
        owner = w;
    }

    @Override
    public void keyPressed( org.eclipse.swt.events.KeyEvent e ) {
        PrintPreview.previewKeyHandler(owner, e);
    }

    @Override
    public void keyReleased( org.eclipse.swt.events.KeyEvent e )
    {
    }
    
}
