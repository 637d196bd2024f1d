/*
 * Edits the selected transport code row. It opens TransportCodeDialog with the row's OID and, when
 * the dialog returns nonzero, writes the dialog's values back into the row.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

// handles the edit button
final class RefreshRowListener implements SelectionListener
  {
    private TransportCodeSeeder dialog = null;

    RefreshRowListener(TransportCodeSeeder windowDialog)
    {
      dialog = windowDialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
// the user will edit the current row of the transport code table
      int userRow = dialog.codeTable.getSelectionIndex();
      // With no selection, the edit button is disabled and nothing opens.
      if (userRow < 0)
      { dialog.editButton.setEnabled(false); return; }

      // Narrows a multiple selection to the single row being edited.
      dialog.codeTable.deselectAll();
      dialog.codeTable.select(userRow);
// invoke code properties dialog with initial values
      String original = (String) dialog.codeTable.getItem(userRow).getData("ID");
      try
        {
          TransportCodeDialog props = new TransportCodeDialog(dialog.dialog, original);
          // A zero result leaves the row untouched, so cancelling changes nothing in the table.
          if (props.open() != 0)
          {
            dialog.codeTable.getItem(userRow).setText(new String[] {
              props.code, props.description, props.distanceFrom, props.distanceTo,
              TransportCodeSeeder.priceFormat.format(props.bodyKm), props.insurerId });
            // The "ID" data is replaced with the OID the dialog reports, so later edits and
            // deletes use that value.
            dialog.codeTable.getItem(userRow).setData("ID", props.oid);
          }
        } catch (Exception ex)
        { MessageBox msg = new MessageBox(dialog.dialog, 65569);
          msg.setText(AppInfo.getAppName());
          // The exception message is shown alone, without any explanatory text.
          msg.setMessage(ex.getMessage());
          msg.open(); }
    }

    @Override public void widgetDefaultSelected(SelectionEvent event) {}
  }
