package cz.jalrofen.formeditor;

final class ModifyRelayAlt implements org.eclipse.swt.c.n {
    private PrintPreview owner;
    
    ModifyRelayAlt( PrintPreview w ) {
        owner = w;
    }

    @Override
    public void a( org.eclipse.swt.c.m e ) {
        owner.handleModify( e );
    }

    @Override
    public void b( org.eclipse.swt.c.m e )
    {
    }
    
}
