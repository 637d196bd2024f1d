package cz.jalrofen.lib.ui;

final class ItemPainter implements org.eclipse.swt.events.PaintListener{
	private HistoryCombo combo;
	
	ItemPainter(HistoryCombo c){
		combo = c;
	}

	/**
	 * Paint the columns of the widget
	 * @param aEvent The paint event
	 */
	public final void paintControl(final org.eclipse.swt.events.PaintEvent aEvent) {
		org.eclipse.swt.graphics.GC gc = aEvent.gc;
		try{
			// Determine the remaining width of columns with variable width
			int sumWidths = 0;
			for (int loop = 0; loop < combo.columnWidths.length; loop++){
				if (combo.columnWidths[loop] > 0)  sumWidths += combo.columnWidths[loop];
			}
			// The same width split as getItemBounds, so painting and hit-testing agree.
			int remWidth = combo.getSize().x - sumWidths;
			
			// Get the little margins around the widget
			org.eclipse.swt.graphics.Rectangle bounds = combo.getClientArea();			
			int margin = bounds.height / 10;
			
			// Clear the background
			gc.setBackground(combo.getBackground());
			gc.fillRectangle(0, 0, bounds.width, bounds.height);
			
                        int extentY = 0;
			extentY = gc.getFontMetrics().getHeight();
			
			// Draw each entry
			int cumWidth = 0;
			for (int loop=0; loop < combo.columnWidths.length; loop++){
				// Determine if an image is to be displayed and logically reduce the column width as per relevant column (or the default table setting)
				boolean hasImage = combo.itemImages[loop] != null && (loop != 0 || combo.currentText == null) ? true : false;
				int currColWidth = (combo.columnWidths[loop]<0) ? remWidth : combo.columnWidths[loop];
				// Text starts after a 3-margin inset, plus the image width and another 3 margins
				// when there is an image; with margin 2 and a 16-pixel image that is x + 28.
				int colX = cumWidth + 3*margin + (hasImage ? (combo.itemImages[loop].getBounds().width + 3*margin) : 0);
				
				// Draw the background
				if (loop == 0) {
					gc.setBackground(combo.currentText != null ? combo.selectedBackground : combo.getBackground());
					gc.fillRectangle(cumWidth+margin, margin, currColWidth-2*margin, bounds.height-2*margin);
				}
				
				// Draw the decorator
                                    int offsetMargin = 0;
                                    gc.setForeground(org.eclipse.swt.widgets.Display.getDefault().getSystemColor(17));
                                    int width = currColWidth-2*margin-offsetMargin;
                                    int height = bounds.height-2*margin-offsetMargin;
                                    int x = cumWidth+margin+offsetMargin;
                                    int y = margin+offsetMargin;
                                    // Top and left edges use system colour 17, bottom and right
                                    // colour 20, giving a sunken look.
                                    gc.drawLine(x, y, x+width, y);
                                    gc.drawLine(x, y, x, y+height);
                                    gc.setForeground(org.eclipse.swt.widgets.Display.getDefault().getSystemColor(20));
                                    gc.drawLine(x+width, y, x+width, y+height);
                                    gc.drawLine(x, y+height, x+width, y+height);
				
				gc.setForeground((loop == 0 && combo.currentText != null)?combo.selectedForeground:combo.getForeground());
				// Draw image
				if (hasImage){
					gc.drawImage(combo.itemImages[loop], 
						cumWidth+3*margin, 
						(bounds.height - combo.itemImages[loop].getBounds().height)/2);
				}
	
				// Draw the text
				gc.setClipping(colX, 0, currColWidth-margin*6, bounds.height);
					String itemText = (loop == 0 && combo.currentText != null) ? 
						combo.currentText : combo.itemTexts[loop];			
					if (itemText != null){
						gc.drawString(itemText, colX, (bounds.height - extentY)/2, true);
					}
					gc.setClipping((org.eclipse.swt.graphics.Rectangle)null);
				cumWidth += currColWidth;
			}
			
		}catch(Exception e){
		}
	}			
}
