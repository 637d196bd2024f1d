/*
 * Handles a click that adds a cost centre. It first purges database rows and table items with an
 * empty code, swallowing any error there. It then inserts a row under the next id with an empty
 * code and fixed validity dates, appends a matching table item, selects it and fires the edit
 * button's Selection listeners. Errors from the insert show in a message box, and shading is
 * switched off in finally whatever happens.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

import java.sql.Statement;

final class CreateCenterListener implements SelectionListener {

    private CostCentreDialog mainForm;

    CreateCenterListener(CostCentreDialog mainForm) {
        this.mainForm = mainForm;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        try {
            AppSupport.enableShading();
            // Remove rows left over with an empty code
            try {
                Statement st = Database.getConnection().createStatement();
                st.executeUpdate("DELETE FROM " + Database.costCentreTable() + " WHERE (ID = '');");
                st.close();

                // Walks from the last index down so that removing an item never shifts the indices
                // still to be visited.
                for (int i = mainForm.table.getItemCount() - 1; i >= 0; i--) {
                    if (mainForm.table.getItem(i).getText(0).equals("")) mainForm.table.remove(i);
                }
            } catch (Exception e) {}

            // The new id goes into the oid column; the code column stays empty until the row is
            // edited.
            int id = Database.nextCostCentreId();

            Statement st = Database.getConnection().createStatement();

            st.executeUpdate(new StringBuilder("INSERT INTO ").append(Database.costCentreTable()).
                    append(" (").append(Database.oidColumn()).append(", ").append(Database.mapCostCentreColumn("ID")).
                    append(", PLATNOST_OD, PLATNOST_DO) VALUES (").append(id).
                    append(", '', '1.1.2008', '1.1.2100');").toString());
            st.close();

            // The second argument is the style, not a position, so the item is appended at the
            // end; that is why the last index is selected below.
            TableItem item = new TableItem(mainForm.table, 0);
            item.setText(new String[]{"", "", "1.1.2008", "1.1.2100"});
            // The oid is kept as a String under the "ID" key, which the delete and edit listeners
            // read back and cast.
            item.setData("ID", String.valueOf(id));

            mainForm.table.setSelection(mainForm.table.getItemCount() - 1);
            // Open the editor for the new row
            try {
                // The edit button is enabled before its listeners are notified, and the delete
                // button is set after.
                mainForm.editButton.setEnabled(mainForm.table.getSelectionIndex() >= 0);
                Event ev = new Event();
                ev.widget = mainForm.editButton;
                mainForm.editButton.notifyListeners(SWT.Selection, ev);
                mainForm.deleteButton.setEnabled(mainForm.table.getSelectionIndex() >= 0);
            } catch (Exception e) {}
        } catch (Exception e) {
            MessageBox info = new MessageBox(mainForm.shell, 65569);
            info.setText(AppInfo.getAppName());
            info.setMessage("Došlo k chybě při vytváření nového střediska:\n\n" + e.getMessage());
            info.open();
        } finally {
            AppSupport.disableShading();
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {
    }
}
