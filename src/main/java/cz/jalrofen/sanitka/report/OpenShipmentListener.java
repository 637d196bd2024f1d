package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.C;

final class OpenShipmentListener implements B {

  OpenShipmentListener(ShipmentListDialog form) {
    this.form = form;
  }

  public final void a(A e) {
    int index;
    RecordHeader r;
    index = form.table.bm();
    if (index < 0) return;
    r = (RecordHeader)form.rows.get(index);
    // Shows the selected item again before opening the record's detail dialog.
    form.table.c(form.table.h(index));
    if (r == null) return;
    try {
      ClaimRecordDialog dlg;
      dlg = new ClaimRecordDialog(form.shell, r.lineNumber, r.recordType, r.data, r.headerType);
      dlg.show();
    }
    catch (Exception ex) {
      C mb;
      mb = new C(form.shell, 65569);
      mb.b(AppInfo.getAppName());
      mb.a("Došlo k chybě:\n\n" + ex.getMessage());
      mb.b();
    }
  }

  public final void b(A e) {
  }

  private ShipmentListDialog form;

}
