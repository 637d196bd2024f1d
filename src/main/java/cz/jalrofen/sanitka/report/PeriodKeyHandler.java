/*
 * Makes Return in the period dialog move focus to the next control instead of activating the
 * default button. When a push button has focus, Return keeps its normal effect.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

final class PeriodKeyHandler implements TraverseListener {
    private SecondaryTransportDialog dialog;

    PeriodKeyHandler(SecondaryTransportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyTraversed(TraverseEvent e) {
        Control focus = dialog.shell.getDisplay().getFocusControl();
        if (focus instanceof Button && (((Button) focus).getStyle() & SWT.PUSH) == SWT.PUSH) {
            return;
        }
        if (e.detail == SWT.TRAVERSE_RETURN) {
            focus.traverse(SWT.TRAVERSE_TAB_NEXT);
            // Setting doit to false stops SWT from also carrying out the Return traversal itself.
            e.doit = false;
        }
    }
}
