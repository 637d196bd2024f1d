/*
 * Re-sorts AppContext.transports by the table's sort column and direction, then resizes the
 * virtual table. The status filter for the selected period combo index is stored in
 * Mission.preferredType. When it is non-zero, only the leading run of missions of that type is
 * shown. For example, sorted types [2, 2, 5, 2] with filter 2 give 2 visible rows. setItemCount
 * and clearAll make the table fetch its rows again.
 */
package cz.jalrofen.sanitka;

import java.util.Collections;

final class EntrySortListener implements org.eclipse.swt.events.SelectionListener
{
  /**
   * Sorts rows.
   * 
   * @param evt the event
   */
  @Override
  public final void widgetSelected(org.eclipse.swt.events.SelectionEvent evt)
  {
    final int dir = AppContext.transportTable.getSortDirection();
    final org.eclipse.swt.widgets.TableColumn column = AppContext.transportTable.getSortColumn();
    // The assignment happens on every call, so preferredType becomes 0 when no filter is chosen.
    if ((Mission.preferredType = AppContext.statusFilters[AppContext.periodCombo.getSelectionIndex()]) != 0)
    {
      AppContext.visibleMissions = 0;
      final int total = AppContext.transports.size();
      int row;
      int key = 0;
      // With no sort column the filtered branch sorts by comparator 0, while the unfiltered branch
      // below does not sort at all.
      if (column != null)
      {
        key = AppContext.transportTable.indexOf(column);
      }
      // A sort direction of 128 selects the reversed comparators; any other value selects the
      // normal ones.
      if (dir == 128)
      {
        Collections.sort(AppContext.transports, Mission.reversedComparators[key]);
      }
      else
      {
        Collections.sort(AppContext.transports, Mission.comparators[key]);
      }
      for (row = 0; row < total; row++)
      {
        // Counting stops at the first mission of another type, so matching missions placed after
        // it stay hidden.
        if (((Mission)AppContext.transports.get(row)).type != Mission.preferredType)
        {
          break;
        }
        AppContext.visibleMissions++;
      }
    }
    else
    {
      if (column != null)
      {
        final int key = AppContext.transportTable.indexOf(column);
        if (dir == 128)
        {
          Collections.sort(AppContext.transports, Mission.reversedComparators[key]);
        }
        else
        {
          Collections.sort(AppContext.transports, Mission.comparators[key]);
        }
      }
      AppContext.visibleMissions = AppContext.transports.size();
    }
    AppContext.transportTable.setItemCount(AppContext.visibleMissions);
    AppContext.transportTable.clearAll();
  }

  /**
   * Handle nothing.
   */
  @Override
  public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent evt)
  {
  }
}
