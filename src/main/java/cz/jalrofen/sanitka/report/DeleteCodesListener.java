package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.C;

import java.sql.PreparedStatement;
import java.util.Arrays;

final class DeleteCodesListener implements B
  {
    private TransportCodeSeeder seeder = null;

    DeleteCodesListener(TransportCodeSeeder frame)
    {
      seeder = frame;
    }

    @Override
    public void a(A e)
    {
      int[] marked = seeder.codeTable.bn();
      if (marked.length <= 0)
      { seeder.connection.c(false); return; }
      Arrays.sort(marked);

      C msg = new C(seeder.dialog, 65732);
      msg.b(AppInfo.getAppName());
      msg.a(marked.length == 1 ?
        "Chcete ze seznamu odstranit kód výkonu " + seeder.codeTable.h(marked[0]).f() + "?" :
        "Chcete skutečně odstranit označené kódy?");
      if (64 != msg.b()) return;

      try
        {
          AppSupport.enableShading();
          AppContext.connection.setAutoCommit(false);
          PreparedStatement q = AppContext.connection.prepareStatement("DELETE FROM KOD_VYKONU WHERE OID = ?;");

          for (int i = marked.length - 1; i >= 0; i--)
          { int r = marked[i];
            q.setString(1, (String) seeder.codeTable.h(r).f("ID"));
            q.executeUpdate();
            seeder.codeTable.i(r); }
        } catch (Exception ex)
        { C error = new C(seeder.dialog, 65569);
          error.b(AppInfo.getAppName());
          error.a("Nepodařilo se odstranit kód:\n\n" + ex.getMessage());
          error.b(); return; }
        finally
        { try { AppContext.connection.commit(); } catch (Exception ex) {}
          try { AppContext.connection.setAutoCommit(true); } catch (Exception ex) {}
          AppSupport.disableShading(); }
    }

    @Override public void b(A arg0) {}
  }
