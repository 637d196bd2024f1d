/*
 * Closes the area report's dialog when the exit control is selected; the default-selection event
 * is ignored.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class AreaReportExitListener implements SelectionListener {

  AreaReportExitListener(AreaReport form) {
    this.form = form;
  }

  public final void widgetSelected(SelectionEvent e) {
    form.dialog.close();
  }

  public final void widgetDefaultSelected(SelectionEvent e) {
  }

  private AreaReport form;

}
