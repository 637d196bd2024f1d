package cz.jalrofen.sanitka;

/** Listener opening the item selected in the third table */
final class SelectThirdItemListener implements org.eclipse.swt.events.SelectionListener {

    // triggered on selection
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        int selIdx;
        // A negative index means no selection, and nothing happens.
        if ((selIdx = AppContext.carTable.getSelectionIndex()) >= 0)
            AppContext.editCar(selIdx);
    }
    
    // triggered on default selection
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
