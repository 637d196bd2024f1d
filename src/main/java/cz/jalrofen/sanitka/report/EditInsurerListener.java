package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.Statement;

import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.C;
import org.eclipse.swt.widgets.Q;

/**
 * Opens the edit dialog for the selected insurer and refreshes its row.
 */
final class EditInsurerListener implements B
{
  private InsurerListDialog dialog;

  EditInsurerListener(InsurerListDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void a(org.eclipse.swt.c.A event)
  {
    final int selectedIndex = this.dialog.insurerTable.bm();
    if (selectedIndex < 0)
    {
      this.dialog.editButton.c(false);
      return;
    }
    final Q tableItem = this.dialog.insurerTable.h(selectedIndex);

    final int id = Integer.parseInt((String) tableItem.f("ID"));
    // OID must be numeric text; a non-number throws before the try and no message is shown.
    final Integer oid = Integer.valueOf((String) tableItem.f("OID"));
    
    try
    {
      InsurerEditDialog insurerEdit = new InsurerEditDialog(
        this.dialog.dialogShell, id, oid);

      if (insurerEdit.open() != 0)
      {
        String oldPrice = this.dialog.insurerTable.h(selectedIndex).k(2);

        this.dialog.insurerTable.h(selectedIndex).a(
          new String[] {
            String.valueOf(insurerEdit.recordId),
            insurerEdit.name,
            InsurerListDialog.priceFormat.format(insurerEdit.costPerPoint), "-"
          });

        this.dialog.insurerTable.h(selectedIndex).a("ID",
          String.valueOf(insurerEdit.recordId));

        // Only a changed price of insurer 111 offers to copy the price to all insurers.
        if (insurerEdit.recordId == 111  &&  InsurerListDialog.priceFormat.format(
            insurerEdit.costPerPoint).equals(oldPrice) == false)
        {
          C msg = new C (this.dialog.dialogShell,
              65732);

          msg.b(AppInfo.getAppName());
          msg.a("Chcete nastavit novou cenu za bod pro v\u0161echny\n"
              + "zdravotn\u00ed poji\u0161\u0165ovny?");

          // 64 is the answer that confirms the question.
          if (64 == msg.b())
          {
            try
            {
              AppSupport.enableShading();
              
              // Day 2 of the working month picks the price rows valid in that month.
              String todayDateStr = "2." + AppContext.month
                  + "." + AppContext.year;
              
              String sql = "UPDATE " + Database.getPriceTable() +
    	    		" SET CENA_BODU=" + InsurerListDialog.priceFormat.format(
							insurerEdit.costPerPoint) +
              ", CENA_BODU2=" + InsurerListDialog.priceFormat.format(
							insurerEdit.adjustedCostPerPoint) +
              ", CENA_BODU2_4ZV=" + insurerEdit._4zvFlag +
							" WHERE " +
  	    		(Database.isNewId()? "" : "(ODBORNOST = '') AND ") +
              "(PLATNOST_OD <= '" + todayDateStr + "') AND ('" +
              todayDateStr + "' <= PLATNOST_DO);";
  
              Statement st = Database.getInsurerConnection().createStatement();
              st.executeUpdate(sql);
              st.close();
              
              for (int i = 0; i < this.dialog.insurerTable.bd(); i++)
              {
                this.dialog.insurerTable.h(i).a(2,
                  InsurerListDialog.priceFormat.format(insurerEdit.costPerPoint));
              }
            }
            finally
            {
              AppSupport.disableShading();
            }
          }
        }
      }
    }
    catch (Exception ex)
    {
      C msg = new C (this.dialog.dialogShell,
        65569);

      msg.b(AppInfo.getAppName());
      msg.a(ex.getMessage());
      msg.b();
    }

    // Runs even after errors, so the table shows prices as stored in the database.
    this.dialog.updatePointPrices();
  }

  public void b(org.eclipse.swt.c.A event)
  {
  }
}
