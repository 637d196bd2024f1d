package cz.jalrofen.formeditor;

final class PreviousPageHandler implements org.eclipse.swt.c.B {
    private PrintPreview owner;
    
    PreviousPageHandler( PrintPreview w ) {
        owner = w;
    }
    
    
    @Override
    public void a( org.eclipse.swt.c.A e )
    {
        // No lower bound is checked here; on page 1 this requests page 0.
        owner.displaySheet( owner.currentPage - 1 );
    }
    
    @Override
    public void b( org.eclipse.swt.c.A e )
    {
    }
}
