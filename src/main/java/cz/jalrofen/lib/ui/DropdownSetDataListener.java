/*
 * Fills a drop-down row on demand: the row's table index picks the matching entry in the combo's
 * history, and the row takes the combo's selected colours.
 */
package cz.jalrofen.lib.ui;

final class DropdownSetDataListener implements org.eclipse.swt.widgets.Listener{
	private HistoryCombo combo;
		
	DropdownSetDataListener(HistoryCombo c){
		combo = c;
	}

	public final void handleEvent(final org.eclipse.swt.widgets.Event aEvent) {
		try{
                org.eclipse.swt.widgets.TableItem item = (org.eclipse.swt.widgets.TableItem)aEvent.item;
                org.eclipse.swt.widgets.Table table = (org.eclipse.swt.widgets.Table)aEvent.widget;
                // An index past the end of the history, or any other failure, throws and is
                // silently ignored, leaving the row unfilled.
                int index = table.indexOf(item);
                item.setText(new String[] { (String)combo.history.get(index) });
                item.setBackground(combo.selectedBackground);
                item.setForeground(combo.selectedForeground);
		}catch (Throwable e) {
		}
            
	}
}
