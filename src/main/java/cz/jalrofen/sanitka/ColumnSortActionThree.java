/*
 * Re-sorts the shared vehicle list when a carTable header is clicked. It chooses between
 * ListingRecord's two sorter arrays by direction and then refreshes the table rows.
 */
package cz.jalrofen.sanitka;

import java.util.Collections;

/**
 * Listener for selection of a column to sort; re-sorts the whole list.
 */
final class ColumnSortActionThree implements org.eclipse.swt.widgets.Listener {
  
    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event o) {
        
        org.eclipse.swt.widgets.TableColumn currentCol = AppContext.carTable.getSortColumn();
        org.eclipse.swt.widgets.TableColumn clickedCol = (org.eclipse.swt.widgets.TableColumn) o.widget;
        
        int lastDir = AppContext.carTable.getSortDirection();
        int dir;
        if (currentCol == clickedCol) {
            // A repeat click on the same column toggles 128 and 1024. A different column is made
            // the sort column and starts at 1024.
            dir = lastDir == 128 ? 1024 : 128;
        } else {
            AppContext.carTable.setSortColumn(clickedCol);
            dir = 1024;
        }
        
        if (dir == 128) {
            // The clicked column's index selects the sorter, so both arrays must line up with
            // carTable's columns one to one.
            Collections.sort(AppContext.vehicles, ListingRecord.descendingSorters[AppContext.carTable.indexOf(clickedCol)]);
        } else {
            Collections.sort(AppContext.vehicles, ListingRecord.ascendingSorters[AppContext.carTable.indexOf(clickedCol)]);
        }
        AppContext.carTable.setSortDirection(dir);
        AppContext.carTable.clearAll();
    } 
}
