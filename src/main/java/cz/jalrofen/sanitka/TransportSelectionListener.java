package cz.jalrofen.sanitka;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Enables the edit and remove buttons only while a row is selected; the default-selection event
 * (double click) opens the editor.
 */
final class TransportSelectionListener implements B
{
    @Override
    public final void a(A event) {
        try {
            final int index = AppContext.transportTable.bm();
            AppContext.transportEditButton.c(index >= 0);
            AppContext.transportRemoveButton.c(index >= 0);
        } catch (Exception ignored) {}
    }
    @Override
    public final void b(A event) {
        try {
            final int index = AppContext.transportTable.bm();
            // A negative index means no selection, in which case the editor is not opened.
            if (index >= 0) AppContext.openTransportEditor(AppContext.shell, index, AppContext.transportDialog, false);
        } catch (Exception ignored) {}
    }
} // TransportSelectionListener
