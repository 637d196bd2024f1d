package cz.jalrofen.formeditor;

final class ActionHandler implements org.eclipse.swt.c.B {
    private PrintPreview owner;
    
    ActionHandler( PrintPreview w ) {
        owner = w;
    }
    
    
    @Override
    public void a( org.eclipse.swt.c.A e ) {
        // Only a maps to fit width; b is deliberately a no-op.
        owner.cmdFitWidth();
    }

    @Override
    public void b( org.eclipse.swt.c.A e ) {
    }

}
