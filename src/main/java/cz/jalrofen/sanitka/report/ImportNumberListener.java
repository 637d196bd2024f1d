/*
 * Imports a specialty code list from a file the user picks into the table behind a
 * SpecialtyDialog. Before the import, rows with ids up to the current highest one get yesterday's
 * date as PLATNOST_DO, provided their end date lies beyond the literal in the condition. After the
 * import, if the table already had rows, every row with a larger id gets today's date as
 * PLATNOST_OD. The dialog reloads its list at the end, even after an error.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;

import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.FileDialog;

final class ImportNumberListener implements SelectionListener
{
  private SpecialtyDialog dialog;

  ImportNumberListener(SpecialtyDialog dialog)
  {
    this.dialog = dialog;
  }

  public void widgetSelected(org.eclipse.swt.events.SelectionEvent event)
  {
    FileDialog fd =
      new FileDialog(
          this.dialog.dialogShell, 4096);

    // Extensions and filter names pair by position. Each pattern matches a three-character
    // extension starting with the version digit.
    fd.setFilterExtensions(new String[] {
                       "*.9??", "*.8??", "*.7??", "*.6??"
                       });
    fd.setFilterNames(new String[] {
                       "\u010c\u00edseln\u00edk verze 900 (*.900)",
                       "\u010c\u00edseln\u00edk verze 800 (*.800)",
                       "\u010c\u00edseln\u00edk verze 700 (*.700)",
                       "\u010c\u00edseln\u00edk verze 600 (*.600)"
                       });
    String filterPath = null;
    // A null result from open() means cancel, and nothing is changed.
    if ((filterPath = fd.open()) != null)
    {
      try
      {
        AppSupport.enableShading();
      	// The count is taken before the import. It decides whether start dates are stamped
      	// afterwards: on a first import into an empty table, new rows keep whatever PLATNOST_OD
      	// the import gives them.
      	final int specialtyCount = this.dialog.specialtyTable.getItemCount();
        // Ids at or below this value belong to existing rows, and ids above it to rows the import
        // adds.
        final int today = Database.nextSpecialtyId() - 1;
        Statement st = null;
        Calendar eTmyCal = new GregorianCalendar();
        // GregorianCalendar is lenient by default, so on the first day of a year this becomes the
        // last day of the previous year.
        eTmyCal.set(Calendar.DAY_OF_YEAR, eTmyCal.get(Calendar.DAY_OF_YEAR) - 1);
        int eTmyYear = eTmyCal.get(Calendar.YEAR);
        int eTmyMonth = eTmyCal.get(Calendar.MONTH) + 1;
        int eTmyDay = eTmyCal.get(Calendar.DAY_OF_MONTH);
        st = Database.getSpecialtyConnection().createStatement();
        // Written as day.month.year without zero padding.
        final String expireDate = "" + eTmyDay + "." + eTmyMonth + "." + eTmyYear;
				st.executeUpdate("UPDATE " +
				    Database.specialtyTable() + " SET PLATNOST_DO='" + expireDate +
				    "' WHERE (" + Database.specialtyIdColumn() + " <= " + today
				    + ") AND (PLATNOST_DO > '1.1.2099');");
				st.close();
        // Loads two columns, the mapped id column and POPIS, from comma-separated text in the
        // CP852 encoding.
        SpecialtyDialog.importFromFile(Database.getSpecialtyConnection(),
              Database.specialtyTable(), new String[] {
              "$" + Database.mapSpecialtyColumn("ID"), "$POPIS"
      }, filterPath, ",", "CP852");
        // teprve po dobehnuti importu nastavim platnost_od novym kodum
        if (specialtyCount > 0)
        {
          GregorianCalendar nowCal = new GregorianCalendar();
          st = Database.getSpecialtyConnection().createStatement();
          int nowYear = nowCal.get(Calendar.YEAR);
          int nowMonth = nowCal.get(Calendar.MONTH) + 1;
          int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
          final String firstDate = "" + nowDay + "." + nowMonth + "." + nowYear;
          st.executeUpdate("UPDATE " +
              Database.specialtyTable() + " SET PLATNOST_OD='" + firstDate +
              "' WHERE (" + Database.specialtyIdColumn() + " > " + today + ");");
          st.close();
        }
      }
      catch (Exception ex)
      {
        MessageBox msg = new MessageBox (this.dialog.dialogShell, 65569);

        msg.setText(AppInfo.getAppName());
        msg.setMessage("Do\u0161lo k chyb\u011b p\u0159i importu \u010d\u00edseln\u00edku:\n\n" + ex.getMessage());
        msg.open();
      }
      finally
      {
        AppSupport.disableShading();
      	// The reload sits in finally, so the list shows any partial changes even when the import
      	// fails.
      	this.dialog.loadSpecialties();
      }
    }
  }

  public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event)
  {
  }
}
