package cz.jalrofen.sanitka;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Enables edit, copy and remove buttons only while a dispatch row is selected; double click opens
 * the editor.
 */
final class DispatchSelectionListener implements B
{
    @Override
    public final void a(A event) {
        try {
            final int index = AppContext.dispatchTable.bm();
            AppContext.dispatchEditButton.c(index >= 0);
            AppContext.dispatchCopyButton.c(index >= 0);
            AppContext.dispatchRemoveButton.c(index >= 0);
        } catch (Exception ignored) {}
    }
    @Override
    public final void b(final A event) {
        try {
            final int index = AppContext.dispatchTable.bm();
            // Skipped when nothing is selected, so editDispatch never gets -1.
            if (index >= 0) AppContext.editDispatch(index);
        } catch (Exception ignored) {}
    }
} // DispatchSelectionListener
