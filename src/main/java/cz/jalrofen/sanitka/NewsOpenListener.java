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
      // The file path is built with a backslash separator.
      org.eclipse.swt.program.Program.a(new StringBuilder().append(AppContext.appDir).append("\\novinky.txt").toString());
    }
    catch (Exception ex)
    {
    }
  }
}
