package cz.jalrofen.formeditor;

final class ModifyRelayCopy implements org.eclipse.swt.c.n {
    private PrintPreview owner;
    
    ModifyRelayCopy( PrintPreview w ) {
        owner = w;
    }

    @Override
    public void a( org.eclipse.swt.c.m e ) {
        // Only a is relayed to the preview; b does nothing.
        owner.handleModify( e );
    }

    @Override
    public void b( org.eclipse.swt.c.m e )
    {
    }
}
