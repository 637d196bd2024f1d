package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Turns Enter into a move to the next field, except on a push button, where Enter keeps its normal
 * action.
 */
final class VoucherBatchFocusKeyListener implements org.eclipse.swt.events.TraverseListener {
    private VoucherBatchReport form;

    VoucherBatchFocusKeyListener(VoucherBatchReport voucherReport) {
        this.form = voucherReport;
    }

    @Override
    public final void keyTraversed(org.eclipse.swt.events.TraverseEvent traverseEvent) {
        // Enter moves the focus to the next control unless a push button has the focus
        Control widget = this.form.shell.getDisplay().getFocusControl();
        if (widget instanceof Button) {
            Button text = (Button)widget;
            int style = text.getStyle();
            // Style bit 8 is the push-button style; detail 4 is Return and 16 moves to the next
            // tab item.
            if ((style & 8) == 8) {
                return;
            }
        }
        if (traverseEvent.detail == 4) {
            widget.traverse(16);
            traverseEvent.doit = false;
        }
    }
}
