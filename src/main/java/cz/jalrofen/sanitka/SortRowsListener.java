package cz.jalrofen.sanitka;

import java.util.Collections;

final class SortRowsListener implements org.eclipse.swt.events.SelectionListener
{
  /**
   * Sorts the records and counts the rows matching the selected filter.
   * 
   * @param evt event to handle
   */
  @Override
  public final void widgetSelected(org.eclipse.swt.events.SelectionEvent evt)
  {
    // Value 128 is treated as the descending direction below; any other value sorts ascending.
    final int dir = MainWindow.table.bp();
    final org.eclipse.swt.widgets.TableColumn column = MainWindow.table.bo();
    // A filter index above 0 restricts the visible rows to the leading records whose type equals
    // it, so the list must be sorted before counting.
    if ((PersonRecord.filterValue = MainWindow.statusCombo.C()) > 0)
    {
      MainWindow.visibleCount = 0;
      final int total = MainWindow.records.size();
      int row;
      int key = 0;
      if (column != null)
      {
        key = MainWindow.table.b(column);
      }
      if (dir == 128)
      {
        Collections.sort(MainWindow.records, PersonRecord.reversedComparators[key]);
      }
      else
      {
        Collections.sort(MainWindow.records, PersonRecord.comparators[key]);
      }
      // Counting stops at the first non-matching record, so only a contiguous prefix is shown;
      // this relies on the comparators putting matching types first.
      for (row = 0; row < total; row++)
      {
        if (((PersonRecord)MainWindow.records.get(row)).type != PersonRecord.filterValue)
        {
          break;
        }
        MainWindow.visibleCount++;
      }
    }
    else
    {
      // Without a selected column the records keep their current order and all of them stay
      // visible.
      if (column != null)
      {
        final int key = MainWindow.table.b(column);
        if (dir == 128)
        {
          Collections.sort(MainWindow.records, PersonRecord.reversedComparators[key]);
        }
        else
        {
          Collections.sort(MainWindow.records, PersonRecord.comparators[key]);
        }
      }
      MainWindow.visibleCount = MainWindow.records.size();
    }
    MainWindow.table.u(MainWindow.visibleCount);
    MainWindow.table.y();
  }

  /**
   * Does nothing.
   * 
   * @param evt event to handle
   */
  @Override
  public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent evt)
  {
  }
}
