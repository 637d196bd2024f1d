package cz.jalrofen.sanitka;

import cz.jalrofen.sanitka.report.AboutDialog;

/**
 * Opens the about dialog.
 */
final class ExportListener implements org.eclipse.swt.widgets.Listener
{
  /**
   * Executes the command.
   * 
   * @param evt action event
   */
  @Override
  public final void handleEvent(org.eclipse.swt.widgets.Event evt)
  {
    try
    {
      // Any exception while opening the dialog is ignored.
      new AboutDialog(AppContext.mainShell).open();
    }
    catch (Exception ex)
    {
    }
  }
}
