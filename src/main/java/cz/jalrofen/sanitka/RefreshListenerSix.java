package cz.jalrofen.sanitka;

/** Refresh action listener */
final class RefreshListenerSix implements org.eclipse.swt.events.SelectionListener {
    
    // triggered on selection
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        // Reloads the third table on selection.
        AppContext.reloadThirdTable();
    }
    
    // triggered on default selection
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
