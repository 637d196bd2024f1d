package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Makes Return move focus to the next control, while push buttons keep their default Return
 * behaviour.
 */
final class PeriodKeyHandler implements G {
    private SecondaryTransportDialog dialog;

    PeriodKeyHandler(SecondaryTransportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void a(F e) {
        Control focus = dialog.shell.bz().t();
        if (focus instanceof Button && (((Button) focus).g() & SWT.PUSH) == SWT.PUSH) {
            return;
        }
        if (e.e == SWT.TRAVERSE_RETURN) {
            focus.q(SWT.TRAVERSE_TAB_NEXT);
            e.d = false;
        }
    }
}
