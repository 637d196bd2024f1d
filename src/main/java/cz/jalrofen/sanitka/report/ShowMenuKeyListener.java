package cz.jalrofen.sanitka.report;

/**
 * Forwards F2, pressed without modifiers, to the field as a selection event, which
 * opens its menu.
 */
final class ShowMenuKeyListener
implements org.eclipse.swt.events.KeyListener {

  private org.eclipse.swt.widgets.Button field;

  ShowMenuKeyListener(final FormContext form, final org.eclipse.swt.widgets.Button field) {
    super();
    this.field = field;
  }

  @Override
  public final void keyPressed(final org.eclipse.swt.events.KeyEvent e) {
    final org.eclipse.swt.widgets.Event ev;

    if ((e.stateMask==0) && (e.keyCode==org.eclipse.swt.SWT.F2)) {
      ev = new org.eclipse.swt.widgets.Event();
      ev.widget = field;
      field.notifyListeners(org.eclipse.swt.SWT.Selection, ev);
    }
  }

  @Override
  public final void keyReleased(final org.eclipse.swt.events.KeyEvent e) {

  }

}
