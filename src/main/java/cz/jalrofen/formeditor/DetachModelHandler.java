package cz.jalrofen.formeditor;

final class DetachModelHandler implements org.eclipse.swt.c.e {
    DetachModelHandler( PrintPreview w ) {
    }
    
    @Override
    public void a( org.eclipse.swt.c.d ev ) {
        org.eclipse.swt.widgets.a_2 t;
        org.eclipse.swt.d.k d;
        
        t = ( org.eclipse.swt.widgets.a_2 ) ev.g;
        
        // The field is cleared before calling l on the old value, so nothing reads it afterwards.
        d = t.n();
        if( d != null ) {
            t.b( ( org.eclipse.swt.d.k ) null );
            d.l();
        }
    }
}
