package cz.jalrofen.sanitka;

import java.util.Collections;

/**
 * Listener for selection of a column to sort; re-sorts the whole list.
 */
final class ColumnSortActionTwo implements org.eclipse.swt.widgets.Listener {
  
    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event o) {
        
        org.eclipse.swt.widgets.TableColumn currentCol = AppContext.secondTable.bo();
        org.eclipse.swt.widgets.TableColumn clickedCol = (org.eclipse.swt.widgets.TableColumn) o.widget;
        
        int lastDir = AppContext.secondTable.bp();
        int dir;
        if (currentCol == clickedCol) {
            // A repeated click toggles the direction. A new column always starts at 1024.
            dir = lastDir == 128 ? 1024 : 128;
        } else {
            AppContext.secondTable.c(clickedCol);
            dir = 1024;
        }
        
        if (dir == 128) {
            // Comparators are indexed by column, so each array needs an entry for every column.
            Collections.sort(AppContext.secondTableRows, ServiceRecord.filterComparators[AppContext.secondTable.b(clickedCol)]);
        } else {
            Collections.sort(AppContext.secondTableRows, ServiceRecord.sortComparators[AppContext.secondTable.b(clickedCol)]);
        }
        AppContext.secondTable.w(dir);
        // The rows are sorted before the direction is set and the table redrawn.
        AppContext.secondTable.y();
    } 
}
