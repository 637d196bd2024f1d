package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;

import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.C;
import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.o;

/**
 * Creates an insurer row with the ID entered in the import panel and opens it for editing.
 */
final class CreateInsurerListener implements B
{
  private InsurerListDialog dialog;

  CreateInsurerListener(InsurerListDialog dialog)
  {
    this.dialog = dialog;
  }

  public void a(org.eclipse.swt.c.A event)
  {
    ImportPanel insurerEdit =
      new ImportPanel(this.dialog, this.dialog.dialogShell);

    // A result of 0 means the panel was cancelled.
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
      String sql = Database.getInsurerQuery(-1, -1);
      rs = st.executeQuery(sql + " AND (ID = " + insurerEdit.insurerId + ");");
      // With newId a duplicate ID is refused; without it an existing insurer just gets one more
      // price row.
      if (rs.next())
      {
        // metoda newId() nastavena, ale zaznam jiz v cj pojistoven existuje
        if (Database.isNewId())
        {
          rs.close();
          st.close();

          C msg = new C (this.dialog.dialogShell, 65569);
          msg.b(AppInfo.getAppName());
          msg.a("Zdravotn\u00ed poji\u0161\u0165ovnu " + insurerEdit.insurerId
            + " nelze vytvo\u0159it.\n" + "\nPoji\u0161\u0165ovna ji\u017e v \u010d\u00edseln\u00edku existuje!");
          msg.b();
          return;
        }
        recordExists = true;
      }
      // A failed lookup leaves recordExists false, so an insert of the insurer row is attempted.
      rs.close();
      st.close();
    }
    catch (Exception ex)
    {
      // jen zjistujeme, jestli zaznam existuje
    }

    try
    {
      AppSupport.enableShading();
      Statement st = Database.getInsurerConnection().createStatement();
      final boolean newId = Database.isNewId();

      if (newId)
      {
        st.executeUpdate("INSERT INTO " + Database.getInsurerTable()
          + " (ID, NAZEV, JMENO, PLATNOST_OD, PLATNOST_DO) "
          + "VALUES (" + insurerEdit.insurerId + ", 'Nov\u00e1 poji\u0161\u0165ovna', '', '1.1.2008', '1.1.2100');");
      }
      else
      {
        if (recordExists == false)
        {
          st
            .executeUpdate("INSERT INTO " + Database.getInsurerTable()
            + " (ID, NAZEV, JMENO) " + "VALUES (" + insurerEdit.insurerId
            + ", 'Nov\u00e1 poji\u0161\u0165ovna', '');");
        }

        st.executeUpdate("INSERT INTO " + Database.getPriceTable()
          + " (POJISTOVNA_ID, CENA_BODU) " + "VALUES (" + insurerEdit.insurerId
          + ", 0);");
      }
      ResultSet rs;
      String oid = null;
      // The highest OID in the price table is taken as the new row's OID, so this relies on the
      // insert above creating the newest OID.
      rs =
        st.executeQuery("SELECT OID FROM " + Database.getPriceTable()
          + " ORDER BY OID desc");
      if (rs.next())
      {
        oid = rs.getString("OID");
      }
      rs.close();
      st.close();

      // New item goes right after the last row with the same ID, or at the end when the ID is new.
      int index = this.dialog.insurerTable.bd();
      for (int i = 0; i < this.dialog.insurerTable.bd(); i++)
      {
        final Q tableItem = this.dialog.insurerTable.h(i);
        final int id = Integer.parseInt(
          (String) tableItem.f("ID"));
        if (id == insurerEdit.insurerId)
        {
          index = i + 1;
        }
      }

      final Q tableItem = new Q(this.dialog.insurerTable, 0,
        index);

      tableItem.a(new String[]{
        String.valueOf(insurerEdit.insurerId),
        "Nov\u00e1 poji\u0161\u0165ovna",
        InsurerListDialog.priceFormat.format(0)
      });
      tableItem.a("ID", String.valueOf(insurerEdit.insurerId));
      tableItem.a("OID", oid);

      this.dialog.insurerTable.m(this.dialog.insurerTable.a(tableItem));

      try
      {
        this.dialog.editButton.c(
          this.dialog.insurerTable.bm() >= 0);

        o buttonEvent = new o();
        buttonEvent.b = this.dialog.editButton;
        // Fires the edit action so the user fills in the new record at once.
        this.dialog.editButton.b(13, buttonEvent);

        this.dialog.deleteButton.c(
          this.dialog.insurerTable.bm() >= 0);
      }
      catch (Exception ex)
      {
        // do nothing
      }
    }
    catch (Exception ex)
    {
      C msg = new C (this.dialog.dialogShell, 65569);

      msg.b(AppInfo.getAppName());
      msg.a("Do\u0161lo k chyb\u011b p\u0159i vytv\u00e1\u0159en\u00ed nov\u00e9 poji\u0161\u0165ovny:\n\n"
        + ex.getMessage());
      msg.b();
    }
    finally
    {
      AppSupport.disableShading();
    }
  }

  public void b(org.eclipse.swt.c.A event)
  {
  }
}
