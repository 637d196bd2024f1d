package cz.jalrofen.sanitka;

final class NumberShortcutListener implements org.eclipse.swt.widgets.Listener
{
  /**
   * Selects a combo entry by a digit key pressed with Ctrl held.
   * 
   * @param evt the key event
   */
  @Override
  public final void handleEvent(org.eclipse.swt.widgets.Event evt)
  {
    // Ignored unless the main shell is active and no dialogs are open.
    if (org.eclipse.swt.widgets.Display.getCurrent().getActiveShell() != AppContext.mainShell)
    {
      return;
    }
    int digit;
    if (AppContext.getOpenDialogs() != 0)
    {
      return;
    }
    if ((evt.stateMask & org.eclipse.swt.SWT.CTRL) != org.eclipse.swt.SWT.CTRL)
    {
      return;
    }
    // Only digits below the combo item count select an entry, e.g. '2' needs at least 3 items.
    if (((digit = evt.character - '0') >= 0) && (digit < AppContext.periodCombo.getItemCount()))
    {
      AppContext.periodCombo.select(digit);
      org.eclipse.swt.widgets.Event selectionEvent = new org.eclipse.swt.widgets.Event();
      selectionEvent.widget = AppContext.periodCombo;
      // Sends a Selection event by hand so that listeners react as if the user had chosen the item.
      AppContext.periodCombo.notifyListeners(org.eclipse.swt.SWT.Selection, selectionEvent);
    }
  }

}
