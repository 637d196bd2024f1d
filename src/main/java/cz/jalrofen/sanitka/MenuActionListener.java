package cz.jalrofen.sanitka;

/**
 * Opens the settings.
 */
final class MenuActionListener implements org.eclipse.swt.widgets.Listener
{
  /**
   * Executes the command.
   * 
   * @param evt action event
   */
  @Override
  public final void handleEvent(org.eclipse.swt.widgets.Event evt)
  {
    // Only opens the settings.
    AppContext.openSettings();
  }
}
