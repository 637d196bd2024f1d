package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

import java.sql.Statement;

final class CreateCenterListener implements B {

    private CostCentreDialog mainForm;

    CreateCenterListener(CostCentreDialog mainForm) {
        this.mainForm = mainForm;
    }

    @Override
    public final void a(A event) {
        try {
            AppSupport.enableShading();
            // Remove rows left over with an empty code
            try {
                Statement st = Database.getConnection().createStatement();
                // Any earlier new row whose code was never filled in is dropped first, so repeated
                // presses do not pile up blank rows.
                st.executeUpdate("DELETE FROM " + Database.getTableName() + " WHERE (ID = '');");
                st.close();

                // Rows are walked from the end so removing one does not shift the indexes still to
                // be visited.
                for (int i = mainForm.table.bd() - 1; i >= 0; i--) {
                    TableItem item = mainForm.table.h(i);
                    if (item.f("ID").equals("")) mainForm.table.i(i);
                }
            } catch (Exception e) {}

            // The key is taken before the insert and is stored on the table row under "ID", which
            // later edit and delete use.
            int id = Database.nextKey();

            Statement st = Database.getConnection().createStatement();

            st.executeUpdate(new StringBuilder("INSERT INTO ").append(Database.getTableName()).
                    append(" (").append(Database.getKeyColumn()).append(", ").append(Database.getColumnName("ID")).
                    append(", PLATNOST_OD, PLATNOST_DO) VALUES (").append(id).
                    append(", '', '1.1.2008', '1.1.2100');").toString());
            st.close();

            TableItem item = new TableItem(mainForm.table, 0);
            // Cell values match the insert: empty code and description, validity from 1.1.2008 to
            // 1.1.2100.
            item.a(new String[]{"", "", "1.1.2008", "1.1.2100"});
            item.a("ID", String.valueOf(id));

            // The new row is appended last, so it is the one selected.
            mainForm.table.m(mainForm.table.bd() - 1);
            // Open the editor for the new row
            try {
                mainForm.editButton.c(mainForm.table.bm() >= 0);
                Event ev = new Event();
                ev.b = mainForm.editButton;
                // The editor is opened by sending the edit button a synthetic event.
                mainForm.editButton.b(13, ev);
                mainForm.deleteButton.c(mainForm.table.bm() >= 0);
            } catch (Exception e) {}
        } catch (Exception e) {
            MessageBox info = new MessageBox(mainForm.shell, 65569);
            info.b(AppInfo.getAppName());
            info.a("Došlo k chybě při vytváření nového střediska:\n\n" + e.getMessage());
            info.b();
        } finally {
            // Shading is lifted on every path, including failures.
            AppSupport.disableShading();
        }
    }

    @Override
    public final void b(A event) {
    }
}
