package cz.jalrofen.sanitka;

/** Refresh action listener */
final class RefreshListenerOne implements org.eclipse.swt.events.SelectionListener {
    
    // triggered on selection
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        // Refreshes the first table on selection.
        AppContext.refreshFirstTable();
    }
    
    // triggered on default selection
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
