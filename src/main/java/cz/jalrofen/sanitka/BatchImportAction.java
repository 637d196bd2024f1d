/*
 * Runs a batch import when its control is selected. It asks for a file and hands that file to
 * DbImportDialog. It then reloads the data, transport, dispatch, stazka and person lists and
 * selects the last transport row. The reload in finally runs after any import attempt once a file
 * is chosen, whether runImport returned zero, returned nonzero or threw.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.sanitka.report.DbImportDialog;
import java.io.File;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.MessageBox;

final class BatchImportAction extends SelectionAdapter
{
    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        DbImportDialog importDialog;
        // 4096 = open dialog
        org.eclipse.swt.widgets.FileDialog dialog = new org.eclipse.swt.widgets.FileDialog(AppContext.mainShell, 4096);
        dialog.setFilterExtensions(new String[] {"*.*"});
        dialog.setFilterNames(new String[] {"Soubor d\u00e1vky (*.*)"});
        // A cancelled dialog returns null, which skips both the import and all the reloads.
        String fileName = dialog.open();
        if (fileName != null)
        {
            try {
                // A nonzero runImport result also triggers an early data reload and a transport
                // table refresh before the finally block reloads everything.
                if ((importDialog = new DbImportDialog(AppContext.mainShell, new File(fileName))).runImport() != 0)
                {
                    AppContext.reloadData();
                    AppContext.transportTable.clearAll();
                }
            } catch (Exception ex) {
                AppContext.logError("batch import error", ex);
            } finally {
                try {
                    AppContext.reloadData();
                    AppContext.reloadTransports();
                    AppContext.reloadDispatches();
                    AppContext.reloadStazky();
                    AppContext.reloadPersons();
                    AppContext.transportTable.deselectAll();
                    // The last row index is getItemCount() - 1. With an empty table this is -1,
                    // which SWT's select ignores.
                    AppContext.transportTable.select(AppContext.transportTable.getItemCount() - 1);
                    AppContext.transportTable.showSelection();
                } catch (Exception ex) {
                    // 65569 = modal error box with OK button
                    MessageBox messageBox = new MessageBox(AppContext.mainShell, 65569);
                    messageBox.setText("Sanitka.info");
                    messageBox.setMessage(ex.getMessage());
                    messageBox.open();
                }
            }
        } // if
    }
} // BatchImportAction
