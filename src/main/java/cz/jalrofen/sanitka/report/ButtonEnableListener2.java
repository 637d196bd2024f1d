package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.o;

final class ButtonEnableListener2 implements B {

  ButtonEnableListener2(ShipmentListDialog f) {
    form = f;
  }

  public final void a(A e) {
    // Same rule as in the claim table: the open button is enabled only while a row is selected.
    form.openButton.c(form.table.bm() >= 0);
  }

  public final void b(A e) {
    o ev;
    ev = new o();
    ev.b = form.openButton;
    if (form.openButton.aN()) {
      form.openButton.b(13, ev);
    }
  }

  private ShipmentListDialog form;

}
