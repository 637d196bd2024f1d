package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Closes the dialog without touching result, so the caller sees the value it had before.
 */
final class WindowCloseListener implements SelectionListener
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
  public void widgetDefaultSelected(final SelectionEvent event)
  {
    // none
  }

  @Override
  public void widgetSelected(final SelectionEvent event)
  {
    this.form.dialogShell.close();
  }

}
