package cz.jalrofen.sanitka.report;

/**
 * Vybrat cely text.
 */
final class FieldSelectAllListener implements org.eclipse.swt.events.FocusListener {
  FieldSelectAllListener(final DispatchDialog dialog) {
  }

  @Override
  public final void focusLost(org.eclipse.swt.events.FocusEvent e) {
  }

  /**
   * Selects the whole text of the field.
   */
  @Override
  public final void focusGained(final org.eclipse.swt.events.FocusEvent ev) {
    ( (org.eclipse.swt.widgets.Text) ev.widget).selectAll();
  }
}
