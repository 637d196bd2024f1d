package cz.jalrofen.sanitka.report;

/**
 * Key handler that moves on with Enter and forwards two special keys, pressed without modifiers,
 * to the given widgets as selection events.
 */
final class KeyRouteListener
implements org.eclipse.swt.events.KeyListener {

  private org.eclipse.swt.widgets.Button firstWidget;
  private org.eclipse.swt.widgets.Button secondWidget;
  private FormContext form;

  KeyRouteListener(final FormContext form, final org.eclipse.swt.widgets.Button widgetA, final org.eclipse.swt.widgets.Button widgetB) {
    super();
    this.form = form;
    firstWidget = widgetA;
    secondWidget = widgetB;
  }

  @Override
  public final void keyPressed(final org.eclipse.swt.events.KeyEvent e) {
    org.eclipse.swt.widgets.Event ev;

    // Enter does not reach the widget; it moves focus forward and stops here.
    if (e.character == 13) {
      this.form.updateSelection(16, 1);
      return;
    }
    if ((e.stateMask==0) && (e.keyCode==16777227)) {
      ev = new org.eclipse.swt.widgets.Event();
      ev.widget = firstWidget;
      firstWidget.notifyListeners(13, ev);
    }
    // The second key fires the second widget's selection, with the key event's own widget as the
    // item.
    if ((e.stateMask==0) && (e.keyCode==16777228)) {
      ev = new org.eclipse.swt.widgets.Event();
      ev.widget = e.widget;
      secondWidget.notifyListeners(13, ev);
    }
  }

  @Override
  public final void keyReleased(final org.eclipse.swt.events.KeyEvent e) {

  }

}
