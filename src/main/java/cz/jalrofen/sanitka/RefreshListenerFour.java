package cz.jalrofen.sanitka;

/** Refresh action listener */
final class RefreshListenerFour implements org.eclipse.swt.c.B {
    
    // triggered on selection
    @Override
    public final void a(org.eclipse.swt.c.A event) {
        // Reloads the second table on selection.
        AppContext.reloadSecondTable();
    }
    
    // triggered on default selection
    @Override
    public final void b(org.eclipse.swt.c.A event) {
    }
}
