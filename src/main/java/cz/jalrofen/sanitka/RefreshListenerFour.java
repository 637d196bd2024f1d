package cz.jalrofen.sanitka;

/** "Nová" on the trip log tab */
final class RefreshListenerFour implements org.eclipse.swt.events.SelectionListener {
    
    // triggered on selection
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        // New trip log.
        AppContext.newStazka();
    }
    
    // triggered on default selection
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
