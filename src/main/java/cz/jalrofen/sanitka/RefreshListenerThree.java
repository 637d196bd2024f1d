package cz.jalrofen.sanitka;

/** Delete action listener */
final class RefreshListenerThree implements org.eclipse.swt.c.B {
    
    // triggered on selection
    @Override
    public final void a(org.eclipse.swt.c.A event) {
        // Deletes from the first table despite the class name.
        AppContext.deleteFromFirstTable();
    }
    
    // triggered on default selection
    @Override
    public final void b(org.eclipse.swt.c.A event) {
    }
}
