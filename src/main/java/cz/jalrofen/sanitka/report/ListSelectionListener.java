package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

final class ListSelectionListener implements SelectionListener {

  ListSelectionListener(ClaimWindow f) {
    form = f;
  }

  /**
   * Enables the open button only while a table row is selected; an index below 0 means no
   * selection.
   */
  @Override
  public final void widgetSelected(SelectionEvent e) {
    form.openButton.setEnabled(form.claimTable.getSelectionIndex() >= 0);
  }

  /**
   * Re-sends a selection event to the open button so that this callback opens the record the same
   * way a button press would. It does nothing while the button is disabled.
   */
  @Override
  public final void widgetDefaultSelected(SelectionEvent e) {
    Event ev;
    ev = new Event();
    ev.widget = form.openButton;
    if (form.openButton.isEnabled()) {
      form.openButton.notifyListeners(SWT.Selection, ev);
    }
  }

  private ClaimWindow form;

}
