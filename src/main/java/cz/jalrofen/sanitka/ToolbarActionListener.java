package cz.jalrofen.sanitka;

/**
 * Opens the toolbar item.
 */
final class ToolbarActionListener implements org.eclipse.swt.widgets.Listener
{
  /**
   * Executes the command.
   * 
   * @param evt action event
   */
  @Override
  public final void handleEvent(org.eclipse.swt.widgets.Event evt)
  {
    // Only opens the toolbar item.
    AppContext.openToolbarItem();
  }
}
