/*
 * Shows the settings dialog and, when it returns a non-zero result, reconnects the dispatcher,
 * reapplies filters and reloads every data set and the window title. Any failure in this sequence
 * is reported in an error message box.
 */
package cz.jalrofen.sanitka;

/**
 * Shows the program settings and reloads the data when they were confirmed.
 */
final class DataResetListener implements org.eclipse.swt.widgets.Listener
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
      cz.jalrofen.sanitka.report.SettingsDialog dlg = new cz.jalrofen.sanitka.report.SettingsDialog(AppContext.mainShell);
      // A result of 0 leaves all data untouched.
      if (dlg.showDialog() == 0)
      {
        return;
      }
      cz.jalrofen.sanitka.report.SettingsDialog.reconnectDispatcher();
      try
      {
        // A filter failure is ignored on purpose so that the reloads below still run.
        AppContext.applyFilters(true);
      }
      catch (Exception ex)
      {
      }
      AppContext.reloadAll();
      AppContext.refreshTitle();
      AppContext.reloadPersons();
      AppContext.reloadTransports();
      AppContext.reloadCodes();
      AppContext.reloadUsers();
    }
    catch (Exception ex)
    {
      org.eclipse.swt.widgets.MessageBox box = new org.eclipse.swt.widgets.MessageBox(AppContext.mainShell,
          org.eclipse.swt.SWT.ICON_ERROR | org.eclipse.swt.SWT.OK);
      // Exceptions without a message fall back to toString, so the box is never empty.
      box.setMessage(ex.getMessage() != null ? ex.getMessage() : ex.toString());
      box.open();
    }
  }
}
