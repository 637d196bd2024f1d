package cz.jalrofen.lib.ui;

final class DropdownSetDataListener implements org.eclipse.swt.widgets.z{
	private HistoryCombo combo;
		
	DropdownSetDataListener(HistoryCombo c){
		combo = c;
	}

	public final void a(final org.eclipse.swt.widgets.o aEvent) {
		try{
                org.eclipse.swt.widgets.Q item = (org.eclipse.swt.widgets.Q)aEvent.e;
                org.eclipse.swt.widgets.O table = (org.eclipse.swt.widgets.O)aEvent.b;
                int index = table.a(item);
                // Row i shows history entry i, newest first; an index beyond the history is
                // swallowed with the exception.
                item.a(new String[] { (String)combo.history.get(index) });
                item.a(combo.selectedBackground);
                item.b(combo.selectedForeground);
		}catch (Throwable e) {
		}
            
	}
}
