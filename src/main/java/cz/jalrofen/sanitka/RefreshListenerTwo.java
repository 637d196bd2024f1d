package cz.jalrofen.sanitka;

/** Refresh action listener */
final class RefreshListenerTwo implements org.eclipse.swt.events.SelectionListener {
    
    // triggered on selection
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        // Reloads the first table on selection.
        AppContext.reloadFirstTable();
    }
    
    // triggered on default selection
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
