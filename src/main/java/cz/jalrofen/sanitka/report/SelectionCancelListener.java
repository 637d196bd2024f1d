/*
 * Closes ClaimWindow's selection shell on selection, which lets the dispatch loop waiting on that
 * shell finish; default selection does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class SelectionCancelListener implements SelectionListener {

  SelectionCancelListener(ClaimWindow f) {
    form = f;
  }

  @Override
  public final void widgetSelected(SelectionEvent e) {
    form.selectionShell.close();
  }

  @Override
  public final void widgetDefaultSelected(SelectionEvent e) {
  }

  private ClaimWindow form;
}
