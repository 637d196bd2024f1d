package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Closes the connection dialog and leaves result at 0, so open() reports cancel.
 */
final class CancelListener3 implements SelectionListener {
    private ConnectionDialog dialog;

    CancelListener3(ConnectionDialog dialog1) {
        dialog = dialog1;
    }

    @Override
    public final void a(SelectionEvent se) {
        dialog.shell.bk();
    }

    @Override
    public final void b(SelectionEvent se) { }
}
