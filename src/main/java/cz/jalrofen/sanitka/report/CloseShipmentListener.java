package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

final class CloseShipmentListener implements B {

  CloseShipmentListener(ShipmentListDialog form) {
    this.form = form;
  }

  public final void a(A e) {
    form.shell.bk();
  }

  public final void b(A e) {
  }

  private ShipmentListDialog form;

}
