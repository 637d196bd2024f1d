package cz.jalrofen.sanitka;

import cz.jalrofen.sanitka.report.UserManagerDialog;

/**
 * Opens the user manager dialog.
 */
final class ReportListener implements org.eclipse.swt.widgets.Listener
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
      // Opens with the current user name and password; any exception is ignored.
      new UserManagerDialog(AppContext.mainShell, AppContext.userName, AppContext.password).showDialog();
    }
    catch (Exception ex)
    {
    }
  }
}
