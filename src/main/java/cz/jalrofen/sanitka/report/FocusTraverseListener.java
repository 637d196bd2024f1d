/*
 * Traverse handler for the DriverReport dialog. It finds the control that has the focus through
 * the dialog's display rather than from the event source.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

final class FocusTraverseListener implements org.eclipse.swt.events.TraverseListener {
    private DriverReport report;

    FocusTraverseListener(DriverReport driverReport) {
        this.report = driverReport;
    }

    @Override
    public final void keyTraversed(org.eclipse.swt.events.TraverseEvent event) {
        // Enter moves the focus to the next control unless a push button has the focus
        Control widget = this.report.dialog.getDisplay().getFocusControl();
        if (widget instanceof Button) {
            // Check and radio buttons are also Button instances but lack the SWT.PUSH bit, so
            // Return still moves on from them.
            if ((((Button)widget).getStyle() & SWT.PUSH) == SWT.PUSH) {
                return;
            }
        }
        if (event.detail == SWT.TRAVERSE_RETURN) {
            widget.traverse(SWT.TRAVERSE_TAB_NEXT);
            // Clearing doit cancels the Return traversal itself, so the key does nothing else in
            // the dialog.
            event.doit = false;
        }
    }
}
