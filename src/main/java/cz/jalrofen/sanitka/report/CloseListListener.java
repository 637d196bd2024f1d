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
    public final void a(SelectionEvent e)
    {
        // Closing the shell ends the event loop in showDialog, which then disposes it.
        owner.dialogShell.bk();
    }

    @Override
    public final void b(SelectionEvent e) {}
}
