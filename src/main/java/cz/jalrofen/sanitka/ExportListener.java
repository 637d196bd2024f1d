package cz.jalrofen.sanitka;

import cz.jalrofen.sanitka.report.AboutDialog;

/**
 * Opens the about dialog.
 */
final class ExportListener implements org.eclipse.swt.widgets.z
{
  /**
   * Executes the command.
   * 
   * @param evt action event
   */
  @Override
  public final void a(org.eclipse.swt.widgets.o evt)
  {
    try
    {
      // Any exception while opening the dialog is ignored.
      new AboutDialog(MainWindow.shell).open();
    }
    catch (Exception ex)
    {
    }
  }
}
