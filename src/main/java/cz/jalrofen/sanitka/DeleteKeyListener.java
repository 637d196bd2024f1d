package cz.jalrofen.sanitka;

final class DeleteKeyListener extends org.eclipse.swt.events.KeyAdapter
{
  /**
   * Deletes the selected transport when key 127 is released without modifiers.
   * 
   * @param evt
   *          the key event
   */
  @Override
  public final void keyReleased(org.eclipse.swt.events.KeyEvent evt)
  {
    // Only key code 127 with no modifiers deletes the selected transport.
    if ((evt.stateMask == 0) && (evt.keyCode == 127))
    {
      AppContext.deleteTransport();
      return;
    }
  }

  /**
   * Does nothing.
   * 
   * @param evt
   *          the key event
   */
  @Override
  public final void keyPressed(org.eclipse.swt.events.KeyEvent evt)
  {
  }
}
