/*
 * Closes the owning DavkaListDialog's shell when selected, which ends the event loop in
 * DavkaListDialog.showDialog so that method disposes the shell and returns.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class CloseListListener implements SelectionListener
{
    private DavkaListDialog owner;

    CloseListListener(DavkaListDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void widgetSelected(SelectionEvent e)
    {
        owner.dialogShell.close();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e) {}
}
