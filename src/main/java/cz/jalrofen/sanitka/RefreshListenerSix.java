package cz.jalrofen.sanitka;

/** "Nové" on the vehicle tab */
final class RefreshListenerSix implements org.eclipse.swt.events.SelectionListener {
    
    // triggered on selection
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        // New vehicle.
        AppContext.newCar();
    }
    
    // triggered on default selection
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
