/*
 * Creates a new transport code row when its button is pressed. It first deletes any leftover
 * placeholder rows with ID 0 from KOD_VYKONU and removes their rows from the seeder's table. It
 * then takes a new OID from a generator, inserts a placeholder row with that OID, ID 0 and a fixed
 * validity range, and adds a selected table row for it. Finally it fires the edit button's
 * selection listeners so the new row is edited at once. Any error is reported in a message box.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

final class CreateCodeListener implements SelectionListener
  {
    private TransportCodeSeeder seeder = null;

    CreateCodeListener(TransportCodeSeeder frame)
    {
      seeder = frame;
    }

    @Override
    public void widgetSelected(final SelectionEvent e)
    {
      try
      { AppSupport.enableShading();
// make sure there is no rows in the table with ID 0
          try
          {
            // A failure in this cleanup is ignored, so creation still goes ahead.
            Statement q = null;

            q = AppContext.connection.createStatement();
            Set<String> stale = new HashSet<String>();
            ResultSet old = q.executeQuery("SELECT OID FROM KOD_VYKONU WHERE (ID = 0);");
            while (old.next()) stale.add(old.getString("OID"));
            old.close();
            q.executeUpdate("DELETE FROM KOD_VYKONU WHERE (ID = 0);");
            q.close();

            // Iterates from the end so that removing a row does not shift the indices still to be
            // checked; the match uses the OID string kept in each row's "ID" data.
            for (int i = seeder.codeTable.getItemCount() - 1; i >= 0; i--)
            { if (stale.contains(seeder.codeTable.getItem(i).getData("ID"))) seeder.codeTable.remove(i); }
          } catch (Exception ex)
            { /* just clean preexisting rows if any */ }

// allocate a new OID from the generator
        Statement qry = null;
        ResultSet tbl = null;
        qry = AppContext.connection.createStatement();
        // Each call advances the gen_kod_vykonu_id generator by one, so an OID is never handed out
        // twice, even when the placeholder is later dropped.
        tbl = qry.executeQuery("SELECT GEN_ID(gen_kod_vykonu_id,1) AS NEW_ID FROM RDB$DATABASE;");
        tbl.next();
        int allocated = Integer.parseInt(tbl.getString("NEW_ID"));
        tbl.close();
        qry.close();
// create a placeholder row in the database with the allocated OID and ID 0
        qry = AppContext.connection.createStatement();
        qry.executeUpdate("INSERT INTO KOD_VYKONU (OID, ID, PLATNOST_OD, PLATNOST_DO) VALUES ("
          + allocated + ", 0, '1.1.2008', '1.1.2100');");
        qry.close();
// show appropriate row in table
        TableItem row = new TableItem(seeder.codeTable, 0);
        row.setText(new String[] { "", "", "1.1.2008", "1.1.2100", "", null });
        row.setData("ID", String.valueOf(allocated));
        seeder.codeTable.setSelection(row);
// enable edit/delete depending on selection and notify the edit button's listeners
        try
          {
            seeder.editButton.setEnabled(seeder.codeTable.getSelectionIndex() >= 0);
            Event editEvent = new Event();
            editEvent.widget = seeder.editButton;
            // A synthetic selection event on the edit button runs whatever listeners it has, as if
            // the user had clicked it, for the row just selected.
            seeder.editButton.notifyListeners(SWT.Selection, editEvent);
            // The seeder's connection control is enabled under the same selection condition as the
            // edit button.
            seeder.connection.setEnabled(seeder.codeTable.getSelectionIndex() >= 0);
          } catch (Exception ex)
            { }
      } catch (Exception ex)
        {
          MessageBox msg = new MessageBox(seeder.dialog, 65569);
          msg.setText(AppInfo.getAppName());
          msg.setMessage("Došlo k chybě při vytváření nového kódu:" +
            "\n\n" + ex.getMessage());
          msg.open();
        }
      finally
        { AppSupport.disableShading(); }
    }

    @Override public void widgetDefaultSelected(SelectionEvent event) {}
  }
