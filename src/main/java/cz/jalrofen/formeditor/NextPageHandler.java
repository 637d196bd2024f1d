package cz.jalrofen.formeditor;

final class NextPageHandler implements org.eclipse.swt.c.B {
    private PrintPreview owner;
    
    NextPageHandler( PrintPreview w ) {
        owner = w;
    }
    
    @Override
    public void a( org.eclipse.swt.c.A e )
    {
        // No upper bound is checked here; displaySheet receives whatever currentPage + 1 gives.
        owner.displaySheet( owner.currentPage + 1 );
    }
    
    @Override
    public void b( org.eclipse.swt.c.A e )
    {
    }
}
