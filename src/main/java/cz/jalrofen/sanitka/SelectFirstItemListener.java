package cz.jalrofen.sanitka;

/** Listener opening the item selected in the first table */
final class SelectFirstItemListener implements org.eclipse.swt.events.SelectionListener {

    // triggered on selection
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        int selIdx;
        // A negative index means no row is selected, and nothing happens.
        if ((selIdx = AppContext.dispatchTable.getSelectionIndex()) >= 0)
            AppContext.editDispatch(selIdx);
    }

    // triggered on default selection
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
    
}
