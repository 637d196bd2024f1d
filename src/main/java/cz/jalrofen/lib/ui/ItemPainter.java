package cz.jalrofen.lib.ui;

final class ItemPainter implements org.eclipse.swt.c.x{
	private HistoryCombo combo;
	
	ItemPainter(HistoryCombo c){
		combo = c;
	}

	/**
	 * Paint the columns of the widget
	 * @param aEvent The paint event
	 */
	public final void a(final org.eclipse.swt.c.w aEvent) {
		org.eclipse.swt.d.i gc = aEvent.a;
		try{
			// Determine the remaining width of columns with variable width
			int sumWidths = 0;
			for (int loop = 0; loop < combo.columnWidths.length; loop++){
				if (combo.columnWidths[loop] > 0)  sumWidths += combo.columnWidths[loop];
			}
			// The same width split as getItemBounds, so painting and hit-testing agree.
			int remWidth = combo.aI().a - sumWidths;
			
			// Get the little margins around the widget
			org.eclipse.swt.d.v bounds = combo.e_();			
			int margin = bounds.d / 10;
			
			// Clear the background
			gc.a(combo.g_());
			gc.c(0, 0, bounds.c, bounds.d);
			
                        int extentY = 0;
			extentY = gc.h().a();
			
			// Draw each entry
			int cumWidth = 0;
			for (int loop=0; loop < combo.columnWidths.length; loop++){
				// Determine if an image is to be displayed and logically reduce the column width as per relevant column (or the default table setting)
				boolean hasImage = combo.itemImages[loop] != null && (loop != 0 || combo.currentText == null) ? true : false;
				int currColWidth = (combo.columnWidths[loop]<0) ? remWidth : combo.columnWidths[loop];
				// Text starts after a 3-margin inset, plus the image width and another 3 margins
				// when there is an image; with margin 2 and a 16-pixel image that is x + 28.
				int colX = cumWidth + 3*margin + (hasImage ? (combo.itemImages[loop].b().c + 3*margin) : 0);
				
				// Draw the background
				if (loop == 0) {
					gc.a(combo.currentText != null ? combo.selectedBackground : combo.g_());
					gc.c(cumWidth+margin, margin, currColWidth-2*margin, bounds.d-2*margin);
				}
				
				// Draw the decorator
                                    int offsetMargin = 0;
                                    gc.b(org.eclipse.swt.widgets.m.s().a(17));
                                    int width = currColWidth-2*margin-offsetMargin;
                                    int height = bounds.d-2*margin-offsetMargin;
                                    int x = cumWidth+margin+offsetMargin;
                                    int y = margin+offsetMargin;
                                    // Top and left edges use system colour 17, bottom and right
                                    // colour 20, giving a sunken look.
                                    gc.a(x, y, x+width, y);
                                    gc.a(x, y, x, y+height);
                                    gc.b(org.eclipse.swt.widgets.m.s().a(20));
                                    gc.a(x+width, y, x+width, y+height);
                                    gc.a(x, y+height, x+width, y+height);
				
				gc.b((loop == 0 && combo.currentText != null)?combo.selectedForeground:combo.ay());
				// Draw image
				if (hasImage){
					gc.a(combo.itemImages[loop], 
						cumWidth+3*margin, 
						(bounds.d - combo.itemImages[loop].b().d)/2);
				}
	
				// Draw the text
				gc.d(colX, 0, currColWidth-margin*6, bounds.d);
					String itemText = (loop == 0 && combo.currentText != null) ? 
						combo.currentText : combo.itemTexts[loop];			
					if (itemText != null){
						gc.a(itemText, colX, (bounds.d - extentY)/2, true);
					}
					gc.b((org.eclipse.swt.d.v)null);
				cumWidth += currColWidth;
			}
			
		}catch(Exception e){
		}
		// The graphics context is released even after a painting exception.
		gc.l();
	}			
}
