package cz.jalrofen.sanitka;

import cz.jalrofen.sanitka.report.UserManagerDialog;

/**
 * Opens the user manager dialog.
 */
final class ReportListener implements org.eclipse.swt.widgets.z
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
      // Opens with the current user name and password; any exception is ignored.
      new UserManagerDialog(MainWindow.shell, MainWindow.userName, MainWindow.password).showDialog();
    }
    catch (Exception ex)
    {
    }
  }
}
