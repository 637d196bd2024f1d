package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

/**
 * listener for row selections in the batch table
 * note - default selection of a row is passed on to the open button
 */
final class RowSelectionListener implements SelectionListener
{
    private DavkaListDialog owner;

    RowSelectionListener(DavkaListDialog owner)
    {
        this.owner = owner;
    }

    /**
     * Both buttons follow whether any row is selected, i.e. bm() >= 0. exportButton may be null
     * and is checked; openButton is not.
     */
    @Override
    public final void widgetSelected(SelectionEvent e)
    {
        owner.openButton.setEnabled( owner.table.getSelectionIndex() >= 0);
        if (owner.exportButton != null)
            owner.exportButton.setEnabled( owner.table.getSelectionIndex() >= 0);
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e)
    {
        /* default selection of a row acts like pressing the open button
         */
        Event sel_ev = new Event();
        sel_ev.widget = owner.openButton;
        // The synthesized event is delivered to openButton only when aN() holds for it, so
        // double-clicking a row behaves exactly like the button.
        if (owner.openButton.isEnabled()) {
            // posli udalost vyberu tlacitku pro otevreni
            owner.openButton.notifyListeners(13, sel_ev);
        }
    }
}
