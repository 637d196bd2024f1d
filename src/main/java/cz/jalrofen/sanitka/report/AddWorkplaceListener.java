/*
 * Adds a new workplace record when its button is selected. It takes a fresh OID from a database
 * generator, inserts a record with an empty code and appends a matching table row. It then selects
 * that row and fires the edit button, so the new record can be filled in at once. Database errors
 * end in a message box, and the shading is switched off in finally on every path.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.ResultSet;
import java.sql.Statement;

final class AddWorkplaceListener implements org.eclipse.swt.events.SelectionListener {
    private WorkplaceDialog dialog;

    AddWorkplaceListener(WorkplaceDialog workplaceDialog) {
        this.dialog = workplaceDialog;
    }

    @Override // org.eclipse.swt.events.SelectionListener
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        try {
            AppSupport.enableShading();
            Statement statement = AppContext.connection.createStatement();
            // GEN_ID with step 1 advances the generator and returns the new value. RDB$DATABASE
            // has exactly one row, so rs.next() finds one result.
            ResultSet rs = statement.executeQuery("SELECT GEN_ID(gen_pracovistevzp_id,1) AS NEW_ID FROM RDB$DATABASE;");
            rs.next();
            int univerzalniID_PracovistehoVZP = Integer.parseInt(rs.getString("NEW_ID"));
            rs.close();
            statement.close();
            Statement statement2 = AppContext.connection.createStatement();
            // Validity starts on day 1 of month 1 of AppContext.year and ends on a fixed
            // far-future date. The start is written unpadded, the same way loadRows formats dates.
            statement2.executeUpdate("INSERT INTO PRACOVISTEVZP (OID, ID, PLATNOST_OD, PLATNOST_DO) VALUES (" + univerzalniID_PracovistehoVZP + ", '', '1.1." + AppContext.year + "', '1.1.2100');");
            statement2.close();
            org.eclipse.swt.widgets.TableItem item = new org.eclipse.swt.widgets.TableItem(this.dialog.workplaceTable, 0);
            item.setText(new String[]{"", "", "1.1." + AppContext.year, "1.1.2100"});
            // The row key is the OID, not the empty code, because the edit and delete listeners
            // read the record's identity back from this key.
            item.setData("ID", String.valueOf(univerzalniID_PracovistehoVZP));
            this.dialog.workplaceTable.setSelection(this.dialog.workplaceTable.getItemCount() - 1);
            try {
                this.dialog.editButton.setEnabled(this.dialog.workplaceTable.getSelectionIndex() >= 0);
                org.eclipse.swt.widgets.Event editEvent = new org.eclipse.swt.widgets.Event();
                editEvent.widget = this.dialog.editButton;
                // Firing Selection on the edit button runs its listener on the last row, which was
                // just selected, and that opens the editor for the new record.
                this.dialog.editButton.notifyListeners(org.eclipse.swt.SWT.Selection, editEvent);
                this.dialog.deleteButton.setEnabled(this.dialog.workplaceTable.getSelectionIndex() >= 0);
            } catch (Exception e) {
            }
        } catch (Exception e2) {
            org.eclipse.swt.widgets.MessageBox messageBox = new org.eclipse.swt.widgets.MessageBox(this.dialog.dialog, 65569);
            messageBox.setText(AppInfo.getAppName());
            messageBox.setMessage("Došlo k chybě při vytváření nového pracoviště:\n\n" + e2.getMessage());
            messageBox.open();
        } finally {
            AppSupport.disableShading();
        }
    }

    @Override // org.eclipse.swt.events.SelectionListener
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
