package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

final class ExitListener2 implements B {

  ExitListener2(AreaReport form) {
    this.form = form;
  }

  public final void a(A e) {
    form.dialog.bk();
  }

  public final void b(A e) {
  }

  private AreaReport form;

}
