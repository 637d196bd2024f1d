package cz.jalrofen.sanitka.report;

/**
 * Forwards one special key, pressed without modifiers, to the field as a selection event, which
 * opens its menu.
 */
final class ShowMenuKeyListener
implements org.eclipse.swt.events.KeyListener {

  private org.eclipse.swt.widgets.Button field;

  ShowMenuKeyListener(final FormContext aform, final org.eclipse.swt.widgets.Button afield) {
    super();
    field = afield;
  }

  @Override
  public final void keyPressed(final org.eclipse.swt.events.KeyEvent e) {
    final org.eclipse.swt.widgets.Event ev;

    if ((e.stateMask==0) && (e.keyCode==16777227)) {
      ev = new org.eclipse.swt.widgets.Event();
      ev.widget = field;
      field.notifyListeners(13, ev);
    }
  }

  @Override
  public final void keyReleased(final org.eclipse.swt.events.KeyEvent e) {

  }

}
