/*
 * Opens novinky.txt from the application directory with the system's associated program and
 * ignores any failure.
 */
package cz.jalrofen.sanitka;

/**
 * Shows news.
 */
final class NewsOpenListener implements org.eclipse.swt.widgets.Listener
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
      org.eclipse.swt.program.Program.launch(new StringBuilder().append(cz.jalrofen.lib.i.AppInfo.getAppPath()).append(java.io.File.separator).append("novinky.txt").toString());
    }
    catch (Exception ex)
    {
    }
  }
}
