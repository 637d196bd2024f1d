/*
 * Deletes the selected workplace rows after the user confirms. Each row is removed from
 * PRACOVISTEVZP by the OID stored on its table row, then from the table itself. An error stops the
 * loop and shows a message box, and rows handled before the error stay deleted.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.Statement;
import java.util.Arrays;

final class DeleteWorkplaceListener implements org.eclipse.swt.events.SelectionListener {
    private WorkplaceDialog dialog;

    DeleteWorkplaceListener(WorkplaceDialog workplaceDialog) {
        this.dialog = workplaceDialog;
    }

    @Override // org.eclipse.swt.events.SelectionListener
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        int[] selection = this.dialog.workplaceTable.getSelectionIndices();
        if (selection.length <= 0) {
            this.dialog.deleteButton.setEnabled(false);
            return;
        }
        // Sorting ascending lets the loop below walk the indices from the highest down.
        Arrays.sort(selection);
        org.eclipse.swt.widgets.MessageBox messageBox = new org.eclipse.swt.widgets.MessageBox(this.dialog.dialog, 65732);
        messageBox.setText(AppInfo.getAppName());
        // A single row names its first-column code in the question, while several rows get a
        // generic question.
        messageBox.setMessage(selection.length == 1 ? "Chcete ze seznamu odstranit pracoviště " + this.dialog.workplaceTable.getItem(selection[0]).getText() + "?" : "Chcete skutečně odstranit označená pracoviště?");
        // Continues only when the box returns 64; any other answer leaves everything untouched.
        if (64 != messageBox.open()) {
            return;
        }
        try {
            AppSupport.enableShading();
            // delete from the end so the remaining indices stay valid
            for (int i = selection.length - 1; i >= 0; i--) {
                int selectedRow = selection[i];
                String oid = (String) this.dialog.workplaceTable.getItem(selectedRow).getData("ID");
                Statement statement = AppContext.connection.createStatement();
                statement.executeUpdate("DELETE FROM PRACOVISTEVZP WHERE OID = " + oid + ";");
                statement.close();
                this.dialog.workplaceTable.remove(selectedRow);
                // After removing the last row, the index points past the end, so the previous row
                // is selected instead. Example: with rows 0 to 4 and rows 1 and 4 selected,
                // removing 4 selects 3, then removing 1 selects the new row 1.
                if (selectedRow >= this.dialog.workplaceTable.getItemCount()) {
                    selectedRow--;
                }
                try {
                    this.dialog.workplaceTable.select(selectedRow);
                } catch (Exception e) {
                }
            }
        } catch (Exception e2) {
            org.eclipse.swt.widgets.MessageBox messageBox2 = new org.eclipse.swt.widgets.MessageBox(this.dialog.dialog, 65569);
            messageBox2.setText(AppInfo.getAppName());
            messageBox2.setMessage("Nepodařilo se odstranit pracoviště:\n\n" + e2.getMessage());
            messageBox2.open();
        } finally {
            AppSupport.disableShading();
        }
    }

    @Override // org.eclipse.swt.events.SelectionListener
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
