/*
 * Re-sorts the shared dispatch list when a dispatch table header is clicked. It picks a comparator
 * array by the new direction and then makes the table show the list in its new order.
 */
package cz.jalrofen.sanitka;

import java.util.Collections;

/**
 * Listener for selection of a column to sort; re-sorts the whole list.
 */
final class ColumnSortAction implements org.eclipse.swt.widgets.Listener {
  
    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event o) {
        
        org.eclipse.swt.widgets.TableColumn currentCol = AppContext.dispatchTable.getSortColumn();
        org.eclipse.swt.widgets.TableColumn clickedCol = (org.eclipse.swt.widgets.TableColumn) o.widget;
        
        int lastDir = AppContext.dispatchTable.getSortDirection();
        int dir;
        if (currentCol == clickedCol) {
            // Clicking the current sort column again flips between 128 and 1024, and any other
            // stored direction also becomes 128. A newly clicked column always starts at 1024.
            dir = lastDir == 128 ? 1024 : 128;
        } else {
            AppContext.dispatchTable.setSortColumn(clickedCol);
            dir = 1024;
        }
        
        if (dir == 128) {
            // Both comparator arrays are indexed by the clicked column's position, so each needs
            // one entry per column, in column order.
            Collections.sort(AppContext.dispatches, TableRow.altColumnComparators[AppContext.dispatchTable.indexOf(clickedCol)]);
        } else {
            Collections.sort(AppContext.dispatches, TableRow.columnComparators[AppContext.dispatchTable.indexOf(clickedCol)]);
        }
        AppContext.dispatchTable.setSortDirection(dir);
        // The direction is stored only after the sort. clearAll drops what the rows show so they
        // are filled again from the re-sorted list.
        AppContext.dispatchTable.clearAll();
    } 
}
