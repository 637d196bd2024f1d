/*
 * Runs on selection: it pushes the dialog's data through updateData and then closes the shell. A
 * FormException from updateData leaves the shell open, while any other exception is ignored and
 * the shell still closes.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class CloseConfirmListener
  implements SelectionListener
{
  private AddressHelper dialog;

  CloseConfirmListener(AddressHelper dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void widgetSelected(SelectionEvent event)
  {
    try {
      this.dialog.updateData();
    } catch (FormException formException) {
      return;
    }
    catch (Exception ignored)
    {
    }
    this.dialog.shell.close();
  }

  @Override
  public final void widgetDefaultSelected(SelectionEvent event)
  {
  }
}
