package cz.jalrofen.sanitka;

/** Refresh action listener */
final class RefreshListenerOne implements org.eclipse.swt.c.B {
    
    // triggered on selection
    @Override
    public final void a(org.eclipse.swt.c.A event) {
        // Refreshes the first table on selection.
        AppContext.refreshFirstTable();
    }
    
    // triggered on default selection
    @Override
    public final void b(org.eclipse.swt.c.A event) {
    }
}
