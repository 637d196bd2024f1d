package cz.jalrofen.sanitka;

/**
 * Reloads the data.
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
    // Reloads all data; nothing else.
    AppContext.reloadData();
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
