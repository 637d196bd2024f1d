package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Turns Enter into a move to the next field, except on a push button, where Enter keeps its normal
 * action.
 */
final class TraverseKeyListener implements org.eclipse.swt.events.TraverseListener {
    private ZpReport form;

    TraverseKeyListener(ZpReport zpReport) {
        this.form = zpReport;
    }

    @Override
    public final void keyTraversed(org.eclipse.swt.events.TraverseEvent traverseEvent) {
        // Enter moves the focus to the next control unless a push button has the focus
        Control widget = this.form.shell.getDisplay().getFocusControl();
        if (widget instanceof Button) {
            Button button = (Button)widget;
            if ((button.getStyle() & SWT.PUSH) == SWT.PUSH) {
                return;
            }
        }
        // Return moves to the next tab item; doit is cleared so Return does nothing else.
        if (traverseEvent.detail == SWT.TRAVERSE_RETURN) {
            widget.traverse(SWT.TRAVERSE_TAB_NEXT);
            traverseEvent.doit = false;
        }
    }
}
