package cz.jalrofen.sanitka;

final class FocusKeyListener implements org.eclipse.swt.events.TraverseListener
{
  /**
   * Moves on to the next control on traversal detail 4, except in read-only text fields.
   * 
   * @param evt the event
   */
  @Override
  public final void keyTraversed(org.eclipse.swt.events.TraverseEvent evt)
  {
    org.eclipse.swt.widgets.Control control = AppContext.mainShell.getDisplay().getFocusControl();
    if (control instanceof org.eclipse.swt.widgets.Button)
    {
      org.eclipse.swt.widgets.Button text;
      // Style bit 8 marks a read-only text control; those keep their default traversal.
      if ((((text = (org.eclipse.swt.widgets.Button)control).getStyle() & 8) == 8))
      {
        return;
      }
    }
    // On detail 4, focus is moved with q(16) and the default action is cancelled.
    if (evt.detail == 4)
    {
      control.traverse(16);
      evt.doit = false;
    }
  }

}
