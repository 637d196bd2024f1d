package cz.jalrofen.sanitka;

final class FocusKeyListener implements org.eclipse.swt.events.TraverseListener
{
  /**
   * Moves on to the next control on Return, except on push buttons.
   * 
   * @param evt the event
   */
  @Override
  public final void keyTraversed(org.eclipse.swt.events.TraverseEvent evt)
  {
    org.eclipse.swt.widgets.Control control = AppContext.mainShell.getDisplay().getFocusControl();
    if (control instanceof org.eclipse.swt.widgets.Button)
    {
      // Style bit 8 marks a push button; those keep their default traversal.
      if (((((org.eclipse.swt.widgets.Button)control).getStyle() & 8) == 8))
      {
        return;
      }
    }
    // On Return, focus is moved to the next control and the default action is cancelled.
    if (evt.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN)
    {
      control.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);
      evt.doit = false;
    }
  }

}
