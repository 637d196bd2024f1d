package cz.jalrofen.sanitka.report;

/**
 * Same key forwarding as KeyRouteListener but without the Enter traversal, so Enter is left to the
 * widget.
 */
final class KeyRouteListenerPlain
implements org.eclipse.swt.c.n {

  private org.eclipse.swt.widgets.a_2 firstWidget;
  private org.eclipse.swt.widgets.a_2 secondWidget;

  KeyRouteListenerPlain(final FormContext form, final org.eclipse.swt.widgets.a_2 widgetA, final org.eclipse.swt.widgets.a_2 widgetB) {
    super();
    firstWidget = widgetA;
    secondWidget = widgetB;
  }

  @Override
  public final void a(final org.eclipse.swt.c.m e) {
    org.eclipse.swt.widgets.o ev;

    if ((e.c==0) && (e.b==16777227)) {
      ev = new org.eclipse.swt.widgets.o();
      ev.b = firstWidget;
      firstWidget.b(13, ev);
    }
    // The forwarded event carries the source widget, not the target.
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
