package cz.jalrofen.sanitka.report;

/**
 * Key handler that moves on with Enter and forwards F2 and F3, pressed without modifiers,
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
    if (e.character == org.eclipse.swt.SWT.CR) {
      this.form.updateSelection(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT, 1);
      return;
    }
    if ((e.stateMask==0) && (e.keyCode==org.eclipse.swt.SWT.F2)) {
      ev = new org.eclipse.swt.widgets.Event();
      ev.widget = firstWidget;
      firstWidget.notifyListeners(org.eclipse.swt.SWT.Selection, ev);
    }
    // F3 fires the second widget's selection, with the key event's own widget as the
    // item.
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
