package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Closes the workplace dialog without setting result, so showDialog returns 0.
 */
final class CancelHandler implements B {
    private WorkplaceDialog2 dialog;

    CancelHandler(WorkplaceDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void b(A e) {
    }

    @Override
    public void a(A e) {
        dialog.shell.bk();
    }
}
