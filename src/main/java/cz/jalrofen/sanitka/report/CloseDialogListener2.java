package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.B;

/**
 * Listener that closes the specialty dialog shell.
 */
final class CloseDialogListener2 implements B
{
  private SpecialtyDialog dialog;

  CloseDialogListener2(SpecialtyDialog dialog)
  {
    this.dialog = dialog;
  }

  public void a(org.eclipse.swt.c.A event)
  {
    this.dialog.dialogShell.bk();
  }

  public void b(org.eclipse.swt.c.A event)
  {
  }
}
