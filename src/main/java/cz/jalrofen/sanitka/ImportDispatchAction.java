/*
 * Opens FileInfoDialog when its control is selected. On a nonzero result it passes the
 * dispatcher-report flag to AppContext.dispatcherListener and reloads the AddressHelper ICP list
 * and documents.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.sanitka.report.AddressHelper;
import cz.jalrofen.sanitka.report.FileInfoDialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionAdapter;

final class ImportDispatchAction extends SelectionAdapter
{
    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        FileInfoDialog dialog = null;
        try {
            dialog = new FileInfoDialog(AppContext.mainShell);
            int resultCode = dialog.open();
            if (resultCode != 0) {
                // A null dispatcherListener skips only this update, not the two AddressHelper
                // reloads. Any exception in this handler is ignored.
                if (AppContext.dispatcherListener != null) AppContext.dispatcherListener.update(FileInfoDialog.isDispatcherReportEnabled());
                AddressHelper.loadIcpList();
                AddressHelper.resetDocuments();
            }
        } catch (Exception ignored) {}
    }
} // ImportDispatchAction
