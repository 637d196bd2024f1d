/*
 * Handles a click on an address column header by choosing a sort direction, sorting
 * AppContext.addresses in place and refreshing the virtual table. The table's own sort column and
 * sort direction keep the state from one click to the next.
 */
package cz.jalrofen.sanitka;

import java.util.Collections;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class AddressColumnSortListener implements Listener
{
	@Override
	public final void handleEvent(Event event)
	{
	// retrieve current sort key & direction (128 = up, 1024 = down)
		final TableColumn currentColumn = AppContext.addressTable.getSortColumn();
		final int currentDirection = AppContext.addressTable.getSortDirection();
		final TableColumn column = (TableColumn) event.widget;
	// establish sort direction
		int dir;
		// Clicking the current sort column again toggles between 128 and 1024. Clicking another
		// column makes it the sort column and starts at 1024, so two clicks on a new column give
		// 1024 and then 128.
		if (currentColumn == column) dir = currentDirection == 128 ? 1024 : 128; else
		{
			AppContext.addressTable.setSortColumn(column);
			dir = 1024;
		}
	// sort the data based on column and direction
		if (dir == 128) Collections.sort(AppContext.addresses, Address.rightComparators[AppContext.addressTable.indexOf(column)]); else Collections.sort(AppContext.addresses, Address.leftComparators[AppContext.addressTable.indexOf(column)]);
		AppContext.addressTable.setSortDirection(dir);
		// Clearing all items makes the table fetch every row again, so each row is filled from the
		// re-sorted list.
		AppContext.addressTable.clearAll();
	}
} // AddressColumnSortListener
