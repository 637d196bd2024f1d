/*
 * Closes the dialog's shell when selected; unless a close listener vetoes it, the shell is
 * disposed and the event loop in ConfigDialog.open ends. Default selection does nothing.
 */
package cz.jalrofen.lib.dialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public final class PrinterRefreshListener implements SelectionListener
{
  private ConfigDialog dialog;

  public PrinterRefreshListener(ConfigDialog dialog) {
	this.dialog = dialog;
  }

  @Override
  public final void widgetDefaultSelected(SelectionEvent e)
  {
  }

  @Override
  public final void widgetSelected(SelectionEvent e)
  {
	this.dialog.shell.close();
  }
}
