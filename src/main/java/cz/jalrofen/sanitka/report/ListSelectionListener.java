package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.o;

final class ListSelectionListener implements B {

  ListSelectionListener(ClaimWindow f) {
    form = f;
  }

  /**
   * Enables the open button only while a table row is selected; an index below 0 means no
   * selection.
   */
  @Override
  public final void a(A e) {
    int sel;
    sel = form.claimTable.bm();
    form.openButton.c(sel >= 0);
  }

  /**
   * Re-sends event type 13 to the open button so that this callback opens the record the same way
   * a button press would. It does nothing while the button is disabled.
   */
  @Override
  public final void b(A e) {
    o ev;
    ev = new o();
    ev.b = form.openButton;
    if (form.openButton.aN()) {
      form.openButton.b(13, ev);
    }
  }

  private ClaimWindow form;

}
