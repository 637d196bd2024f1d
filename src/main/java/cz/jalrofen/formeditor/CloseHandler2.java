package cz.jalrofen.formeditor;

final class CloseHandler2 implements org.eclipse.swt.c.B {
    private PrintPreview owner;
    
    CloseHandler2( PrintPreview w ) {
        owner = w;
    }
    
    @Override
    public void a( org.eclipse.swt.c.A e ) {
        // Only a closes the shell; b does nothing.
        owner.shell.bk();
    }

    @Override
    public void b( org.eclipse.swt.c.A e ) {
    }
}
