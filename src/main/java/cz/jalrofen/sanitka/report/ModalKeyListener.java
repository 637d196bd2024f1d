/*
 * Traverse handler attached inside the DriverReportBuilder dialog. It looks up the focused control
 * through the dialog shell's display rather than through the event source.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

final class ModalKeyListener implements org.eclipse.swt.events.TraverseListener {
    private DriverReportBuilder form;

    ModalKeyListener(DriverReportBuilder driverReportBuilder) {
        this.form = driverReportBuilder;
    }

    @Override
    public final void keyTraversed(org.eclipse.swt.events.TraverseEvent traverseEvent) {
        // Enter moves the focus to the next control unless a push button has the focus
        Control widget = this.form.dialogShell.getDisplay().getFocusControl();
        if (widget instanceof Button) {
            Button button = (Button)widget;
            int style = button.getStyle();
            // Only push buttons are exempt. Check and radio buttons are Button instances too, but
            // they lack the SWT.PUSH bit, so Return still moves on from them.
            if ((style & SWT.PUSH) == SWT.PUSH) {
                return;
            }
        }
        if (traverseEvent.detail == SWT.TRAVERSE_RETURN) {
            widget.traverse(SWT.TRAVERSE_TAB_NEXT);
            // Clearing doit cancels the Return traversal, so nothing else in the dialog reacts to
            // the key.
            traverseEvent.doit = false;
        }
    }
}
