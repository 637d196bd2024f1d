package cz.jalrofen.sanitka.report;

/**
 * Forwards one special key, pressed without modifiers, to the field as a selection event, which
 * opens its menu.
 */
final class ShowMenuKeyListener
implements org.eclipse.swt.c.n {

  private org.eclipse.swt.widgets.a_2 field;

  ShowMenuKeyListener(final FormContext aform, final org.eclipse.swt.widgets.a_2 afield) {
    super();
    field = afield;
  }

  @Override
  public final void a(final org.eclipse.swt.c.m e) {
    final org.eclipse.swt.widgets.o ev;

    if ((e.c==0) && (e.b==16777227)) {
      ev = new org.eclipse.swt.widgets.o();
      ev.b = field;
      field.b(13, ev);
    }
  }

  @Override
  public final void b(final org.eclipse.swt.c.m e) {

  }

}
