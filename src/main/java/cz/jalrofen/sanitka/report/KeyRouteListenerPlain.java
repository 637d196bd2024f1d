/*
 * Key handler that forwards F2 and F3, pressed with no modifier keys, as selection events to two
 * buttons, without the Enter handling that KeyRouteListener has.
 */
package cz.jalrofen.sanitka.report;

final class KeyRouteListenerPlain
implements org.eclipse.swt.events.KeyListener {

  private org.eclipse.swt.widgets.Button firstWidget;
  private org.eclipse.swt.widgets.Button secondWidget;

  KeyRouteListenerPlain(final FormContext form, final org.eclipse.swt.widgets.Button widgetA, final org.eclipse.swt.widgets.Button widgetB) {
    super();
    firstWidget = widgetA;
    secondWidget = widgetB;
  }

  @Override
  public final void keyPressed(final org.eclipse.swt.events.KeyEvent e) {
    org.eclipse.swt.widgets.Event ev;

    if ((e.stateMask==0) && (e.keyCode==org.eclipse.swt.SWT.F2)) {
      ev = new org.eclipse.swt.widgets.Event();
      ev.widget = firstWidget;
      firstWidget.notifyListeners(org.eclipse.swt.SWT.Selection, ev);
    }
    // For F3 the synthetic event's widget is the one that received the key, not the second button,
    // so selection listeners see the field that had focus.
    if ((e.stateMask==0) && (e.keyCode==org.eclipse.swt.SWT.F3)) {
      ev = new org.eclipse.swt.widgets.Event();
      ev.widget = e.widget;
      secondWidget.notifyListeners(org.eclipse.swt.SWT.Selection, ev);
    }
  }

  @Override
  public final void keyReleased(final org.eclipse.swt.events.KeyEvent e) {

  }

}
