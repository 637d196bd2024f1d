package cz.jalrofen.lib.dialog;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Only the selection callback acts; the other is left empty.
 */
public final class PrinterRefreshListener implements B
{
  private ConfigDialog dialog;

  public PrinterRefreshListener(ConfigDialog dialog) {
	this.dialog = dialog;
  }

  @Override
  public final void b(A e)
  {
  }

  @Override
  public final void a(A e)
  {
	this.dialog.shell.bk();
  }
}
