package cz.jalrofen.sanitka;

final class DeleteKeyListener extends org.eclipse.swt.events.KeyAdapter
{
  /**
   * Reloads the data when key 127 is released without modifiers.
   * 
   * @param evt
   *          the key event
   */
  @Override
  public final void keyReleased(org.eclipse.swt.events.KeyEvent evt)
  {
    // Only key code 127 with no modifiers triggers a reload.
    if ((evt.stateMask == 0) && (evt.keyCode == 127))
    {
      AppContext.reloadData();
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
