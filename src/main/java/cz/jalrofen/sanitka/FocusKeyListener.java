package cz.jalrofen.sanitka;

final class FocusKeyListener implements org.eclipse.swt.c.G
{
  /**
   * Moves on to the next control on traversal detail 4, except in read-only text fields.
   * 
   * @param evt the event
   */
  @Override
  public final void a(org.eclipse.swt.c.F evt)
  {
    org.eclipse.swt.widgets.f control = MainWindow.shell.bz().t();
    if (control instanceof org.eclipse.swt.widgets.a_2)
    {
      org.eclipse.swt.widgets.a_2 text;
      // Style bit 8 marks a read-only text control; those keep their default traversal.
      if ((((text = (org.eclipse.swt.widgets.a_2)control).g() & 8) == 8))
      {
        return;
      }
    }
    // On detail 4, focus is moved with q(16) and the default action is cancelled.
    if (evt.e == 4)
    {
      control.q(16);
      evt.d = false;
    }
  }

}
