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
    final int dir = AppContext.missionTable.bp();
    final org.eclipse.swt.widgets.TableColumn column = AppContext.missionTable.bo();
    // The combo index maps through statusFilters; a filter value of 0 shows every mission.
    if ((Mission.filterValue = AppContext.statusFilters[AppContext.periodCombo.C()]) != 0)
    {
      AppContext.visibleMissions = 0;
      final int total = AppContext.missions.size();
      int row;
      int key = 0;
      if (column != null)
      {
        key = AppContext.missionTable.b(column);
      }
      // 128 sorts with the reversed comparator, any other value ascending.
      if (dir == 128)
      {
        Collections.sort(AppContext.missions, Mission.reversedComparators[key]);
      }
      else
      {
        Collections.sort(AppContext.missions, Mission.comparators[key]);
      }
      // Only the leading run of matching types is counted, so the sort must put them first.
      for (row = 0; row < total; row++)
      {
        if (((Mission)AppContext.missions.get(row)).type != Mission.filterValue)
        {
          break;
        }
        AppContext.visibleMissions++;
      }
    }
    else
    {
      // Without a sort column the order stays as it is and every mission is visible.
      if (column != null)
      {
        final int key = AppContext.missionTable.b(column);
        if (dir == 128)
        {
          Collections.sort(AppContext.missions, Mission.reversedComparators[key]);
        }
        else
        {
          Collections.sort(AppContext.missions, Mission.comparators[key]);
        }
      }
      AppContext.visibleMissions = AppContext.missions.size();
    }
    AppContext.missionTable.u(AppContext.visibleMissions);
    AppContext.missionTable.y();
  }

  /**
   * Handle nothing.
   */
  @Override
  public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent evt)
  {
  }
}
