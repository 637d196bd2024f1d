package cz.jalrofen.sanitka;

/**
 * Reloads the data.
 */
final class MapRefreshListener implements org.eclipse.swt.c.B
{
  /**
   * Event handler.
   * 
   * @param evt event data
   */
  @Override
  public final void a(org.eclipse.swt.c.A evt)
  {
    // Reloads all data; nothing else.
    MainWindow.reloadData();
  }

  /**
   * Does nothing.
   * 
   * @param evt event data
   */
  @Override
  public final void b(org.eclipse.swt.c.A evt)
  {
  }
}
