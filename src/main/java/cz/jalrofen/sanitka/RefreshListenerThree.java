package cz.jalrofen.sanitka;

/** Delete action listener */
final class RefreshListenerThree implements org.eclipse.swt.events.SelectionListener {
    
    // triggered on selection
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        // Deletes from the first table despite the class name.
        AppContext.deleteFromFirstTable();
    }
    
    // triggered on default selection
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
