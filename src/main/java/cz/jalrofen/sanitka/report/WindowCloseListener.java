package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Closes the dialog without touching result, so the caller sees the value it had before.
 */
final class WindowCloseListener implements B
{

  /**
   * The variable <code>form</code>.
   */
  private DispatchDialog form;

  /**
   * Creates a new <code>WindowCloseListener</code> instance.
   * 
   * @param form a <code>DispatchDialog</code> value
   */
  WindowCloseListener(final DispatchDialog form)
  {
    super();
    this.form = form;
  }

  @Override
  public void b(final A event)
  {
    // none
  }

  @Override
  public void a(final A event)
  {
    this.form.dialogShell.bk();
  }

}
