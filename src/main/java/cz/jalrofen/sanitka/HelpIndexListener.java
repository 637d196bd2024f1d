package cz.jalrofen.sanitka;

/**
 * Opens the help index.
 */
final class HelpIndexListener implements org.eclipse.swt.widgets.z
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
      // A missing help page fails without any message.
      Sanitka.showHelp(Sanitka.findHelpResource("help/index.html"));
    }
    catch (Exception ex)
    {
    }
  }
}
