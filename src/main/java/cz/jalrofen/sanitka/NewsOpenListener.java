package cz.jalrofen.sanitka;

/**
 * Shows news.
 */
final class NewsOpenListener implements org.eclipse.swt.widgets.z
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
      // The file path is built with a backslash separator.
      org.eclipse.swt.g.a_2.a(new StringBuilder().append(MainWindow.appDir).append("\\novinky.txt").toString());
    }
    catch (Exception ex)
    {
    }
  }
}
