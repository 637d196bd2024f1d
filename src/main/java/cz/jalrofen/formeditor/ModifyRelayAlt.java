/*
 * Routes key presses to PrintPreview.previewKeyHandler for the owning preview and does nothing
 * when a key is released.
 */
package cz.jalrofen.formeditor;

final class ModifyRelayAlt implements org.eclipse.swt.events.KeyListener {
    private PrintPreview owner;
    
    ModifyRelayAlt( PrintPreview w ) {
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
