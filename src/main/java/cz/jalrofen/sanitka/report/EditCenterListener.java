/*
 * Opens CostCentreEditDialog for the first selected row, keyed by the oid stored on that item.
 * When open() returns non-zero, it copies the dialog's code, description, validity dates and
 * record id back into the row; a zero result leaves the row unchanged. With no selection it only
 * disables the edit button, and any exception's message is shown in a box.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

final class EditCenterListener implements SelectionListener {

    private CostCentreDialog mainForm;

    EditCenterListener(CostCentreDialog mainForm) {
        this.mainForm = mainForm;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        int i = mainForm.table.getSelectionIndex();

        if (i < 0) {
            mainForm.editButton.setEnabled(false);
            return;
        }

        String id = (String) mainForm.table.getItem(i).getData("ID");
        try {
            CostCentreEditDialog f = new CostCentreEditDialog(mainForm.shell, id);
            if (f.open() != 0) {
                mainForm.table.getItem(i).setText(new String[]{f.code, f.description, f.validFrom, f.validTo});
                // The row's "ID" data is replaced with the dialog's recordId, so later edits and
                // deletes use that value.
                mainForm.table.getItem(i).setData("ID", f.recordId);
            }
        } catch (Exception e) {
            MessageBox info = new MessageBox(mainForm.shell, 65569);
            info.setText(AppInfo.getAppName());
            info.setMessage(e.getMessage());
            info.open();
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {
    }
}
