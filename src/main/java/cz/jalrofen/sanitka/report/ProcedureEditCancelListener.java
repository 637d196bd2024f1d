/*
 * Closes the ProcedureEditDialog shell without touching its result, so open() returns the default
 * 0 unless a save has already set it to 1.
 */
package cz.jalrofen.sanitka.report;

final class ProcedureEditCancelListener implements org.eclipse.swt.events.SelectionListener {
  private ProcedureEditDialog owner = null;

  ProcedureEditCancelListener(ProcedureEditDialog owner) {
    this.owner = owner;
  }

  public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
    this.owner.shell.close(); // zavri okno
  }

  public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
  }
}
