package cz.jalrofen.formeditor;

/**
 * Passes key presses and releases from the form window to whatever sheetListener the window holds
 * at that moment, and drops them while none is set.
 */
final class EventForwarder implements org.eclipse.swt.events.KeyListener {
    private FormWindow owner;
    
    EventForwarder( FormWindow w ) {
        owner = w;
    }
    
    @Override
    public void keyPressed( org.eclipse.swt.events.KeyEvent e ) {
        if( owner.sheetListener != null )
            owner.sheetListener.keyPressed( e );
    }
    
    @Override
    public void keyReleased( org.eclipse.swt.events.KeyEvent e ) {
        if( owner.sheetListener != null )
            owner.sheetListener.keyReleased( e );
    }
}
