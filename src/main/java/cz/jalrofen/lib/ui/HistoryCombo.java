package cz.jalrofen.lib.ui;

import cz.jalrofen.icons.SmallDotsIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.ui.platform.PlatformFlags;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Combo with history. The <code>updateText()</code> method updates the text in the combo
 * and stores it in the history. The history can be shown in a drop-down list.
 */
public final class HistoryCombo extends org.eclipse.swt.widgets.Composite {

    private boolean arrowEnabled;
    
	
	/** 
	 * The optional drop-down button
	 */
	private org.eclipse.swt.widgets.Label arrowButton = null;
	
	/**
	 * The drop-down list shell
	 */
	org.eclipse.swt.widgets.Shell dropdownShell = null;
	
	/**
	 * The drop-down list table
	 */
	org.eclipse.swt.widgets.Table dropdownTable;
	
	/** 
	 * Single listener for events of the drop-down widgets
	 */
	private org.eclipse.swt.widgets.Listener tableListener;
	
	/**
	 * Drop-down list width, in percents of the entry field width.
	 */
	private int widthPercent = 100;
	
	/** Images displayed in each column */
	org.eclipse.swt.graphics.Image[] itemImages = new org.eclipse.swt.graphics.Image[25];
	/** Width of each column in pixels; -1 means use the remaining space. */
	int[] columnWidths = new int[] {-1};
	/** Texts displayed in each of the columns */
	String[] itemTexts = new String[25];
	
	/** Text currently shown in the first column, or null */
	volatile String currentText = null;
	
	/**
	 * Delay in milliseconds before the shown text is replaced by the next pending text, or cleared
	 * when none is pending.
	 */
	private int delayMillis = 4000;
	
	org.eclipse.swt.graphics.Color selectedBackground;
	org.eclipse.swt.graphics.Color selectedForeground;
	
	/**
	 * Texts waiting to be shown while another text is displayed; they are consumed one per delay,
	 * in arrival order.
	 */
	LinkedList pendingTexts = new LinkedList(); 
	
	/**
	 * Most recent text first, capped at 10 entries by showText; it supplies the rows of the
	 * drop-down table.
	 */
	final ArrayList history = new ArrayList();
	
	/**
	 * Create the HistoryCombo widget 
	 * 
	 * @param	aParent	Parent control
	 * @param	aStyle	Not used
	 */
	public HistoryCombo(org.eclipse.swt.widgets.Composite aParent, int aStyle) {
		// The given style is ignored; a fixed style value is passed to the superclass instead.
		super(aParent, 262144);
                // Because this is false, the arrow button, click listener, table listener and
                // drop-down widgets are never created, so dropdownShell stays null.
                arrowEnabled = false;
                
		// Create a button for the pop down
                if (arrowEnabled) {
			arrowButton = new org.eclipse.swt.widgets.Label(this, 25165824);
			arrowButton.setBackground(getDisplay().getSystemColor(org.eclipse.swt.SWT.COLOR_WIDGET_BACKGROUND));
			arrowButton.setImage(SmallDotsIcon.getImage());
			arrowButton.addMouseListener(new ArrowToggleListener(HistoryCombo.this));
			// Create a click listener for the main widget
			addMouseListener(new ClickToggleListener(
					HistoryCombo.this));
			
			// Create the single listener for events of the drop-down widgets
			// We delegate these events down to the specific handlers in the helper class
			tableListener = new DropdownEventDispatcher(HistoryCombo.this);
		
			// Create the drop-down widgets
			createDropdown(-1);
                }

		// These start as the widget's own colours until the setters replace them.
		selectedBackground = getBackground();
		selectedForeground = getForeground();
		
		// Column widths are reapplied whenever a Resize event arrives, so the layout follows
		// the widget's current width.
		addListener(org.eclipse.swt.SWT.Resize, new ColumnWeightsListener(HistoryCombo.this));
		addPaintListener(
				new ItemPainter(HistoryCombo.this));
	}
	
	
	// -------------------- Public methods ---------------------------------
	
