package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.C;
import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.o;

import java.sql.ResultSet;
import java.sql.Statement;

final class CreateCodeListener implements B
  {
    private TransportCodeSeeder seeder = null;

    CreateCodeListener(TransportCodeSeeder frame)
    {
      seeder = frame;
    }

    @Override
    public void a(final A e)
    {
      try
      { AppSupport.enableShading();
// make sure there is no rows in the table with ID 0
          try
          {
            Statement q = null;

            q = AppContext.connection.createStatement();
            q.executeUpdate("DELETE FROM KOD_VYKONU WHERE (ID = 0);");
            q.close();

            for (int i = seeder.codeTable.bd() - 1; i >= 0; i--)
            { Q r = seeder.codeTable.h(i);
              if (r.f("ID").equals("0")) seeder.codeTable.i(i); }
          } catch (Exception ex)
            { /* just clean preexisting rows if any */ }

// allocate a new OID from the generator
        Statement qry = null;
        ResultSet tbl = null;
        qry = AppContext.connection.createStatement();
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
        Q row = new Q(seeder.codeTable, 0);
        row.a(new String[] { "", "", "1.1.2008", "1.1.2100", "", null });
        row.a("ID", String.valueOf(allocated));
        seeder.codeTable.b(row);
// enable edit/delete depending on selection and notify the edit button's listeners
        try
          {
            seeder.editButton.c(seeder.codeTable.bm() >= 0);
            o ke = new o();
            ke.b = seeder.editButton;
            seeder.editButton.b(13, ke);
            seeder.connection.c(seeder.codeTable.bm() >= 0);
          } catch (Exception ex)
            { }
      } catch (Exception ex)
        {
          C msg = new C(seeder.dialog, 65569);
          msg.b(AppInfo.getAppName());
          msg.a("Došlo k chybě při vytváření nového kódu:" +
            "\n\n" + ex.getMessage());
          msg.b();
        }
      finally
        { AppSupport.disableShading(); }
    }

    @Override public void b(A arg0) {}
  }
