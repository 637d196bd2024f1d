package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Turns Return into moving to the next field. On the specialty combo it instead acts like pressing
 * an enabled OK.
 */
final class ButtonKeyHandler implements G {

    private WorkplaceDialog2 dialog;

    ButtonKeyHandler(WorkplaceDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void a(F e) {
        Control focus = dialog.shell.bz().t();
        // Push buttons keep the default Return behaviour, which activates them.
        if (focus instanceof Button && (((Button) focus).g() & SWT.PUSH) == SWT.PUSH) {
            return;
        }
        if (e.e == SWT.TRAVERSE_RETURN) {
            // Stops the default Return handling so that the tab move or the OK event below is the
            // only effect.
            e.d = false;
            if (focus == dialog.specialtyCombo && dialog.okButton.aN()) {
                Event selectionEvent = new Event();
                selectionEvent.b = dialog.okButton;
                dialog.okButton.b(SWT.Selection, selectionEvent);
            } else {
                focus.q(SWT.TRAVERSE_TAB_NEXT);
            }
        }
    }
}
