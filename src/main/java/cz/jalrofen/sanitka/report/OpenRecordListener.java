package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.C;

final class OpenRecordListener implements B {

  OpenRecordListener(ClaimWindow form) {
    this.form = form;
  }

  public final void a(A e) {
    int index;
    ShipmentRow r;
    // Nothing happens when no row is selected.
    index = form.claimTable.bm();
    if (index < 0) return;
    r = (ShipmentRow)form.rows.get(index);
    // Brings the selected item back into view before the detail dialog opens.
    form.claimTable.c(form.claimTable.h(index));
    if (r == null) return;
    try {
      ShipmentListDialog dlg;
      // Opens the shipment list for the row's recordId; a failure is reported in a message box
      // rather than thrown.
      dlg = new ShipmentListDialog(form.shell, r.recordId);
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

  private ClaimWindow form;

}
