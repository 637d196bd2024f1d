package cz.jalrofen.sanitka;

/**
 * Opens the toolbar item.
 */
final class ToolbarActionListener implements org.eclipse.swt.widgets.z
{
  /**
   * Executes the command.
   * 
   * @param evt action event
   */
  @Override
  public final void a(org.eclipse.swt.widgets.o evt)
  {
    // Only opens the toolbar item.
    MainWindow.openToolbarItem();
  }
}
