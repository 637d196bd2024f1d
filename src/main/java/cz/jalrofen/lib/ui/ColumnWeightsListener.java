package cz.jalrofen.lib.ui;

/**
 * Listener that re-establishes the column widths.
 */
final class ColumnWeightsListener implements org.eclipse.swt.widgets.Listener{
	private HistoryCombo combo;

	/** Create the listener
	 * @param c The parent widget
	 */
	ColumnWeightsListener(HistoryCombo c){
		combo = c;
	}

	public final void handleEvent(final org.eclipse.swt.widgets.Event aEvent) {
		// Reapplying the current widths repositions the arrow button and redraws after a resize.
		combo.setColumnWidths(combo.columnWidths);
	}			
}
