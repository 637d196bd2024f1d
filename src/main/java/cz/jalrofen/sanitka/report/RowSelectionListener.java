package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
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
     * Both buttons follow whether any row is selected, i.e. getSelectionIndex() >= 0. exportButton
     * may be null and is checked; openButton is not.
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
        Event selectionEvent = new Event();
        selectionEvent.widget = owner.openButton;
        // The synthesized event is delivered to openButton only when it is enabled, so
        // double-clicking a row behaves exactly like the button.
        if (owner.openButton.isEnabled()) {
            // posli udalost vyberu tlacitku pro otevreni
            owner.openButton.notifyListeners(SWT.Selection, selectionEvent);
        }
    }
}
