package cz.jalrofen.sanitka;

final class DeleteKeyListener extends org.eclipse.swt.c.l
{
  /**
   * Reloads the data when key 127 is released without modifiers.
   * 
   * @param evt
   *          the key event
   */
  @Override
  public final void b(org.eclipse.swt.c.m evt)
  {
    // Only key code 127 with no modifiers triggers a reload.
    if ((evt.c == 0) && (evt.b == 127))
    {
      MainWindow.reloadData();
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
  public final void a(org.eclipse.swt.c.m evt)
  {
  }
}