	/**
	 * Get the bounds of a column
	 * @param item A zero-based column index
	 * @return The column bounds, the widget bounds if there is no such column, or null on failure
	 */
	public final org.eclipse.swt.graphics.Rectangle getItemBounds(final int item){
		// Any failure, such as a null width array, returns null, so callers that dereference the
		// result must tolerate that.
		try{
		// Determine the remaining width of columns with variable width
		int sumWidths = 0;
		for (int loop = 0; loop < columnWidths.length; loop++){
			if (columnWidths[loop] > 0)  sumWidths += columnWidths[loop];
		}
		// Variable-width columns share what fixed columns leave, e.g. a width of 300 with columns
		// {100, -1} gives the -1 column 200.
		final int remWidth = getSize().x - sumWidths;
		
		// Get the little margins around the widget
		final org.eclipse.swt.graphics.Rectangle bounds = getClientArea();			
		// With a height of 20 the margin is 2, so the column rectangle is inset by 2 on every
		// side.
		final int margin = bounds.height / 10;
		
		final int selectedItem = item;
		
		// Determine the selected item
		int cumWidth = 0;
		for (int loop=0; loop < columnWidths.length; loop++){
			int currColWidth = (columnWidths[loop]<0) ? remWidth : columnWidths[loop];
			if (selectedItem == loop){
				return new org.eclipse.swt.graphics.Rectangle(cumWidth+margin, margin, currColWidth-2*margin, bounds.height-2*margin);
			}
			cumWidth += currColWidth;
		}
		
		// An index that matches no column returns the widget bounds rather than null.
		return getBounds();
		}catch(Exception e){
			return null;
		}
		
	}
	
	/**
	 * Set the column widths. A width of -1 makes the column take up the remaining width.
	 * @param widths An array of width values for the columns
	 */
	public final void setColumnWidths(final int[] widths){
		columnWidths = widths;
		// The minWidths array is filled here but never read afterwards.
		if (columnWidths[0] == -1){
			// An array longer than 25 entries throws an index exception at minWidths.
			int[] minWidths = new int[25];
			minWidths[columnWidths.length-1] = -1;
			int cumWidth = getSize().x;
			for (int loop=columnWidths.length-2; loop >= 0; loop--){
				cumWidth -= columnWidths[loop+1];
				minWidths[loop] = cumWidth;
			}
		}
		
		// The button is sized one row height wide and placed just inside the right edge of column
		// 0.
		if (arrowButton != null){
			// Place the drop-down button at the right edge of the first column
			org.eclipse.swt.graphics.Rectangle bounds = getItemBounds(0);
			int fontHeight = AppSupport.getRowHeight();
			arrowButton.setSize(fontHeight, bounds.height-2);
			arrowButton.setLocation(bounds.x+bounds.width-fontHeight-1, bounds.y+1);
		}
		
		// Redraw the widget
		redraw();
	}
	
	/**
	 * Change the text of a specified column and redraw it.
	 * @param item A zero-based column index
	 * @param text The text displayed in the column
	 */
	public final void setItemText(final int item, final String text){
		try{
		// An index outside 0 to 24 is silently ignored because the exception is swallowed.
		itemTexts[item] = text;

		// Redraw the item
		redrawItemArea(getItemBounds(item));
		}catch(Exception e){
		}
	}
	
	private void redrawItemArea(final org.eclipse.swt.graphics.Rectangle bounds){
		try{
		// Redraw the area inside the column border
		redraw(bounds.x+1, 
				bounds.y+1, 
				bounds.width-2, 
				bounds.height-2, 
				true);
		}catch(Exception e){
		}
	}
	
	/**
	 * Change the image of a specified column and redraw it.
	 * @param item A zero-based column index
	 * @param image The image displayed in the column
	 */
	public final void setItemImage(final int item, final org.eclipse.swt.graphics.Image image){
		// Unlike setItemText, an index outside 0 to 24 throws here.
		itemImages[item] = image;
		
		// Redraw the item
		redrawItemArea(getItemBounds(item));
	}
	
	public final void useShortDelay(final int delayMS){
		// The argument is ignored; the delay always becomes 3000 ms.
		delayMillis = 3000;
	}
	
	public final void setSelectedForeground(org.eclipse.swt.graphics.Color c){
		selectedForeground = c;
	}
	
	public final void setSelectedBackground(org.eclipse.swt.graphics.Color c){
		selectedBackground = c;
	}
	
	// -------------------- Package methods ---------------------------------
	
	/**
	 * Show the given text and add it to the history.
	 * After the delay the next pending text (or none) is shown.
	 * 
	 * @param text
	 */
	synchronized void showText(String text){
		// Null clears the first column and stops the display chain, since no further timer is
		// scheduled.
		currentText = text;
		redrawItemArea(getItemBounds(0));
		
		
		if(currentText != null){
			// Every shown text, duplicates included, is prepended; anything past 10 entries is
			// dropped from the end.
			history.add(0, currentText);
			int maxsize = 10;
			while(history.size() > maxsize){
				history.remove(maxsize);
			}
			// After this time, remove the item
			final org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getCurrent();
			// The timer runs on the display thread and shows the next pending text, keeping each
			// text visible for delayMillis.
			display.timerExec(delayMillis, new PendingTextRunnable(this));
		}
	}
	
