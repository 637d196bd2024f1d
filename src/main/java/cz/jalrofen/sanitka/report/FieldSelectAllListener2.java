package cz.jalrofen.sanitka.report;

/**
 * Vybrat cely text.
 */
final class FieldSelectAllListener2 implements org.eclipse.swt.c.i {
  FieldSelectAllListener2(final DispatchDialog dialog) {
  }

  @Override
  public final void a() {
  }

  /**
   * Selects characters 0 to 10, which covers the whole text of short fields.
   */
  @Override
  public final void a(final org.eclipse.swt.c.h ev) {
    ( (org.eclipse.swt.widgets.Text) ev.g).setSelection(0, 10);
  }
}
