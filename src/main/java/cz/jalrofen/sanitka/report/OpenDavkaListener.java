/*
 * Opens a ClaimWindow for the batch selected in DavkaListDialog; RowSelectionListener also
 * triggers it on a row double-click. Any exception while creating or showing that window is
 * reported in a message box.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

final class OpenDavkaListener implements SelectionListener
{
    private DavkaListDialog owner;

    OpenDavkaListener(DavkaListDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void widgetSelected(SelectionEvent e)
    {
        int i;
        // Without a selection nothing happens; the index maps straight into entries, because the
        // rows follow entries order.
        if ((i = owner.table.getSelectionIndex()) < 0)
            return;
        DavkaRecord obdobi = (DavkaRecord) owner.entries.get(i);

        owner.table.showItem(owner.table.getItem(i));

        if (obdobi == null)
            return;

        // pokus se otevrit edicni okno davky
        try {
            // Built with the owner's shell and the entry's year, month and number, then shown; any
            // failure ends up in the message box below.
            ClaimWindow detailDialog = new ClaimWindow(owner.dialogShell, obdobi.year, obdobi.month, obdobi.number);
            detailDialog.show();
        }
        catch (Exception ex) {
            // chyba behem otevirani davky - ohlas ji
            MessageBox msgDlg = new MessageBox(owner.dialogShell, 65569);
            msgDlg.setText(AppInfo.getAppName());
            msgDlg.setMessage("Do\u0161lo k chyb\u011b:\n\n" + ex.getMessage());
            msgDlg.open();
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e) {}
}
