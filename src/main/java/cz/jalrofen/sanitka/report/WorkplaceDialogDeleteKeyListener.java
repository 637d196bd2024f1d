/*
 * Makes the Delete key, released with no modifier key held, act like a click on the dialog's
 * delete button.
 */
package cz.jalrofen.sanitka.report;

final class WorkplaceDialogDeleteKeyListener extends org.eclipse.swt.events.KeyAdapter {
    private WorkplaceDialog dialog;

    WorkplaceDialogDeleteKeyListener(WorkplaceDialog workplaceDialog) {
        this.dialog = workplaceDialog;
    }

    @Override // org.eclipse.swt.events.KeyAdapter
    public final void keyReleased(org.eclipse.swt.events.KeyEvent event) {
        // Delete key without modifiers triggers the delete button
        if (event.stateMask == 0 && event.keyCode == org.eclipse.swt.SWT.DEL) {
            // The event names the delete button as its source, so its selection listeners see it
            // as if it had been clicked.
            org.eclipse.swt.widgets.Event selectionEvent = new org.eclipse.swt.widgets.Event();
            selectionEvent.widget = this.dialog.deleteButton;
            // notifyListeners runs the listeners even on a disabled widget, so this check keeps
            // Delete from acting while the button is disabled.
            if (this.dialog.deleteButton.isEnabled()) {
                this.dialog.deleteButton.notifyListeners(org.eclipse.swt.SWT.Selection, selectionEvent);
            }
        }
    }

    @Override // org.eclipse.swt.events.KeyAdapter
    public final void keyPressed(org.eclipse.swt.events.KeyEvent event) {
    }
}
