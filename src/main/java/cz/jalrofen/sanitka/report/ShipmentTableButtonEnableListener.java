/*
 * Keeps the open button enabled only while a table row is selected. A double-click or Enter on a
 * row fires that button's selection, and only when the button is enabled.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

final class ShipmentTableButtonEnableListener implements SelectionListener {

  ShipmentTableButtonEnableListener(ShipmentListDialog form) {
    this.form = form;
  }

  public final void widgetSelected(SelectionEvent e) {
    form.openButton.setEnabled(form.table.getSelectionIndex() >= 0);
  }

  public final void widgetDefaultSelected(SelectionEvent e) {
    Event ev;
    ev = new Event();
    ev.widget = form.openButton;
    if (form.openButton.isEnabled()) {
      form.openButton.notifyListeners(SWT.Selection, ev);
    }
  }

  private ShipmentListDialog form;

}
