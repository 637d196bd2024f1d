/*
 * Checks the tab menu item matching the selected tab and unchecks the others. When the selected
 * index is 3, or 4 if extraTab exists, filters are reapplied. Errors are logged, and the status
 * bar is updated in every case.
 */
package cz.jalrofen.sanitka;

final class TabSelectionListener implements org.eclipse.swt.events.SelectionListener
{
  /**
   * Marks the selected tab.
   * 
   * @param evt the selection event
   */
  @Override
  public final void widgetSelected(org.eclipse.swt.events.SelectionEvent evt)
  {
    try
    {
      int tabIndex = AppContext.tabFolder.getSelectionIndex();
      for (int i = 0; i < AppContext.tabFolder.getItemCount(); ++i)
      {
        // The menu is expected to have at least as many items as the tab folder has tabs.
        AppContext.tabHost.getMenu().getItem(i)
                        .setSelection(i == tabIndex);
      }
      if (tabIndex == 3 + (AppContext.extraTab != null ? 1 : 0))
      {
        AppContext.applyFilters(true);
      }
    }
    catch (Throwable th)
    {
      AppContext.logError("Tab selection error", th);
    }
    finally
    {
      AppContext.updateStatusBar();
    }
  }

  /**
   * Does nothing.
   * 
   * @param evt event data
   */
  @Override
  public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent evt)
  {
  }
}
