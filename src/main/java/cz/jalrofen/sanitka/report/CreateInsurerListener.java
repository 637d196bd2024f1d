/*
 * Handles the new-insurer button of InsurerListDialog. An ImportPanel asks for an insurer id, and
 * the code checks the insurer query for a row with that id. It then inserts the database rows it
 * needs, adds a matching row to the dialog's table and fires the edit button so the user can fill
 * in the details straight away. The dialog's insurerTable, editButton and deleteButton are shared
 * with the other listeners. Each table row keeps its insurer id and price-table OID as strings
 * under the data keys "ID" and "OID", which EditInsurerListener and updatePointPrices read back.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;

import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;

final class CreateInsurerListener implements SelectionListener
{
  private InsurerListDialog dialog;

  CreateInsurerListener(InsurerListDialog dialog)
  {
    this.dialog = dialog;
  }

  public void widgetSelected(org.eclipse.swt.events.SelectionEvent event)
  {
    ImportPanel insurerEdit =
      new ImportPanel(this.dialog, this.dialog.dialogShell);

    // A zero result from open() is treated as cancel, so nothing is written.
    if (insurerEdit.open() == 0)
    {
      return;
    }

    boolean recordExists = false;

    try
    {
      Statement st;
      ResultSet rs;
      st = Database.getInsurerConnection().createStatement();
      String sql = Database.insurerQueryForDate(-1, -1);
      // The query from insurerQueryForDate(-1, -1) is extended with an extra AND condition, so it
      // must end in a condition that can take one.
      rs = st.executeQuery(sql + " AND (ID = " + insurerEdit.insurerId + ");");
      if (rs.next())
      {
        // metoda newId() nastavena, ale zaznam jiz v cj pojistoven existuje
        if (Database.isEnabledMode())
        {
          rs.close();
          st.close();

          MessageBox msg = new MessageBox (this.dialog.dialogShell, 65569);
          msg.setText(AppInfo.getAppName());
          msg.setMessage("Zdravotn\u00ed poji\u0161\u0165ovnu " + insurerEdit.insurerId
            + " nelze vytvo\u0159it.\n" + "\nPoji\u0161\u0165ovna ji\u017e v \u010d\u00edseln\u00edku existuje!");
          msg.open();
          return;
        }
        // Outside enabled mode an existing insurer row is kept, so only a new price row is added
        // below.
        recordExists = true;
      }
      // If this lookup fails, the catch leaves recordExists false, and the insurer row is then
      // inserted as if it were missing.
      rs.close();
      st.close();
    }
    catch (Exception ex)
    {
      // jen zjistujeme, jestli zaznam existuje
    }

    try
    {
      // Shading is switched off again in the finally block, on success and on error alike.
      AppSupport.enableShading();
      Statement st = Database.getInsurerConnection().createStatement();
      final boolean newId = Database.isEnabledMode();

      // In enabled mode a single insert into the insurer table carries the name and a validity
      // range. Otherwise the insurer row is inserted only when missing, and a price row with price
      // 0 is added.
      if (newId)
      {
        st.executeUpdate("INSERT INTO " + Database.insurerTable()
          + " (ID, NAZEV, JMENO, PLATNOST_OD, PLATNOST_DO) "
          + "VALUES (" + insurerEdit.insurerId + ", 'Nov\u00e1 poji\u0161\u0165ovna', '', '1.1.2008', '1.1.2100');");
      }
      else
      {
        if (recordExists == false)
        {
          st
            .executeUpdate("INSERT INTO " + Database.insurerTable()
            + " (ID, NAZEV, JMENO) " + "VALUES (" + insurerEdit.insurerId
            + ", 'Nov\u00e1 poji\u0161\u0165ovna', '');");
        }

        st.executeUpdate("INSERT INTO " + Database.insurerPriceTable()
          + " (POJISTOVNA_ID, CENA_BODU) " + "VALUES (" + insurerEdit.insurerId
          + ", 0);");
      }
      ResultSet rs;
      String oid = null;
      // The first row of a descending sort gives the largest OID in the price table. That value is
      // stored on the new table row, and stays null if the table is empty.
      rs =
        st.executeQuery("SELECT OID FROM " + Database.insurerPriceTable()
          + " ORDER BY OID desc");
      if (rs.next())
      {
        oid = rs.getString("OID");
      }
      rs.close();
      st.close();

      // The new row goes right after the last row with the same id, or at the end if there is
      // none. Example: ids 111, 201, 201, 205 and new id 201 give index 3.
      int index = this.dialog.insurerTable.getItemCount();
      for (int i = 0; i < this.dialog.insurerTable.getItemCount(); i++)
      {
        final TableItem tableItem = this.dialog.insurerTable.getItem(i);
        final int id = Integer.parseInt(
          (String) tableItem.getData("ID"));
        if (id == insurerEdit.insurerId)
        {
          index = i + 1;
        }
      }

      final TableItem tableItem = new TableItem(this.dialog.insurerTable, 0,
        index);

      // Only code, name and price are filled in. The other columns stay empty until the edit
      // listener and updatePointPrices refresh them.
      tableItem.setText(new String[]{
        String.valueOf(insurerEdit.insurerId),
        "Nov\u00e1 poji\u0161\u0165ovna",
        InsurerListDialog.priceFormat.format(0)
      });
      tableItem.setData("ID", String.valueOf(insurerEdit.insurerId));
      tableItem.setData("OID", oid);

      // setSelection sends no selection event, so the buttons are enabled here by hand.
      this.dialog.insurerTable.setSelection(this.dialog.insurerTable.indexOf(tableItem));

      try
      {
        this.dialog.editButton.setEnabled(
          this.dialog.insurerTable.getSelectionIndex() >= 0);

        // This synthetic Selection event runs EditInsurerListener at once for the new row.
        Event buttonEvent = new Event();
        buttonEvent.widget = this.dialog.editButton;
        this.dialog.editButton.notifyListeners(SWT.Selection, buttonEvent);

        this.dialog.deleteButton.setEnabled(
          this.dialog.insurerTable.getSelectionIndex() >= 0);
      }
      catch (Exception ex)
      {
        // do nothing
      }
    }
    catch (Exception ex)
    {
      // Any failure during the inserts or the table update is shown with the exception's message.
      MessageBox msg = new MessageBox (this.dialog.dialogShell, 65569);

      msg.setText(AppInfo.getAppName());
      msg.setMessage("Do\u0161lo k chyb\u011b p\u0159i vytv\u00e1\u0159en\u00ed nov\u00e9 poji\u0161\u0165ovny:\n\n"
        + ex.getMessage());
      msg.open();
    }
    finally
    {
      AppSupport.disableShading();
    }
  }

  public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event)
  {
  }
}
