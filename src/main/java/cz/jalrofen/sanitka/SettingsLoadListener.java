/*
 * Opens the password change dialog for the current user and, when open returns 1, stores the
 * dialog's currentPassword as the session password. Failures are ignored and leave the password
 * unchanged.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.sanitka.report.PasswordChangeDialog;

/**
 * Opens the password change dialog.
 */
final class SettingsLoadListener implements org.eclipse.swt.widgets.Listener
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
      PasswordChangeDialog dlg = new PasswordChangeDialog(AppContext.mainShell, AppContext.userName,
                                                          AppContext.password);
      if (dlg.open() == 1)
      {
        AppContext.password = dlg.currentPassword;
      }
    }
    catch (Exception ex)
    {
    }
  }
}
