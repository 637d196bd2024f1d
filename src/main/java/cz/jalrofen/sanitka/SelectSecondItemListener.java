package cz.jalrofen.sanitka;

/** Listener opening the item selected in the second table */
final class SelectSecondItemListener implements org.eclipse.swt.events.SelectionListener {

    // triggered on selection
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        int selIdx;
        if ((selIdx = AppContext.stazkaTable.getSelectionIndex()) >= 0)
            AppContext.editStazka(selIdx);
    }
    
    // triggered on default selection
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
