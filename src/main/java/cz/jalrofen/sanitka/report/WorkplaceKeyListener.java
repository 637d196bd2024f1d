/*
 * Makes Return in the workplace dialog move focus to the next control instead of running the
 * normal traversal, unless a push button has focus.
 */
package cz.jalrofen.sanitka.report;

final class WorkplaceKeyListener implements org.eclipse.swt.events.TraverseListener {
    private WorkplaceDialog dialog;

    WorkplaceKeyListener(WorkplaceDialog workplaceDialog) {
        this.dialog = workplaceDialog;
    }

    @Override // org.eclipse.swt.events.TraverseListener
    public final void keyTraversed(org.eclipse.swt.events.TraverseEvent event) {
        org.eclipse.swt.widgets.Control focusControl = this.dialog.dialog.getDisplay().getFocusControl();
        // Returns early for a focused push button, leaving that key to the button.
        if ((focusControl instanceof org.eclipse.swt.widgets.Button) && (((org.eclipse.swt.widgets.Button) focusControl).getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH) {
            return;
        }
        if (event.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN) {
            focusControl.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);
            // Setting doit to false cancels the Return traversal after the manual move to the next
            // control.
            event.doit = false;
        }
    }
}
