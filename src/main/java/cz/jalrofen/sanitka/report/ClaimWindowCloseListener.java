/*
 * Closes the ClaimWindow's shell when the attached widget is selected. The default-selection event
 * does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ClaimWindowCloseListener implements SelectionListener {

  ClaimWindowCloseListener(ClaimWindow form) {
    this.form = form;
  }

  public final void widgetSelected(SelectionEvent e) {
    form.shell.close();
  }

  public final void widgetDefaultSelected(SelectionEvent e) {
  }

  private ClaimWindow form;

}
