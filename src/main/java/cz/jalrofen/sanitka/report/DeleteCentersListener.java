/*
 * Deletes the selected cost centres after a yes/no confirmation. Each selected row's stored oid is
 * bound to a prepared DELETE, and the deletes run with autocommit off on AppContext.connection,
 * followed by one commit. Table items are removed only after that commit, so on any error the
 * table keeps every row. With nothing selected it just disables the delete button.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

import java.sql.PreparedStatement;
import java.util.Arrays;

final class DeleteCentersListener implements SelectionListener {

    private CostCentreDialog mainForm;

    DeleteCentersListener(CostCentreDialog mainForm) {
        this.mainForm = mainForm;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        int[] ids = mainForm.table.getSelectionIndices();
        if (ids.length <= 0) {
            mainForm.deleteButton.setEnabled(false);
            return;
        }
        // Sorted ascending; the first index names the item in the single-row message, and the
        // delete loop walks from the highest index down.
        Arrays.sort(ids);

        MessageBox confirm = new MessageBox(mainForm.shell,
                SWT.APPLICATION_MODAL | SWT.ICON_QUESTION | SWT.YES | SWT.NO);
        confirm.setText(AppInfo.getAppName());
        String msg;
        if (ids.length == 1) {
            // getText() with no index returns column 0, the code.
            TableItem item = mainForm.table.getItem(ids[0]);
            msg = "Chcete ze seznamu odstranit nákladové středisko " + item.getText() + "?";
        } else {
            msg = "Chcete skutečně odstranit označená nákladová střediska?";
        }
        confirm.setMessage(msg);
        // Any answer but YES, including closing the box, returns before any database work.
        if (SWT.YES != confirm.open()) return;

        try {
            AppSupport.enableShading();
            // With autocommit off, the deletes stay pending until the single commit below.
            AppContext.connection.setAutoCommit(false);

            String sql = "DELETE FROM " + Database.costCentreTable() + " WHERE " + Database.oidColumn() + " = ?;";
            PreparedStatement ps = Database.getConnection().prepareStatement(sql);

            TableItem item;
            for (int i = ids.length - 1; i >= 0; i--) {
                item = mainForm.table.getItem(ids[i]);
                // The "ID" data holds the oid string set when the row was created or edited.
                ps.setString(1, (String) item.getData("ID"));
                ps.executeUpdate();
            }

            AppContext.connection.commit();

            mainForm.table.remove(ids);
        } catch (Exception e) {
            MessageBox info = new MessageBox(mainForm.shell, 65569);
            info.setText(AppInfo.getAppName());
            info.setMessage("Nepodařilo se odstranit středisko:\n\n" + e.getMessage());
            info.open();
        } finally {
            try {
                // The rollback runs in finally, so deletes already done before an error are not
                // kept.
                AppContext.connection.rollback();
            } catch (Exception e) {}

            try {
                // Autocommit is restored even after a failure, so the shared connection is not
                // left in manual-commit mode.
                AppContext.connection.setAutoCommit(true);
            } catch (Exception e) {}

            AppSupport.disableShading();
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {
    }
}
