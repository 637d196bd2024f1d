/*
 * Handles a click on a table column header. It sorts the owner's workplaces list with the
 * comparator for that column and direction, then sets the table's sort column and direction and
 * clears its items.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import java.util.Collections;

final class ColumnSortHandler implements Listener {

	private WorkplacePickerDialog	owner;

	ColumnSortHandler(WorkplacePickerDialog owner) {
		this.owner = owner;
	}
	
	public final void handleEvent(Event event) {
		TableColumn c1 = this.owner.table.getSortColumn();
		TableColumn c2 = (TableColumn)event.widget;
		
		int sortDirection = this.owner.table.getSortDirection();
	
		int direction;

		// Same column toggles the direction, another column starts with 1024
		if (c1 == c2) {
			// Same column: 128 becomes 1024, and any other value, including 1024, becomes 128.
			direction = sortDirection == 128 ? 1024 : 128;
		}
		else {
			this.owner.table.setSortColumn(c2);
			direction = 1024;
		}
		if (direction == 128) {
			// The clicked column's index picks the comparator, so each static comparator array
			// needs one entry per column, in column order.
			Collections.sort(this.owner.workplaces, WorkplacePickerDialog.descendingComparators[this.owner.table.indexOf(c2)]);
		}
		else {
			Collections.sort(this.owner.workplaces, WorkplacePickerDialog.ascendingComparators[this.owner.table.indexOf(c2)]);
		}
		
		this.owner.table.setSortDirection(direction);
		this.owner.table.clearAll();
	}

}
