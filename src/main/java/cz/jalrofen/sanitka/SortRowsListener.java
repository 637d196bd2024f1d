/*
 * Re-sorts AppContext.persons by the person table's sort column and direction, then resizes the
 * virtual table. The status combo index is stored in PersonRecord.filterValue and compared
 * directly with each record's type. Any index above 0 shows only the leading run of records of
 * that type. For example, sorted types [2, 2, 1] with index 2 show 2 rows. Index 0 shows every
 * record.
 */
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
    final int dir = AppContext.personTable.getSortDirection();
    final org.eclipse.swt.widgets.TableColumn column = AppContext.personTable.getSortColumn();
    // The assignment happens on every call, so filterValue is reset to 0, or to -1 with no
    // selection, when no filter applies.
    if ((PersonRecord.filterValue = AppContext.statusCombo.getSelectionIndex()) > 0)
    {
      AppContext.visibleCount = 0;
      final int total = AppContext.persons.size();
      int row;
      int key = 0;
      // With no sort column the filtered branch sorts by comparator 0, while the unfiltered branch
      // does not sort at all.
      if (column != null)
      {
        key = AppContext.personTable.indexOf(column);
      }
      // A sort direction of 128 selects the reversed comparators; any other value selects the
      // normal ones.
      if (dir == 128)
      {
        Collections.sort(AppContext.persons, PersonRecord.reversedComparators[key]);
      }
      else
      {
        Collections.sort(AppContext.persons, PersonRecord.comparators[key]);
      }
      for (row = 0; row < total; row++)
      {
        // Counting stops at the first record of another type, so matching records placed after it
        // stay hidden.
        if (((PersonRecord)AppContext.persons.get(row)).type != PersonRecord.filterValue)
        {
          break;
        }
        AppContext.visibleCount++;
      }
    }
    else
    {
      if (column != null)
      {
        final int key = AppContext.personTable.indexOf(column);
        if (dir == 128)
        {
          Collections.sort(AppContext.persons, PersonRecord.reversedComparators[key]);
        }
        else
        {
          Collections.sort(AppContext.persons, PersonRecord.comparators[key]);
        }
      }
      AppContext.visibleCount = AppContext.persons.size();
    }
    AppContext.personTable.setItemCount(AppContext.visibleCount);
    AppContext.personTable.clearAll();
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
