package cz.jalrofen.sanitka;

/** Delete action listener */
final class RefreshListenerFive implements org.eclipse.swt.events.SelectionListener {
    
    // triggered on selection
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        // Deletes from the second table despite the class name.
        AppContext.deleteFromSecondTable();
    }
    
    // triggered on default selection
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
