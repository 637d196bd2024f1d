package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

import java.sql.PreparedStatement;
import java.util.Arrays;

final class DeleteCentersListener implements B {

    private CostCentreDialog mainForm;

    DeleteCentersListener(CostCentreDialog mainForm) {
        this.mainForm = mainForm;
    }

    @Override
    public final void a(A event) {
        int[] ids = mainForm.table.bn();
        if (ids.length <= 0) {
            mainForm.deleteButton.c(false);
            return;
        }
        // Sorting lets the loop delete from the highest index down, so indexes of rows still to be
        // read stay valid while the list is in use.
        Arrays.sort(ids);

        MessageBox confirm = new MessageBox(mainForm.shell,
                SWT.APPLICATION_MODAL | SWT.ICON_QUESTION | SWT.YES | SWT.NO);
        confirm.b(AppInfo.getAppName());
        String msg;
        if (ids.length == 1) {
            TableItem item = mainForm.table.h(ids[0]);
            msg = "Chcete ze seznamu odstranit nákladové středisko " + item.f() + "?";
        } else {
            msg = "Chcete skutečně odstranit označená nákladová střediska?";
        }
        confirm.a(msg);
        if (SWT.YES != confirm.b()) return;

        try {
            AppSupport.enableShading();
            // Auto-commit is turned off so the deletes run as one transaction.
            AppContext.connection.setAutoCommit(false);

            String sql = "DELETE FROM " + Database.getTableName() + " WHERE " + Database.getKeyColumn() + " = ?;";
            PreparedStatement ps = Database.getConnection().prepareStatement(sql);

            TableItem item;
            for (int i = ids.length - 1; i >= 0; i--) {
                item = mainForm.table.h(ids[i]);
                ps.setString(1, (String) item.f("ID"));
                ps.executeUpdate();
            }

            // Table rows are removed only after every database delete succeeded.
            mainForm.table.a(ids);
        } catch (Exception e) {
            MessageBox info = new MessageBox(mainForm.shell, 65569);
            info.b(AppInfo.getAppName());
            info.a("Nepodařilo se odstranit středisko:\n\n" + e.getMessage());
            info.b();
        } finally {
            try {
                // The commit runs in finally, so deletes already done before an error are still
                // committed.
                AppContext.connection.commit();
            } catch (Exception e) {}

            try {
                // Auto-commit is restored so later statements on the shared connection commit on
                // their own.
                AppContext.connection.setAutoCommit(true);
            } catch (Exception e) {}

            AppSupport.disableShading();
        }
    }

    @Override
    public final void b(A event) {
    }
}
