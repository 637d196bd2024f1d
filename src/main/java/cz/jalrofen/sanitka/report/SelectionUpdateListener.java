/*
 * Keeps the edit and delete buttons in step with the table selection. On default selection of a
 * row, it also opens the editor through the edit button. When AppContext.editable is false, the
 * row index stays -1, so both buttons stay disabled and the editor is not opened from here.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

final class SelectionUpdateListener implements org.eclipse.swt.events.SelectionListener {
    private WorkplaceDialog dialog;

    SelectionUpdateListener(WorkplaceDialog workplaceDialog) {
        this.dialog = workplaceDialog;
    }

    @Override // org.eclipse.swt.events.SelectionListener
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        try {
            int selectedRow = -1;
            if (AppContext.editable) {
                selectedRow = this.dialog.workplaceTable.getSelectionIndex();
            }
            this.dialog.editButton.setEnabled(selectedRow >= 0);
            this.dialog.deleteButton.setEnabled(selectedRow >= 0);
        } catch (Exception e) {
        }
    }

    @Override // org.eclipse.swt.events.SelectionListener
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
        try {
            int selectedRow = -1;
            if (AppContext.editable) {
                selectedRow = this.dialog.workplaceTable.getSelectionIndex();
            }
            this.dialog.editButton.setEnabled(selectedRow >= 0);
            this.dialog.deleteButton.setEnabled(selectedRow >= 0);
            org.eclipse.swt.widgets.Event selectionEvent = new org.eclipse.swt.widgets.Event();
            selectionEvent.widget = this.dialog.editButton;
            // Firing only when the button ended up enabled keeps read-only mode and empty
            // selections from reaching the edit listener.
            if (this.dialog.editButton.isEnabled()) {
                this.dialog.editButton.notifyListeners(org.eclipse.swt.SWT.Selection, selectionEvent);
            }
        } catch (Exception e) {
        }
    }
}
