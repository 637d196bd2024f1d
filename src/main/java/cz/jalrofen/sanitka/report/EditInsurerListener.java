/*
 * Handles the edit button. It opens InsurerEditDialog for the selected row's id and OID, then
 * writes the returned id, name and price back into that row. When the record id is 111 and the
 * formatted price has changed, it offers to write the new prices into every price row valid on day
 * 2 of the AppContext month. Every path past the selection check ends in updatePointPrices, which
 * reloads price and validity columns from the database. The listener also runs on a double click
 * and right after a new insurer is created.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.Statement;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

final class EditInsurerListener implements SelectionListener
{
  private InsurerListDialog dialog;

  EditInsurerListener(InsurerListDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void widgetSelected(org.eclipse.swt.events.SelectionEvent event)
  {
    final int selectedIndex = this.dialog.insurerTable.getSelectionIndex();
    // With no selection the button is disabled and no dialog opens.
    if (selectedIndex < 0)
    {
      this.dialog.editButton.setEnabled(false);
      return;
    }
    final TableItem tableItem = this.dialog.insurerTable.getItem(selectedIndex);

    final int id = Integer.parseInt((String) tableItem.getData("ID"));
    final Integer oid = Integer.valueOf((String) tableItem.getData("OID"));
    
    try
    {
      InsurerEditDialog insurerEdit = new InsurerEditDialog(
        this.dialog.dialogShell, id, oid);

      // Only a nonzero result writes anything back. A cancelled edit still reaches the reload at
      // the end.
      if (insurerEdit.open() != 0)
      {
        // The old text is kept so that formatted strings are compared. A change below four decimal
        // places therefore counts as unchanged, e.g. 1.00001 and 1.0 both format as 1.00.
        String oldPrice = this.dialog.insurerTable.getItem(selectedIndex).getText(2);

        // The array has four entries, so "-" lands in the Limit column. The date columns are
        // refreshed later by updatePointPrices.
        this.dialog.insurerTable.getItem(selectedIndex).setText(
          new String[] {
            String.valueOf(insurerEdit.recordId),
            insurerEdit.name,
            InsurerListDialog.priceFormat.format(insurerEdit.costPerPoint), "-"
          });

        this.dialog.insurerTable.getItem(selectedIndex).setData("ID",
          String.valueOf(insurerEdit.recordId));

        if (insurerEdit.recordId == 111  &&  InsurerListDialog.priceFormat.format(
            insurerEdit.costPerPoint).equals(oldPrice) == false)
        {
          MessageBox msg = new MessageBox (this.dialog.dialogShell,
              65732);

          msg.setText(AppInfo.getAppName());
          msg.setMessage("Chcete nastavit novou cenu za bod pro v\u0161echny\n"
              + "zdravotn\u00ed poji\u0161\u0165ovny?");

          // Only the result 64 runs the bulk update. Any other answer leaves the other insurers
          // alone.
          if (64 == msg.open())
          {
            try
            {
              AppSupport.enableShading();
              
              // Built without padding. With AppContext.month 4 and year Y, the string is 2.5.Y.
              String todayDateStr = "2." + (AppContext.month + 1)
                  + "." + AppContext.year;
              
              // Updates every price row whose validity interval contains that date. Outside
              // enabled mode it only touches rows with an empty ODBORNOST. priceFormat uses a dot
              // and no grouping, which is what lets its output stand in the SQL text as a number.
              String sql = "UPDATE " + Database.insurerPriceTable() +
    	    		" SET CENA_BODU=" + InsurerListDialog.priceFormat.format(
							insurerEdit.costPerPoint) +
              ", CENA_BODU2=" + InsurerListDialog.priceFormat.format(
							insurerEdit.adjustedCostPerPoint) +
              ", CENA_BODU2_4ZV=" + insurerEdit.fourZvFlag +
							" WHERE " +
  	    		(Database.isEnabledMode()? "" : "(ODBORNOST = '') AND ") +
              "(PLATNOST_OD <= '" + todayDateStr + "') AND ('" +
              todayDateStr + "' <= PLATNOST_DO);";
  
              Statement st = Database.getInsurerConnection().createStatement();
              st.executeUpdate(sql);
              st.close();
              
              // Every row shows the new price at once. The reload at the end then replaces each
              // one with the value actually stored.
              for (int i = 0; i < this.dialog.insurerTable.getItemCount(); i++)
              {
                this.dialog.insurerTable.getItem(i).setText(2,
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
      // Errors from the edit dialog or the update show only the exception message.
      MessageBox msg = new MessageBox (this.dialog.dialogShell,
        65569);

      msg.setText(AppInfo.getAppName());
      msg.setMessage(ex.getMessage());
      msg.open();
    }

    this.dialog.updatePointPrices();
  }

  public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event)
  {
  }
}
