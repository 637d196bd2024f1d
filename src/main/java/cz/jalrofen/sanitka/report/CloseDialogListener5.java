package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

final class CloseDialogListener5 implements B {

  CloseDialogListener5(ClaimWindow form) {
    this.form = form;
  }

  public final void a(A e) {
    form.shell.bk();
  }

  public final void b(A e) {
  }

  private ClaimWindow form;

}
