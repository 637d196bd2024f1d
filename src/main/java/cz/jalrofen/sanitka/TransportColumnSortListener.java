package cz.jalrofen.sanitka;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Column click on the transport list: sets the sort column and direction (128 up, 1024 down) and lets
 * EntrySortListener, on the type filter combo, sort and filter the missions.
 */
final class TransportColumnSortListener implements Listener {
	@Override
	public final void handleEvent(Event event) {
		TableColumn column = (TableColumn) event.widget;
		// Clicking the current sort column flips its direction; a new column starts descending
		// (1024).
		if (AppContext.transportTable.getSortColumn() == column) {
			AppContext.transportTable.setSortDirection(AppContext.transportTable.getSortDirection() == 128 ? 1024 : 128);
		} else {
			AppContext.transportTable.setSortColumn(column);
			AppContext.transportTable.setSortDirection(1024);
		}
		// A synthetic selection on periodCombo sorts and filters again with the new settings.
		AppContext.periodCombo.notifyListeners(SWT.Selection, new Event());
	}
}
