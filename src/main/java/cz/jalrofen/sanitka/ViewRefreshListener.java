package cz.jalrofen.sanitka;

/**
 * Refreshes the map view.
 */
final class ViewRefreshListener implements org.eclipse.swt.c.B
{
  /**
   * Event handler.
   * 
   * @param evt event data
   */
  @Override
  public final void a(org.eclipse.swt.c.A evt)
  {
    // Handles the event by redrawing the map view only.
    MainWindow.refreshMapView();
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
