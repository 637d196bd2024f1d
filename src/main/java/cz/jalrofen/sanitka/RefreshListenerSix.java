package cz.jalrofen.sanitka;

/** Refresh action listener */
final class RefreshListenerSix implements org.eclipse.swt.c.B {
    
    // triggered on selection
    @Override
    public final void a(org.eclipse.swt.c.A event) {
        // Reloads the third table on selection.
        AppContext.reloadThirdTable();
    }
    
    // triggered on default selection
    @Override
    public final void b(org.eclipse.swt.c.A event) {
    }
}
