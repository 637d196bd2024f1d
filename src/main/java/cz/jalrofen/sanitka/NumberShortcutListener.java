package cz.jalrofen.sanitka;

final class NumberShortcutListener implements org.eclipse.swt.widgets.Listener
{
  /**
   * Selects a combo entry by a digit key pressed with the 0x40000 modifier.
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
    int num;
    if (AppContext.getOpenDialogs() != 0)
    {
      return;
    }
    if ((evt.stateMask & 0x40000) != 262144)
    {
      return;
    }
    // Only digits below the combo item count select an entry, e.g. '2' needs at least 3 items.
    if (((num = evt.character - '0') >= 0) && (num < AppContext.periodCombo.getItemCount()))
    {
      AppContext.periodCombo.select(num);
      org.eclipse.swt.widgets.Event mev = new org.eclipse.swt.widgets.Event();
      mev.widget = AppContext.periodCombo;
      // Sends event 13 by hand so that listeners react as if the user had chosen the item.
      AppContext.periodCombo.notifyListeners(13, mev);
    }
  }

}
