package cz.jalrofen.lib.ui;

final class DropdownPaintListener implements org.eclipse.swt.widgets.z{
	private HistoryCombo combo;

	DropdownPaintListener(HistoryCombo c){
		combo = c;
	}

	public final void a(final org.eclipse.swt.widgets.o aEvent) {
            try{
		// Clearing these detail bits stops the table's own selection and highlight drawing, so
		// every row gets the same colours.
		aEvent.d &= ~0x22;
                
		org.eclipse.swt.d.i gc = aEvent.g;
		org.eclipse.swt.d.v parent = aEvent.a();
                	try{
		gc.b(combo.selectedForeground);
                	}catch(Exception _e){
                	}
		org.eclipse.swt.d.a_2 background = gc.c();
		gc.a(combo.selectedBackground);
		// A 5000-pixel width covers the whole row whatever the column widths; the previous
		// background is restored afterwards.
		gc.c(0, parent.b, 5000, parent.d);
		gc.a(background);
            }catch(Exception _s){
            }
	}
							
}
