package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Closes the period dialog without setting result, so showDialog returns 0.
 */
final class PeriodCancelHandler implements B {
    private SecondaryTransportDialog dialog;

    PeriodCancelHandler(SecondaryTransportDialog dialog) {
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
