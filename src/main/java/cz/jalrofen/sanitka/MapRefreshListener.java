package cz.jalrofen.sanitka;

/**
 * Deletes the selected transport.
 */
final class MapRefreshListener implements org.eclipse.swt.events.SelectionListener
{
  /**
   * Event handler.
   * 
   * @param evt event data
   */
  @Override
  public final void widgetSelected(org.eclipse.swt.events.SelectionEvent evt)
  {
    // Deletes the selected transport ("Smazat" on the transport tab).
    AppContext.deleteTransport();
  }

  /**
   * Does nothing.
   * 
   * @param evt event data
   */
  @Override
  public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent evt)
  {
  }
}
