/*
 * Opens a RecordParser for the line selected in ShipmentListDialog's table, passing the line
 * number, type code, raw bytes and header type kept in the matching RecordHeader. The selection
 * index is also the index into rows, so both must stay in the same order. Any exception is shown
 * in a message box.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

final class OpenShipmentListener implements SelectionListener {

  OpenShipmentListener(ShipmentListDialog form) {
    this.form = form;
  }

  public final void widgetSelected(SelectionEvent e) {
    int index;
    RecordHeader r;
    index = form.table.getSelectionIndex();
    if (index < 0) return;
    r = (RecordHeader)form.rows.get(index);
    form.table.showItem(form.table.getItem(index));
    if (r == null) return;
    try {
      RecordParser dlg;
      dlg = new RecordParser(form.shell, r.lineNumber, r.recordType, r.data, r.headerType);
      dlg.showDialog();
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

  private ShipmentListDialog form;

}
