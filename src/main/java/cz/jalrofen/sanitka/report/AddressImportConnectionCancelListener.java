/*
 * Closes the connection dialog's shell when its cancel control is selected; the default-selection
 * event does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class AddressImportConnectionCancelListener implements SelectionListener {
    private ConnectionDialog dialog;

    AddressImportConnectionCancelListener(ConnectionDialog dialog1) {
        dialog = dialog1;
    }

    @Override
    public final void widgetSelected(SelectionEvent se) {
        // Only the shell is closed here; no other field of the dialog is read or changed.
        dialog.shell.close();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent se) { }
}
