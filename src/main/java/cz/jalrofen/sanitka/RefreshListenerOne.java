package cz.jalrofen.sanitka;

/** "Nový" on the dispatch tab */
final class RefreshListenerOne implements org.eclipse.swt.events.SelectionListener {
    
    // triggered on selection
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        // New dispatch record.
        AppContext.newDispatch();
    }
    
    // triggered on default selection
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
