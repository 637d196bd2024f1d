/*
 * Opens the batch line list for the row selected in ClaimWindow's claim table. It takes the
 * selection index, reads the ShipmentRow at the same position in rows, scrolls that item into view
 * and shows a ShipmentListDialog for its recordId. Any exception is shown in a message box.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

final class OpenRecordListener implements SelectionListener {

  OpenRecordListener(ClaimWindow form) {
    this.form = form;
  }

  public final void widgetSelected(SelectionEvent e) {
    int index;
    ShipmentRow r;
    index = form.claimTable.getSelectionIndex();
    if (index < 0) return;
    r = (ShipmentRow)form.rows.get(index);
    form.claimTable.showItem(form.claimTable.getItem(index));
    if (r == null) return;
    try {
      ShipmentListDialog dlg;
      dlg = new ShipmentListDialog(form.shell, r.recordId);
      dlg.show();
    }
    catch (Exception ex) {
      MessageBox mb;
      mb = new MessageBox(form.shell, 65569);
      mb.setText(AppInfo.getAppName());
      mb.setMessage("Došlo k chybě:\n\n" + ex.getMessage());
      mb.open();
    }
  }

  public final void widgetDefaultSelected(SelectionEvent e) {
  }

  private ClaimWindow form;

}
