package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Listener whose first callback closes the selection shell of the owning ClaimWindow; the second
 * callback does nothing.
 */
final class SelectionCancelListener implements B {

  SelectionCancelListener(ClaimWindow f) {
    form = f;
  }

  @Override
  public final void a(A e) {
    form.selectionShell.bk();
  }

  @Override
  public final void b(A e) {
  }

  private ClaimWindow form;
}
