package cz.jalrofen.formeditor;

final class ApplyHandler implements org.eclipse.swt.c.B {
    private PrintPreview owner;
    
    ApplyHandler( PrintPreview w ) {
        owner = w;
    }
    
    @Override
    public void a( org.eclipse.swt.c.A e ) {
        owner.canvas.f_();
    }

    @Override
    public void b( org.eclipse.swt.c.A e ) {
        // Both callbacks share the same behaviour.
        a( e );
    }

}
