package cz.jalrofen.sanitka;

/** Listener opening the item selected in the second table */
final class SelectSecondItemListener implements org.eclipse.swt.c.B {

    // triggered on selection
    @Override
    public final void a(org.eclipse.swt.c.A event) {
        int selIdx;
        if ((selIdx = AppContext.secondTable.bm()) >= 0)
            AppContext.openSecondTableItem(selIdx);
    }
    
    // triggered on default selection
    @Override
    public final void b(org.eclipse.swt.c.A event) {
    }
}
