/*
 * Deletes the selected transport codes after a yes/no confirmation. Each selected row's OID is
 * deleted from KOD_VYKONU and the row is removed from the seeder's table. The loop runs with
 * auto-commit off, and the commit is in finally, so rows deleted before an error stay deleted.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

import java.sql.PreparedStatement;
import java.util.Arrays;

final class DeleteCodesListener implements SelectionListener
  {
    private TransportCodeSeeder seeder = null;

    DeleteCodesListener(TransportCodeSeeder frame)
    {
      seeder = frame;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
      int[] marked = seeder.codeTable.getSelectionIndices();
      // With nothing selected, the connection control is disabled and no dialog is shown.
      if (marked.length <= 0)
      { seeder.connection.setEnabled(false); return; }
      // Sorted ascending so the loop below can remove from the highest index down. Example: with
      // rows 2 and 5 selected, row 5 goes first and row 2 keeps its index.
      Arrays.sort(marked);

      MessageBox msg = new MessageBox(seeder.dialog, 65732);
      msg.setText(AppInfo.getAppName());
      msg.setMessage(marked.length == 1 ?
        "Chcete ze seznamu odstranit kód výkonu " + seeder.codeTable.getItem(marked[0]).getText() + "?" :
        "Chcete skutečně odstranit označené kódy?");
      if (SWT.YES != msg.open()) return;

      try
        {
          AppSupport.enableShading();
          AppContext.connection.setAutoCommit(false);
          PreparedStatement q = AppContext.connection.prepareStatement("DELETE FROM KOD_VYKONU WHERE OID = ?;");

          for (int i = marked.length - 1; i >= 0; i--)
          { int r = marked[i];
            q.setString(1, (String) seeder.codeTable.getItem(r).getData("ID"));
            q.executeUpdate();
            seeder.codeTable.remove(r); }
        } catch (Exception ex)
        { MessageBox error = new MessageBox(seeder.dialog, 65569);
          error.setText(AppInfo.getAppName());
          error.setMessage("Nepodařilo se odstranit kód:\n\n" + ex.getMessage());
          error.open(); return; }
        finally
        { try { AppContext.connection.commit(); } catch (Exception ex) {}
          try { AppContext.connection.setAutoCommit(true); } catch (Exception ex) {}
          AppSupport.disableShading(); }
    }

    @Override public void widgetDefaultSelected(SelectionEvent event) {}
  }