	public final synchronized void updateText(String text){
		// While a text is on screen the new one is only queued; the running timer chain will show
		// it later.
		if(currentText != null){
			pendingTexts.add(text);
		}else{
			showText(text);
		}
	}
			
		// The list shell
	void createDropdown(final int select){
		// The shell is owned by the current parent shell and must be recreated if that shell
		// changes.
		dropdownShell = new org.eclipse.swt.widgets.Shell(getShell(), 16392);
		
		// Get the list box style
    	int getStyle = getStyle();
    	
    	// Create the list table box
    	int style = 268468740;
    	// Style bits from the combo are copied into the table style so the list matches the combo.
    	if ((getStyle & 0x800000) != 0){
    		style = 276857348;
    	}				
    	if ((getStyle & 0x4000000) != 0){
    		style |= 0x4000000;
    	}
    	if ((getStyle & 0x2000000) != 0){
    		style |= 0x2000000;
    	}
    	dropdownTable = new org.eclipse.swt.widgets.Table(dropdownShell, style);
    	
       	// Receive events from the drop-down
       	int[] types =             new int[] {org.eclipse.swt.SWT.Close, org.eclipse.swt.SWT.Paint, org.eclipse.swt.SWT.Deactivate, org.eclipse.swt.SWT.Help};
    	for (int loop=0; loop < types.length; loop++){
    		dropdownShell.addListener(types[loop], tableListener);
    	}

       	// Dispose events on the table trigger recreation when the parent shell changes, handled by
       	// the dispatcher.
       	types =             new int[] {org.eclipse.swt.SWT.MouseUp, org.eclipse.swt.SWT.Selection, org.eclipse.swt.SWT.Traverse, org.eclipse.swt.SWT.KeyDown, org.eclipse.swt.SWT.KeyUp, org.eclipse.swt.SWT.FocusIn, org.eclipse.swt.SWT.Dispose};
    	for (int loop=0; loop < types.length; loop++){
    		dropdownTable.addListener(types[loop], tableListener);
    	}
    	
    	// Add required event listeners
    	dropdownTable.addListener(org.eclipse.swt.SWT.SetData, new DropdownSetDataListener(HistoryCombo.this));
    	dropdownTable.addListener(org.eclipse.swt.SWT.EraseItem, new DropdownPaintListener(HistoryCombo.this));
    	
    	// Select the required row
    	if (select != -1) dropdownTable.setSelection(select);
	}
	
