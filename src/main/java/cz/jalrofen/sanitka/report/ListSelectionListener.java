package cz.jalrofen.sanitka.report;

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
    int sel;
    sel = form.claimTable.getSelectionIndex();
    form.openButton.setEnabled(sel >= 0);
  }

  /**
   * Re-sends event type 13 to the open button so that this callback opens the record the same way
   * a button press would. It does nothing while the button is disabled.
   */
  @Override
  public final void widgetDefaultSelected(SelectionEvent e) {
    Event ev;
    ev = new Event();
    ev.widget = form.openButton;
    if (form.openButton.isEnabled()) {
      form.openButton.notifyListeners(13, ev);
    }
  }

  private ClaimWindow form;

}
