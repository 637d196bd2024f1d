package cz.jalrofen.sanitka.report;

/**
 * Key handler that moves on with Enter and forwards two special keys, pressed without modifiers,
 * to the given widgets as selection events.
 */
final class KeyRouteListener
implements org.eclipse.swt.c.n {

  private org.eclipse.swt.widgets.a_2 firstWidget;
  private org.eclipse.swt.widgets.a_2 secondWidget;
  private FormContext form;

  KeyRouteListener(final FormContext form, final org.eclipse.swt.widgets.a_2 widgetA, final org.eclipse.swt.widgets.a_2 widgetB) {
    super();
    this.form = form;
    firstWidget = widgetA;
    secondWidget = widgetB;
  }

  @Override
  public final void a(final org.eclipse.swt.c.m e) {
    org.eclipse.swt.widgets.o ev;

    // Enter does not reach the widget; it moves focus forward and stops here.
    if (e.a == 13) {
      this.form.traverse(16, 1);
      return;
    }
    if ((e.c==0) && (e.b==16777227)) {
      ev = new org.eclipse.swt.widgets.o();
      ev.b = firstWidget;
      firstWidget.b(13, ev);
    }
    // The second key fires the second widget's selection, with the key event's own widget as the
    // item.
    if ((e.c==0) && (e.b==16777228)) {
      ev = new org.eclipse.swt.widgets.o();
      ev.b = e.g;
      secondWidget.b(13, ev);
    }
  }

  @Override
  public final void b(final org.eclipse.swt.c.m e) {

  }

}
