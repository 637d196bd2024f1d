/*
 * Handles clicks and double-clicks on the address table. A click makes the clicked row the only
 * selected one and enables edit and delete. If the row's check box then differs from the address's
 * stored sortKey, the new state is written to the database. Server-backed databases set the
 * VYBRANE column; otherwise a row for this user in VYBRANA_ADRESA is inserted or deleted. The
 * check box is then reset from sortKey and the table redrawn, so a failed write leaves the box as
 * it was. A double-click opens the address at the current selection index.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;

import java.sql.PreparedStatement;
import java.sql.Statement;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

final class AddressSelectionHandler implements SelectionListener
{
  @Override
  public final void widgetSelected(SelectionEvent event)
  {
    try 
    {
      int i;
      Address	address;
      boolean flag;
      boolean flag1;
      
      // The index is resolved from the clicked item and then used both for the button state and
      // the AppContext.addresses lookup, so the table rows and that list must stay in the same
      // order.
      i = AppContext.addressTable.indexOf((TableItem) event.item);
      AppContext.addressTable.deselectAll();
      AppContext.addressTable.select(i);
      // indexOf gives -1 when the item is not in the table, which disables both buttons.
      AppContext.editButton.setEnabled(i >= 0);
      AppContext.deleteButton.setEnabled(i >= 0);
      flag = ((TableItem) event.item).getChecked();		// selection state

      address = (Address) AppContext.addresses.get(i);
      // sortKey doubles as the stored selected flag: zero means not selected and any other value
      // means selected. When the check state already matches it, nothing is written.
      flag1 = (address.sortKey == 0) ? false : true;
      if (flag == flag1)
        return;

      try 
      {
        AppSupport.enableShading();
        
        Statement statement;
        if (Database.isServerBacked())
        {
          statement = Database.getConnection().createStatement();
          statement.executeUpdate("UPDATE " + Database.addressTable() + " SET VYBRANE = " + (flag ? "1" : "0") + " WHERE (ID = " + address.adresaId + ");");
        }
        else
        {
          PreparedStatement preparedstatement;
          
          // The user name is passed as a parameter, not as SQL text
          if (flag)
            preparedstatement = AppContext.connection.prepareStatement("INSERT INTO VYBRANA_ADRESA (ID, USERNAME) VALUES (" + address.adresaId + ", ?)");
          else
            preparedstatement = AppContext.connection.prepareStatement("DELETE FROM VYBRANA_ADRESA WHERE ((ID = " + address.adresaId + ") AND (USERNAME = ?));");
          preparedstatement.setString(1, AppContext.userName.toUpperCase());
          preparedstatement.executeUpdate();
          statement = preparedstatement;
        }
        
        statement.close();
        // sortKey changes only after the write has succeeded, so after an error it keeps its old
        // value.
        address.sortKey = flag ? 1 : 0;
      }
      catch (Exception exception)
      {
        MessageBox messagebox;
        
        messagebox = new MessageBox(AppContext.mainShell, 65569);
        messagebox.setText("Sanitka.info");
        messagebox.setMessage("Do\u0161lo k chyb\u011b:\n\n" + exception.getMessage());
        messagebox.open();
      }
      finally
      {
        ((TableItem) event.item).setChecked(address.sortKey != 0);
        AppContext.addressTable.clearAll();
        AppSupport.disableShading();
      }
      
    }
    catch (Exception exception)
    {
    }
  }
  
  @Override
  public final void widgetDefaultSelected(SelectionEvent event)
  {
    try 
    {
      int i;
      
      i = AppContext.addressTable.getSelectionIndex();
      if (i >= 0)
        AppContext.openAddress(i);
    }
    catch (Exception exception)
    {
    }
  }
}
