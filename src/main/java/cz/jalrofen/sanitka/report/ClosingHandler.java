package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Po kliknuti na tlacitko zavre dialog.
 */
final class ClosingHandler implements B {

  private DiagnosisDialog dialog;

  ClosingHandler(DiagnosisDialog owner) {
    dialog = owner;
  }

  /**
   * Closes the dialog shell on any click; the second handler is left empty.
   */
  public final void a(A event) {
    dialog.shell.bk();
  }

  public final void b(A event) {
    // nic
  }
}