    /**
     * Make the drop-down list visible or invisible.
     * @param show True if the drop-down list is to be shown.
     */
    protected final void setDropdownVisible(final boolean show){
    	// Nothing is done when the requested state already holds; dropdownShell must be non-null
    	// here.
    	if (show == dropdownShell.getVisible()) return;
    	if (! show){
    		// Hide the list
    		dropdownShell.setVisible(false);
    	}else{
    		// Show the list
    		if ((! isVisible())) return;

    		// Set up the drop-down colours (this affects the column width calculations)
    		dropdownTable.setBackground(selectedBackground);
    		dropdownTable.setForeground(selectedForeground);
    		dropdownTable.setFont(getFont());
    		
    		// Add the required number of rows to the table
    		
    			dropdownTable.setItemCount(history.size());
    		
                
    		dropdownTable.clearAll();

    		// Recreate the drop-down if the parent shell has changed
    		if ((getShell() != dropdownShell.getParent())){
    			int listTop = dropdownTable.getSelectionIndex();
    			// The dispose listener is removed first so disposing the old shell does not
    			// trigger a second recreation.
    			dropdownTable.removeListener(12, tableListener);
    			dropdownShell.dispose();
    			// Recreate the list box and rehook the list events
    			dropdownShell = null;
    			dropdownTable = null;
    			createDropdown(listTop);
    		}
    		
    		// Resize the drop-down list to fit the content if required
    		// Get the current list look
        	org.eclipse.swt.graphics.Point clientArea = getSize();
        	int rows = dropdownTable.getItemCount();
        	// Rows are at least one so an empty history still yields a visible, one-row list.
        	if (rows == 0)  rows = 1;
        	rows = Math.max(1, rows);
                int itemHeight = dropdownTable.getItemHeight();
        	if (! PlatformFlags.compactRows) itemHeight += 2;
                // Determine the required list height - allow for incomplete bottom row and multiple columns
        	int listHeight = itemHeight * rows;
        	// One extra pixel covers the partial bottom row of a list with one row or fewer.
        	if (dropdownTable.getItemCount() <= 1)  listHeight += 1;
        	if (dropdownTable.getHeaderVisible()){
        		listHeight += dropdownTable.getHeaderHeight();
        	}
                
        	// Get the data from the table, establish column widths and utilise spare space
        	org.eclipse.swt.widgets.TableColumn[] rowsData = dropdownTable.getColumns();
                        int columnCount = rowsData.length;
                        // Sizing needs at least one column; a single default column is created
                        // when there are none.
                        if (dropdownTable.getColumnCount() == 0) {
                            // If there are no columns yet, add one
                            new org.eclipse.swt.widgets.TableColumn(dropdownTable, 0);
                            columnCount = 1;
                            rowsData = dropdownTable.getColumns();
                        }
        	int itemTextWidth = 0;
        	for (int loop = 0; loop < columnCount; loop++){
        		rowsData[loop].pack();
        		itemTextWidth += rowsData[loop].getWidth();
        	}
        	
        	// Determine the appropriate width of the whole list including text and scroller
        	org.eclipse.swt.graphics.Point listSize = dropdownTable.computeSize(-1, listHeight, false);
        	// With widthPercent 50 and a client width of 302, the list is 150 wide unless its
        	// preferred width is larger.
        	int listWidth = (int) ((widthPercent/100d) * Math.max(clientArea.x-2, listSize.x));

        	// Adjust the list height to allow for the horizontal scrolling bar even if the style does not allow it
        	if (widthPercent < 100){
        		listHeight += dropdownTable.getHorizontalBar().getSize().y;
        	}
        	
        	// Adjust list height if necessary - allow for roundings etc.
        	if (! PlatformFlags.compactRows) listHeight += 4;
        	
        	dropdownTable.setBounds(1, 1, listWidth, listHeight);
        	// When no vertical scroll bar is visible and the content alone fills the width, the
        	// scroll bar width is taken off.
        	if (! dropdownTable.getVerticalBar().getVisible()){
        		int scrollWidth = listSize.x - dropdownTable.getVerticalBar().getSize().x;
        		if (scrollWidth >= clientArea.x-2){
        			listWidth -= dropdownTable.getVerticalBar().getSize().x;
        			dropdownTable.setBounds(1, 1, listWidth, listHeight);
        		}
        	}
        	
        	// Resize the last column to fill the table if necessary
        	org.eclipse.swt.widgets.TableColumn[] items = rowsData;
            	int gap;
        	int scrollWidth = 0;
        	if (items == null){
        		columnCount = 0;
        	} else {
        		columnCount = items.length;
        	}
        	if (dropdownTable.getVerticalBar().getVisible()){
        		scrollWidth = dropdownTable.getVerticalBar() == null ? 0 : dropdownTable.getVerticalBar().getSize().x;
        	}
        	// Spare width goes to the last column so the table fills the list without an empty
        	// strip.
        	if (listWidth > itemTextWidth + scrollWidth){
            	gap = listWidth - itemTextWidth - scrollWidth;
            	if (gap > 0) items[columnCount - 1].setWidth(items[columnCount - 1].getWidth() + gap);
        	}
        	// Toggle horizontal scrollbar depending on actual content
        	dropdownTable.getHorizontalBar().setVisible(itemTextWidth > listWidth);

    		// Cater for selected item
    		int select = dropdownTable.getSelectionIndex();
    		if (select != -1) dropdownTable.setTopIndex(select);
    		
    		// Get display size, popup location etc
        	org.eclipse.swt.widgets.Display display = getDisplay();
        	org.eclipse.swt.graphics.Rectangle tableBounds = dropdownTable.getBounds();
        	org.eclipse.swt.graphics.Rectangle rootRect = display.map(getParent(), null, getBounds());
        	clientArea = getSize();
    		org.eclipse.swt.graphics.Rectangle monitorArea = getMonitor().getClientArea();
    		
        	// Set the drop-down location and size
            if (widthPercent < 100){
            	listWidth = tableBounds.width + 2;
            }else{
            	listWidth = Math.max(clientArea.x, tableBounds.width + 2);
            }
            listHeight = tableBounds.height + 2;
            int listX = rootRect.x;
            int listY = rootRect.y + clientArea.y;
            // A list that would pass the monitor bottom opens above the combo instead.
            if (listY + listHeight > monitorArea.y + monitorArea.height) {
            	listY = rootRect.y - listHeight;
            }
            // A list that would pass the monitor's right edge is shifted left so its right edge
            // meets the monitor edge.
            if (listX + listWidth > monitorArea.x + monitorArea.width) {
            	listX = monitorArea.x + monitorArea.width - tableBounds.width;
            }
            dropdownShell.setBounds(listX, listY, listWidth, listHeight);

    		// Open the shell
    		dropdownShell.setVisible(true);
    		dropdownTable.setFocus();
    	}
    }
		  
}
