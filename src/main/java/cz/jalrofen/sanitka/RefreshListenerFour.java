package cz.jalrofen.sanitka;

/** Refresh action listener */
final class RefreshListenerFour implements org.eclipse.swt.events.SelectionListener {
    
    // triggered on selection
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        // Reloads the second table on selection.
        AppContext.reloadSecondTable();
    }
    
    // triggered on default selection
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
