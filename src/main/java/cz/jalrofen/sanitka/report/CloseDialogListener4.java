package cz.jalrofen.sanitka.report;

final class CloseDialogListener4 implements org.eclipse.swt.c.B {
  private FilterDialog2 dialog = null;

  CloseDialogListener4(FilterDialog2 dialog) {
    this.dialog = dialog;
  }

  public final void a(final org.eclipse.swt.c.A e) {
    // zavri okno pro nastaveni
    this.dialog.shell.bk();
  }

  public final void b(final org.eclipse.swt.c.A e) {
  }
}
