package cz.jalrofen.sanitka;

/** "Kopírovat" on the dispatch tab */
final class RefreshListenerTwo implements org.eclipse.swt.events.SelectionListener {
    
    // triggered on selection
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        // Copies the selected dispatch record.
        AppContext.copyDispatch();
    }
    
    // triggered on default selection
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
