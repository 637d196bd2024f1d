/*
 * Closes the dialog shell of the SpecialtyDialog passed to the constructor when selection fires;
 * default selection does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionListener;

final class SpecialtyDialogCloseListener implements SelectionListener
{
  private SpecialtyDialog dialog;

  SpecialtyDialogCloseListener(SpecialtyDialog dialog)
  {
    this.dialog = dialog;
  }

  public void widgetSelected(org.eclipse.swt.events.SelectionEvent event)
  {
    this.dialog.dialogShell.close();
  }

  public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event)
  {
  }
}
