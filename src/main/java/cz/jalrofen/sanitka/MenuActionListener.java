package cz.jalrofen.sanitka;

/**
 * Opens the settings.
 */
final class MenuActionListener implements org.eclipse.swt.widgets.z
{
  /**
   * Executes the command.
   * 
   * @param evt action event
   */
  @Override
  public final void a(org.eclipse.swt.widgets.o evt)
  {
    // Only opens the settings.
    MainWindow.openSettings();
  }
}
