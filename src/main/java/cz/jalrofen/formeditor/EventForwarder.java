package cz.jalrofen.formeditor;

final class EventForwarder implements org.eclipse.swt.c.n {
    private FormWindow owner;
    
    EventForwarder( FormWindow w ) {
        owner = w;
    }
    
    @Override
    public void a( org.eclipse.swt.c.m e ) {
        // Events are dropped silently while no sheet listener is attached.
        if( owner.sheetListener != null )
            owner.sheetListener.a( e );
    }
    
    @Override
    public void b( org.eclipse.swt.c.m e ) {
        // Same null guard as above, so forwarding is harmless before a listener is set.
        if( owner.sheetListener != null )
            owner.sheetListener.b( e );
    }
}
