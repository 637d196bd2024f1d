package cz.jalrofen.sanitka;

/** Refresh action listener */
final class RefreshListenerTwo implements org.eclipse.swt.c.B {
    
    // triggered on selection
    @Override
    public final void a(org.eclipse.swt.c.A event) {
        // Reloads the first table on selection.
        AppContext.reloadFirstTable();
    }
    
    // triggered on default selection
    @Override
    public final void b(org.eclipse.swt.c.A event) {
    }
}
