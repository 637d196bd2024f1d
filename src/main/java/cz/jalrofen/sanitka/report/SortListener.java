package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A click on the sort column flips its direction between 128 and 1024; another column becomes the
 * sort column with 1024. refreshList then sorts by it.
 */
final class SortListener implements Listener {
	private AddressLookup dialog;

	SortListener(AddressLookup dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleEvent(Event event) {
		TableColumn column = (TableColumn) event.widget;
		// A newly chosen column always starts at 1024. Only a second click on the same column
		// toggles the direction.
		int direction = 1024;
		if (dialog.table.getSortColumn() == column) {
			// 128 becomes 1024, and anything else, including 1024, becomes 128.
			direction = dialog.table.getSortDirection() == 128 ? 1024 : 128;
		} else {
			dialog.table.setSortColumn(column);
		}
		dialog.table.setSortDirection(direction);
		dialog.refreshList();
	}
}
