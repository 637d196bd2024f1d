/*
 * Enables the transport table's edit and remove buttons only while a row is selected. On default
 * selection it opens the transport editor for that row.
 */
package cz.jalrofen.sanitka;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class TransportSelectionListener implements SelectionListener
{
    @Override
    public final void widgetSelected(SelectionEvent event) {
        try {
            final int index = AppContext.transportTable.getSelectionIndex();
            AppContext.transportEditButton.setEnabled(index >= 0);
            AppContext.transportRemoveButton.setEnabled(index >= 0);
        } catch (Exception ignored) {}
    }
    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {
        try {
            final int index = AppContext.transportTable.getSelectionIndex();
            // The editor opens over the main shell with AppContext.transportDialog. A selection
            // index of -1 opens nothing, and exceptions in both handlers are swallowed.
            if (index >= 0) AppContext.openTransportEditor(AppContext.mainShell, index, AppContext.transportDialog, false);
        } catch (Exception ignored) {}
    }
} // TransportSelectionListener
