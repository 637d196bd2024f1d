package cz.jalrofen.sanitka.report;

final class RefreshListener8 implements org.eclipse.swt.events.SelectionListener {
  private ProcedureDialog2 owner = null;

  RefreshListener8(ProcedureDialog2 owner) {
    this.owner = owner;
  }

  public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
    this.owner.shell.close(); // zavri okno
  }

  public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
  }
}
