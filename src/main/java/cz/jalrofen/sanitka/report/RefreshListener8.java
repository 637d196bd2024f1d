package cz.jalrofen.sanitka.report;

final class RefreshListener8 implements org.eclipse.swt.c.B {
  private ProcedureDialog2 owner = null;

  RefreshListener8(ProcedureDialog2 owner) {
    this.owner = owner;
  }

  public final void a(org.eclipse.swt.c.A event) {
    this.owner.dialogShell.bk(); // zavri okno
  }

  public final void b(org.eclipse.swt.c.A event) {
  }
}
