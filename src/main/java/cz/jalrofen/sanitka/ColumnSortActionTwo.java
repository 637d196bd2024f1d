/*
 * Re-sorts the shared service record list when a stazkaTable header is clicked. It uses
 * filterComparators for direction 128 and sortComparators otherwise, then redraws the rows.
 */
package cz.jalrofen.sanitka;

import java.util.Collections;

/**
 * Listener for selection of a column to sort; re-sorts the whole list.
 */
final class ColumnSortActionTwo implements org.eclipse.swt.widgets.Listener {
  
    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event o) {
        
        org.eclipse.swt.widgets.TableColumn currentCol = AppContext.stazkaTable.getSortColumn();
        org.eclipse.swt.widgets.TableColumn clickedCol = (org.eclipse.swt.widgets.TableColumn) o.widget;
        
        int lastDir = AppContext.stazkaTable.getSortDirection();
        int dir;
        if (currentCol == clickedCol) {
            // For example, clicks on the same column go 1024, 128, 1024, while switching to
            // another column resets it to 1024.
            dir = lastDir == 128 ? 1024 : 128;
        } else {
            AppContext.stazkaTable.setSortColumn(clickedCol);
            dir = 1024;
        }
        
        if (dir == 128) {
            // Both arrays are looked up by the clicked column's index, so each must have an entry
            // for every stazkaTable column in the same order.
            Collections.sort(AppContext.serviceRecords, ServiceRecord.filterComparators[AppContext.stazkaTable.indexOf(clickedCol)]);
        } else {
            Collections.sort(AppContext.serviceRecords, ServiceRecord.sortComparators[AppContext.stazkaTable.indexOf(clickedCol)]);
        }
        AppContext.stazkaTable.setSortDirection(dir);
        AppContext.stazkaTable.clearAll();
    } 
}
