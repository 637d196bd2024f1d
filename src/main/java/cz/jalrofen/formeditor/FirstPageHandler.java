package cz.jalrofen.formeditor;

final class FirstPageHandler implements org.eclipse.swt.c.B {
    private PrintPreview owner;
    
    FirstPageHandler( PrintPreview w ) {
        owner = w;
    }
    
    
    @Override
    public void a( org.eclipse.swt.c.A e )
    {
        // Sheets are numbered from 1.
        owner.displaySheet( 1 );
    }
    
    @Override
    public void b( org.eclipse.swt.c.A e )
    {
    }
}
