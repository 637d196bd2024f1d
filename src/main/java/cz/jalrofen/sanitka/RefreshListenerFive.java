package cz.jalrofen.sanitka;

/** Delete action listener */
final class RefreshListenerFive implements org.eclipse.swt.c.B {
    
    // triggered on selection
    @Override
    public final void a(org.eclipse.swt.c.A event) {
        // Deletes from the second table despite the class name.
        AppContext.deleteFromSecondTable();
    }
    
    // triggered on default selection
    @Override
    public final void b(org.eclipse.swt.c.A event) {
    }
}
