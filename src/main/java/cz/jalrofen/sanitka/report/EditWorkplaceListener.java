/*
 * Opens the edit dialog for the selected workplace row and, when that dialog returns nonzero,
 * writes its values back into the row. If the button is still enabled but nothing is selected, it
 * just disables itself.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

final class EditWorkplaceListener implements org.eclipse.swt.events.SelectionListener {
    private WorkplaceDialog dialog;

    EditWorkplaceListener(WorkplaceDialog workplaceDialog) {
        this.dialog = workplaceDialog;
    }

    @Override // org.eclipse.swt.events.SelectionListener
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        int selectedRow = this.dialog.workplaceTable.getSelectionIndex();
        if (selectedRow < 0) {
            this.dialog.editButton.setEnabled(false);
            return;
        }
        // The row's stored OID, not its visible code, identifies the record for the editor.
        String rowID = (String) this.dialog.workplaceTable.getItem(selectedRow).getData("ID");
        try {
            VzpWorkplaceEditDialog workplaceDialog3 = new VzpWorkplaceEditDialog(this.dialog.dialog, rowID);
            if (workplaceDialog3.open() != 0) {
                // The four values fill the code, description and two validity columns in table
                // order, and the OID is stored again as the row key.
                this.dialog.workplaceTable.getItem(selectedRow).setText(new String[]{workplaceDialog3.id, workplaceDialog3.description, workplaceDialog3.validFrom, workplaceDialog3.validTo});
                this.dialog.workplaceTable.getItem(selectedRow).setData("ID", workplaceDialog3.oid);
            }
        } catch (Exception e) {
            // Any failure in creating or running the editor is shown with its bare exception
            // message.
            org.eclipse.swt.widgets.MessageBox messageBox = new org.eclipse.swt.widgets.MessageBox(this.dialog.dialog, 65569);
            messageBox.setText(AppInfo.getAppName());
            messageBox.setMessage(e.getMessage());
            messageBox.open();
        }
    }

    @Override // org.eclipse.swt.events.SelectionListener
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
