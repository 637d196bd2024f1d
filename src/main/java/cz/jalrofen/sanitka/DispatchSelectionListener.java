/*
 * Enables the dispatch table's edit, copy and remove buttons only while a row is selected. It
 * opens the dispatch editor for the selected row on default selection, such as a double-click.
 */
package cz.jalrofen.sanitka;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class DispatchSelectionListener implements SelectionListener
{
    @Override
    public final void widgetSelected(SelectionEvent event) {
        try {
            // -1 means no selection, which disables all three buttons.
            final int index = AppContext.dispatchTable.getSelectionIndex();
            AppContext.dispatchEditButton.setEnabled(index >= 0);
            AppContext.dispatchCopyButton.setEnabled(index >= 0);
            AppContext.dispatchRemoveButton.setEnabled(index >= 0);
        } catch (Exception ignored) {}
    }
    @Override
    public final void widgetDefaultSelected(final SelectionEvent event) {
        try {
            // Exceptions from either handler are swallowed, so they never reach the SWT event
            // loop.
            final int index = AppContext.dispatchTable.getSelectionIndex();
            if (index >= 0) AppContext.editDispatch(index);
        } catch (Exception ignored) {}
    }
} // DispatchSelectionListener
