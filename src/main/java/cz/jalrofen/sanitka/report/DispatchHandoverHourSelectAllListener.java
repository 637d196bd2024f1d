/*
 * On focus gain it selects characters 0 to 10 of the handover-hour Text, so typing replaces the
 * whole short entry; focus loss is ignored.
 */
package cz.jalrofen.sanitka.report;

/**
 * Vybrat cely text.
 */
final class DispatchHandoverHourSelectAllListener implements org.eclipse.swt.events.FocusListener {
  DispatchHandoverHourSelectAllListener(final DispatchDialog dialog) {
  }

  @Override
  public final void focusLost(org.eclipse.swt.events.FocusEvent e) {
  }

  @Override
  public final void focusGained(final org.eclipse.swt.events.FocusEvent ev) {
    ( (org.eclipse.swt.widgets.Text) ev.widget).setSelection(0, 10);
  }
}
