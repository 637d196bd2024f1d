/*
 * On each text change, it re-derives the transport code from kilometres, calls setDateTime with
 * the index given at construction and refreshes the sheet, in that order.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class FormRefreshListener
  implements ModifyListener
{
  private int index;
  private FormContext state;

  FormRefreshListener(FormContext state, int index)
  {
    this.state = state;
    this.index = index;
  }

  @Override
  public final void modifyText(ModifyEvent event) {
    this.state.form.applyTransportCodeByKm();
    this.state.form.setDateTime(this.index);
    this.state.form.controller.refreshSheet();
  }
}
