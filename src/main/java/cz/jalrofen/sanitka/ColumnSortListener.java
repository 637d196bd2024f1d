/*
 * Re-sorts the person list when a person-table column header is clicked, then makes the virtual
 * table redraw every row from the newly ordered AppContext.persons.
 */
package cz.jalrofen.sanitka;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import java.util.Collections;

final class ColumnSortListener implements Listener {
   public final void handleEvent(Event event) {
      org.eclipse.swt.widgets.TableColumn currentColumn = AppContext.personTable.getSortColumn();
      org.eclipse.swt.widgets.TableColumn clickedColumn = (org.eclipse.swt.widgets.TableColumn)event.widget;
      int currentDirection = AppContext.personTable.getSortDirection();
      int direction;
      // Clicking the column already sorted on flips between 128 (SWT.UP) and 1024 (SWT.DOWN);
      // clicking a different column makes it the sort column and always starts at SWT.DOWN.
      if(currentColumn == clickedColumn) {
         direction = currentDirection == 128?1024:128;
      } else {
         AppContext.personTable.setSortColumn(clickedColumn);
         direction = 1024;
      }

      if(direction == 128) {
         // The column's index selects the comparator, so comparatorsUp and comparatorsDown each
         // need an entry for every table column.
         Collections.sort(AppContext.persons, PersonRecord.comparatorsUp[AppContext.personTable.indexOf(clickedColumn)]);
      } else {
         Collections.sort(AppContext.persons, PersonRecord.comparatorsDown[AppContext.personTable.indexOf(clickedColumn)]);
      }

      AppContext.personTable.setSortDirection(direction);
      // clearAll discards cached rows so the table fetches them again in the new order.
      AppContext.personTable.clearAll();
   }
}
