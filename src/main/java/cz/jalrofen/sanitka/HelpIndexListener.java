package cz.jalrofen.sanitka;

/**
 * Opens the help index.
 */
final class HelpIndexListener implements org.eclipse.swt.widgets.Listener
{
  /**
   * Executes the command.
   * 
   * @param evt action event
   */
  @Override
  public final void handleEvent(org.eclipse.swt.widgets.Event evt)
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
