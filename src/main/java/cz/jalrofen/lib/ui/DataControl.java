/*
 * Builds a combo-like field from a Text and an arrow Button, plus a Table held in a separate
 * trimless Shell that dropDown sizes, places and shows below or above the control. The text,
 * button, list and popup, the control itself and the shell's Deactivate all share one Listener,
 * and the handle methods, one per part, turn those events into this control's own, copying key and
 * mouse fields so that listeners can veto through doit. The state these paths share is the dropped
 * flag, hasFocus, the items array that getItem prefers over the table's texts, and the
 * autoComplete mode, which changes how Modify is passed on.
 */
package cz.jalrofen.lib.ui;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;

/**
 * Drop-down field: a text (editor) with an arrow button that opens a table (list) of rows in a
 * popup. A row may have several columns; the text shows column 0 of the chosen row. Rows are added
 * one by one (addItem), or given as items, which a VIRTUAL table fills when they are shown (SetData
 * listeners added here go to the table). Typing can complete the text from the search items
 * (setAutoComplete) and can be turned to upper case.
 */
public class DataControl extends Composite {

	/** Czech collation for sorting the shown texts. */
	public static final Collator collator = Collator.getInstance(new Locale("cs", "CZ"));

	/**
	 * Shows column 0 of the chosen row; it is editable unless the control was made READ_ONLY.
	 */
	public Text editor;
	/** Second text of the field; this control has one text only, so it stays null. */
	public Text secondEditor;
	/**
	 * Lives in popup, not in this composite, so dropDown sizes and places it and internalLayout
	 * does not.
	 */
	public Table list;
	public Button button;
	/**
	 * A child of this control's shell, hidden until dropDown(true); the Dispose handling disposes
	 * it with this control and sets it to null.
	 */
	public Shell popup;

	/** Texts of the rows given by setItems; row i shows items[i]. */
	public Object[] items;
	/** Texts the typed text is completed from; null means the rows' texts. */
	Object[] searchItems;
	/** Sorts the items when setItems is asked to sort; null means the collator. */
	public Comparator comparator;

	/**
	 * dropped is true while the popup is shown, and dropDown returns early when asked for the
	 * state it already has. committing is cleared on each Modify in autoComplete mode. filterable
	 * makes Modify scroll the list to the first row that starts with the text.
	 */
	public boolean autoComplete, upperCase, committing, dropped, filterable;
	public boolean highlightFocus = true;
	/**
	 * The text the editor held at its last Modify.
	 */
	public String pendingText;
	public Color backgroundColor, foregroundColor;

	/**
	 * The most rows the popup shows before it scrolls; also the height, in rows, of an empty list.
	 */
	int visibleItemCount = 5;
	/**
	 * Set by the first FocusIn of any part and cleared only when focus leaves all of them, so the
	 * control sends one FocusIn and one FocusOut per visit.
	 */
	boolean hasFocus;
	/**
	 * One entry per list column, as setColumns makes them: a width in pixels, 0 to hide, or -1 to
	 * pack.
	 */
	int[] columnWidths = new int[] {-1};
	/**
	 * listener is shared by all parts and the shell's Deactivate; filter watches FocusIn on the
	 * whole display, but only while this control has focus.
	 */
	final Listener listener, filter;

	public DataControl(Composite parent, int style) {
		// Only the BORDER bit styles the composite; READ_ONLY goes to the text and VIRTUAL to the
		// table.
		super(parent, style & SWT.BORDER);
		editor = new Text(this, SWT.SINGLE | (style & SWT.READ_ONLY));
		button = new Button(this, SWT.ARROW | SWT.DOWN);
		listener = new EventDispatcher(this);
		filter = new ShellActivationListener(this);
		for (int type : new int[] {SWT.Dispose, SWT.FocusIn, SWT.Move, SWT.Resize}) addListener(type, listener);
		for (int type : new int[] {SWT.DefaultSelection, SWT.KeyDown, SWT.KeyUp, SWT.MenuDetect, SWT.Modify,
				SWT.MouseDown, SWT.MouseUp, SWT.MouseDoubleClick, SWT.MouseWheel, SWT.FocusIn, SWT.Verify})
			editor.addListener(type, listener);
		for (int type : new int[] {SWT.MouseDown, SWT.Selection, SWT.FocusIn}) button.addListener(type, listener);
		editor.addKeyListener(new KeyHandler(this));
		editor.addModifyListener(new CaseToggleListener(this));
		editor.addFocusListener(new RefreshListener(this));
		if ((style & SWT.READ_ONLY) != 0) editor.addListener(SWT.Paint, new PaintHandler(this));

		popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		list = new Table(popup, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION | (style & SWT.VIRTUAL));
		list.setLinesVisible(false);
		// Added to the table directly, so it does not go through this class's addListener and sees
		// the table as event.widget.
		list.addListener(SWT.SetData, new ComboItemsUpdater(this));
		list.addFocusListener(new HideOnIdleListener(this));
		for (int type : new int[] {SWT.Close, SWT.Paint}) popup.addListener(type, listener);
		for (int type : new int[] {SWT.MouseUp, SWT.Selection, SWT.Traverse, SWT.KeyDown, SWT.KeyUp, SWT.FocusIn})
			list.addListener(type, listener);

		getAccessible().addAccessibleListener(new AccessibleMnemonicListener(this));
		getAccessible().addAccessibleTextListener(new AccessibleTextListener(this));
		getAccessible().addAccessibleControlListener(new AccessibleTextExtListener(this));
		editor.getAccessible().addAccessibleControlListener(new ToggleStateListener(this));
		button.getAccessible().addAccessibleListener(new AccessibleNameListener(this));
		button.getAccessible().addAccessibleControlListener(new ToggleNameListener(this));
	}

	// ------------------------------------------------------------ rows

	/** Sets the columns of the list: their headers (shown when any is non-empty) and widths in pixels (0 hides a column, -1 fits its content). */
	public void setColumns(String[] names, int[] widths) {
		checkWidget();
		// Old columns are disposed first, so widths.length alone sets the new column count.
		for (TableColumn column : list.getColumns()) column.dispose();
		boolean header = false;
		for (int i = 0; i < widths.length; i++) {
			TableColumn column = new TableColumn(list, SWT.LEFT);
			String name = names != null && i < names.length ? names[i] : "";
			column.setText(name);
			// Example: names {"Code", ""} with widths {40, -1} make two columns and show the
			// header; with names null, all headers are empty and the header stays hidden.
			header |= name.length() > 0;
		}
		list.setHeaderVisible(header);
		// Cloned so that later changes to the caller's array don't change the popup.
		columnWidths = widths.clone();
		applyColumnWidths();
	}

	public void setColumnWidths(int[] widths) {
		setColumns(null, widths);
	}

	public void setHeaderVisible(boolean visible) {
		checkWidget();
		list.setHeaderVisible(visible);
	}

	/**
	 * Expects an entry in columnWidths for each column, which setColumns keeps; packed columns fit
	 * the rows present at the call, and dropDown calls this before each opening.
	 */
	void applyColumnWidths() {
		TableColumn[] columns = list.getColumns();
		for (int i = 0; i < columns.length; i++) {
			if (columnWidths[i] >= 0) columns[i].setWidth(columnWidths[i]);
			else columns[i].pack();
		}
	}

	/** Adds a row showing the text in column 0; its other columns are set on the returned item. */
	public TableItem addItem(String text) {
		checkWidget();
		// A row needs a column to hold its text, so the first row added to an empty list makes one
		// packed column.
		if (list.getColumnCount() == 0) setColumnWidths(new int[] {-1});
		TableItem item = new TableItem(list, SWT.NONE);
		item.setText(0, text);
		// Without items, getItem reads every row's text from the table.
		if (items != null) items = null;
		return item;
	}

	/** Replaces the rows by one per item, showing String.valueOf(item) in column 0. */
	public void setItems(Object[] items) {
		checkWidget();
		if (list.getColumnCount() == 0) setColumnWidths(new int[] {-1});
		list.removeAll();
		list.deselectAll();
		// A copy, so the caller can't change the texts behind the rows later.
		this.items = items.clone();
		if ((list.getStyle() & SWT.VIRTUAL) != 0) {
			// A VIRTUAL table gets only the count and leaves each row to the SetData listeners;
			// getItem answers from items meanwhile.
			list.setItemCount(items.length);
		} else {
			// String.valueOf shows a null item as "null".
			for (Object item : items) new TableItem(list, SWT.NONE).setText(0, String.valueOf(item));
		}
	}

	/** Like setItems(Object[]); sorts the items first, by the comparator or else by the collator, when sort is set. */
	public void setItems(Object[] items, boolean sort) {
		if (sort) {
			// Sorts a copy, leaving the caller's array in its order.
			items = items.clone();
			// Follows Czech order, in which "ch" comes after "h", so "Chrudim" sorts after
			// "Hradec".
			Comparator<Object> byText = (a, b) -> collator.compare(String.valueOf(a), String.valueOf(b));
			Arrays.sort(items, comparator != null ? comparator : byText);
		}
		setItems(items);
	}

	/** The texts of column 0 of all rows. */
	public String[] getItems() {
		checkWidget();
		String[] texts = new String[getItemCount()];
		for (int i = 0; i < texts.length; i++) texts[i] = getItem(i);
		return texts;
	}

	public String getItem(int index) {
		checkWidget();
		// Texts from setItems come first, so VIRTUAL rows not yet shown still have text; an index
		// out of range falls through to the table.
		if (items != null && index >= 0 && index < items.length) return String.valueOf(items[index]);
		return list.getItem(index).getText(0);
	}

	public int getItemCount() {
		checkWidget();
		return list.getItemCount();
	}

	public int getItemHeight() {
		checkWidget();
		return list.getItemHeight();
	}

	/** Index of the first row from start whose column 0 equals the text, or -1. */
	public int indexOf(String text, int start) {
		checkWidget();
		int count = getItemCount();
		// A negative start counts as 0; the match is exact and case-sensitive.
		for (int i = Math.max(start, 0); i < count; i++) {
			if (getItem(i).equals(text)) return i;
		}
		return -1;
	}

	public int indexOf(String text) {
		return indexOf(text, 0);
	}

	public void remove(int start, int end) {
		checkWidget();
		// No row is removed when end lies before start.
		if (end >= start) list.remove(start, end);
		if (items != null) items = null;
	}

	public void removeAll() {
		checkWidget();
		list.removeAll();
		items = null;
		// Unlike remove, this also clears the text.
		editor.setText("");
	}

	public Table getTable() {
		checkWidget();
		return list;
	}

	// ------------------------------------------------------------ selection and text

	/** Chooses the row and shows its text; an index out of range clears the choice. */
	public void select(int index) {
		checkWidget();
		// Clears the choice but keeps the shown text.
		if (index < 0 || index >= getItemCount()) {
			list.deselectAll();
			return;
		}
		String text = getItem(index);
		// chosen before the text changes, so that modify listeners read the new index (as SWT's Combo)
		list.setSelection(index);
		if (!text.equals(editor.getText())) {
			editor.setText(text);
			// With autoComplete on, handleTextEvent does not pass the text's Modify on, so this
			// control's listeners are told here.
			if (autoComplete) notifyListeners(SWT.Modify, new Event());
		}
		// Selecting the whole text lets the next keystroke replace it; showSelection scrolls the
		// list to the row.
		editor.selectAll();
		list.showSelection();
	}

	public int getSelectionIndex() {
		checkWidget();
		return list.getSelectionIndex();
	}

	public String getText() {
		checkWidget();
		return editor.getText();
	}

	/** Shows the text and chooses the row whose column 0 equals it, if there is one. */
	public void setText(String text) {
		checkWidget();
		// An exact match goes through select, which also selects all the text; otherwise the
		// choice is cleared and the text is shown as given.
		int index = indexOf(text, 0);
		if (index >= 0) {
			select(index);
			return;
		}
		list.deselectAll();
		if (!text.equals(editor.getText())) {
			editor.setText(text);
			if (autoComplete) notifyListeners(SWT.Modify, new Event());
		}
	}

	public Point getSelection() {
		checkWidget();
		return editor.getSelection();
	}

	public void setSelection(Point selection) {
		checkWidget();
		editor.setSelection(selection.x, selection.y);
	}

	public void setTextLimit(int limit) {
		checkWidget();
		editor.setTextLimit(limit);
	}

	public void setVisibleItemCount(int count) {
		checkWidget();
		// A negative count is ignored.
		if (count >= 0) visibleItemCount = count;
	}

	/**
	 * Typing completes the text from the search items (null: the rows' texts), choosing the row
	 * at the item's index; upperCase turns the typed text to upper case.
	 */
	public void setAutoComplete(boolean autoComplete, Object[] searchItems, boolean upperCase) {
		checkWidget();
		this.autoComplete = autoComplete;
		// commitText takes index i of the search items as row i.
		this.searchItems = searchItems;
		this.upperCase = upperCase;
	}

	public void setAutoComplete(boolean autoComplete, Object[] searchItems) {
		setAutoComplete(autoComplete, searchItems, false);
	}

	// ------------------------------------------------------------ listeners

	public void addModifyListener(ModifyListener listener) {
		checkWidget();
		addListener(SWT.Modify, new TypedListener(listener));
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		TypedListener typed = new TypedListener(listener);
		// One TypedListener gets both types, so the listener's widgetSelected and
		// widgetDefaultSelected both get their events.
		addListener(SWT.Selection, typed);
		addListener(SWT.DefaultSelection, typed);
	}

	public void addVerifyListener(VerifyListener listener) {
		checkWidget();
		addListener(SWT.Verify, new TypedListener(listener));
	}

	/** Traversal happens in the text; the listener sees it as coming from this control. */
	@Override
	public void addTraverseListener(TraverseListener listener) {
		checkWidget();
		editor.addTraverseListener(new ContextListenerWrapper(this, listener));
	}

	/** SetData listeners fill the rows of the list, and see this control as the event's widget; the others listen to this control. */
	@Override
	public void addListener(int eventType, Listener listener) {
		// Other types, including those the constructor adds, go to the composite itself.
		if (eventType == SWT.SetData) list.addListener(eventType, event -> {
			event.widget = this;
			listener.handleEvent(event);
		});
		else super.addListener(eventType, listener);
	}

	// ------------------------------------------------------------ appearance

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		backgroundColor = color;
		editor.setBackground(color);
	}

	@Override
	public void setForeground(Color color) {
		super.setForeground(color);
		foregroundColor = color;
		editor.setForeground(color);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		editor.setFont(font);
		// The list gets the font too, so the row height that dropDown uses follows it; layout then
		// places the parts again.
		list.setFont(font);
		layout(true);
	}

	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		editor.setToolTipText(text);
		button.setToolTipText(text);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Disabling closes an open popup.
		if (popup != null && !enabled) dropDown(false);
		editor.setEnabled(enabled);
		button.setEnabled(enabled);
	}

	@Override
	public boolean isFocusControl() {
		checkWidget();
		// Counts the popup shell and list as part of the control; dropDown uses this to decide
		// where focus goes.
		if (editor.isFocusControl() || button.isFocusControl() || list.isFocusControl() || popup.isFocusControl()) return true;
		return super.isFocusControl();
	}

	@Override
	public boolean setFocus() {
		checkWidget();
		return editor.setFocus();
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		GC gc = new GC(editor);
		// Example: a text 60 pixels wide with average character width 7 gives 88; with an editor
		// preferring 70 and a button of 20, the width is 108, plus the border on both sides.
		int textWidth = gc.stringExtent(editor.getText()).x + (int) (4 * gc.getFontMetrics().getAverageCharacterWidth());
		gc.dispose();
		Point textSize = editor.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
		Point buttonSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
		int border = getBorderWidth();
		int height = Math.max(textSize.y, buttonSize.y);
		int width = Math.max(textWidth, textSize.x) + buttonSize.x;
		if (wHint != SWT.DEFAULT) width = wHint;
		if (hHint != SWT.DEFAULT) height = hHint;
		return new Point(width + 2 * border, height + 2 * border);
	}

	void internalLayout() {
		// The popup was placed for the old bounds, so it is closed first.
		if (dropped) dropDown(false);
		Rectangle area = getClientArea();
		// The button keeps its preferred width at the full height, and the text takes the rest.
		int buttonWidth = button.computeSize(SWT.DEFAULT, area.height).x;
		editor.setBounds(0, 0, area.width - buttonWidth, area.height);
		button.setBounds(area.width - buttonWidth, 0, buttonWidth, area.height);
	}

	// ------------------------------------------------------------ drop-down

	public void dropDown(boolean drop) {
		if (drop == dropped) return;
		Display display = getDisplay();
		if (!drop) {
			dropped = false;
			popup.setVisible(false);
			// When focus was in the popup's list, it goes back to the text.
			if (!isDisposed() && isFocusControl()) editor.setFocus();
			return;
		}
		// An invisible control is not opened, and dropped stays false.
		if (!isVisible()) return;
		applyColumnWidths();
		Point size = getSize();
		int itemCount = getItemCount();
		// Example: 12 rows with visibleItemCount 5, row height 18, no header and a list border of
		// 1 give a list 92 pixels high and a popup of 94.
		itemCount = itemCount == 0 ? visibleItemCount : Math.min(visibleItemCount, itemCount);
		int listWidth = 0;
		for (TableColumn column : list.getColumns()) listWidth += column.getWidth();
		int listHeight = list.getItemHeight() * itemCount + list.getHeaderHeight() + 2 * list.getBorderWidth();
		Rectangle displayArea = getMonitor().getClientArea();
		// At least as wide as the control; otherwise the columns plus scroll bar and 4 pixels,
		// capped at the monitor width: columns of 150 and a bar of 16 give 170.
		int width = Math.max(size.x, Math.min(listWidth + list.getVerticalBar().getSize().x + 4, displayArea.width));
		// Leaves a one-pixel margin, which the popup's Paint case frames in black.
		list.setBounds(1, 1, width - 2, listHeight);
		int index = list.getSelectionIndex();
		if (index != -1) list.setTopIndex(index);
		// Maps the control's bounds, given relative to its parent, to display coordinates.
		Rectangle parentArea = display.map(getParent(), null, getBounds());
		// Keeps the popup inside the monitor horizontally, moving it left when it would run past
		// the right edge.
		int x = Math.max(displayArea.x, Math.min(parentArea.x, displayArea.x + displayArea.width - width));
		int y = parentArea.y + size.y;
		int height = listHeight + 2;
		// A popup that would pass the bottom of the monitor opens above the control instead, but
		// never above the monitor's top.
		if (y + height > displayArea.y + displayArea.height) y = Math.max(displayArea.y, parentArea.y - height);
		popup.setBounds(x, y, width, height);
		dropped = true;
		popup.setVisible(true);
		// The list takes focus only when the control had it.
		if (isFocusControl()) list.setFocus();
	}

	// ------------------------------------------------------------ event handling

	static boolean isPopupOpen(DataControl control) {
		return control.dropped;
	}

	static void setCommitting(DataControl control, boolean committing) {
		control.committing = committing;
	}

	/** Completes the typed text from the first search item that starts with it, choosing its row. */
	static void commitText(DataControl control, String typed) {
		// A null or empty text completes nothing.
		if (typed == null || typed.length() == 0) return;
		Object[] words = control.searchItems != null ? control.searchItems : control.getItems();
		for (int i = 0; i < words.length; i++) {
			String word = String.valueOf(words[i]);
			// Example: search items {"Brno", "Praha"} and typed "pra" match "Praha" ignoring case,
			// so the text becomes "Praha", row 1 is chosen, and 3 to 5 is selected, so that
			// further typing replaces "ha".
			if (word.regionMatches(true, 0, typed, 0, typed.length())) {
				// Search items may outnumber the rows; a match beyond them chooses no row.
				if (i < control.list.getItemCount()) control.list.setSelection(i);
				if (!word.equals(control.editor.getText())) control.editor.setText(word);
				control.editor.setSelection(typed.length(), word.length());
				return;
			}
		}
	}

	/** Focus handling of the whole control: FocusIn (15) when a part gets it, FocusOut (16) when none of them has it. */
	static void sendKey(DataControl control, int type) {
		if (type == SWT.FocusIn) {
			if (control.hasFocus) return;
			// Entering the control selects the editable text so typing replaces it.
			if (control.editor.getEditable()) control.editor.selectAll();
			control.hasFocus = true;
			Shell shell = control.getShell();
			// Removing before adding keeps the listener and the filter registered once, however
			// often this runs.
			shell.removeListener(SWT.Deactivate, control.listener);
			shell.addListener(SWT.Deactivate, control.listener);
			control.getDisplay().removeFilter(SWT.FocusIn, control.filter);
			control.getDisplay().addFilter(SWT.FocusIn, control.filter);
			control.notifyListeners(SWT.FocusIn, new Event());
		} else if (type == SWT.FocusOut) {
			if (!control.hasFocus) return;
			Control focus = control.getDisplay().getFocusControl();
			// Focus that moved to another part of this control is not a FocusOut.
			if (focus == control.button || focus == control.list || focus == control.editor) return;
			control.hasFocus = false;
			control.getShell().removeListener(SWT.Deactivate, control.listener);
			control.getDisplay().removeFilter(SWT.FocusIn, control.filter);
			control.notifyListeners(SWT.FocusOut, new Event());
		}
	}

	/** The label just before this control among its siblings, which names it. */
	static Label getMnemonicItem(DataControl control) {
		Control[] siblings = control.getParent().getChildren();
		// Starts at 1 because the first child has no sibling before it.
		for (int i = 1; i < siblings.length; i++) {
			if (siblings[i] == control && siblings[i - 1] instanceof Label) return (Label) siblings[i - 1];
		}
		return null;
	}

	/** The text without its mnemonic marks: "&&" stays one "&", a single "&" is dropped. */
	static String formatMnemonic(DataControl control, String text) {
		if (text == null) return null;
		StringBuilder stripped = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Example: "&File" gives "File", "A&&B" gives "A&B", and a trailing "&", as in
			// "Save&", is kept.
			if (c == '&' && i + 1 < text.length()) c = text.charAt(++i);
			stripped.append(c);
		}
		return stripped.toString();
	}

	/** The lower-case letter after a single "&", or 0. */
	static char findMnemonicChar(DataControl control, String text) {
		for (int i = 0; i + 1 < text.length(); i++) {
			if (text.charAt(i) == '&') {
				// Example: "Save && &Exit" gives 'e', since the doubled "&" is skipped; "A&&B"
				// gives 0.
				if (text.charAt(i + 1) != '&') return Character.toLowerCase(text.charAt(i + 1));
				i++;
			}
		}
		return 0;
	}

	/**
	 * Copies only the key, mouse-button and doit fields; callers add x, y or text themselves where
	 * the event needs them.
	 */
	private static Event copy(Event event) {
		Event copy = new Event();
		copy.time = event.time;
		copy.stateMask = event.stateMask;
		copy.character = event.character;
		copy.keyCode = event.keyCode;
		copy.keyLocation = event.keyLocation;
		copy.doit = event.doit;
		copy.detail = event.detail;
		copy.button = event.button;
		copy.count = event.count;
		return copy;
	}

	/** Events of the popup shell. */
	static void handleEditorEvent(DataControl control, Event event) {
		switch (event.type) {
		case SWT.Paint:
			Rectangle bounds = control.list.getBounds();
			event.gc.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_BLACK));
			// Frames the one-pixel margin that dropDown leaves around the list.
			event.gc.drawRectangle(0, 0, bounds.width + 1, bounds.height + 1);
			break;
		case SWT.Close:
			// Vetoing the close keeps the shell for reuse and only hides it.
			event.doit = false;
			control.dropDown(false);
			break;
		}
	}

	/** Events of the list in the popup. */
	static void handleListEvent(DataControl control, Event event) {
		switch (event.type) {
		case SWT.FocusIn:
			sendKey(control, SWT.FocusIn);
			break;
		case SWT.MouseUp:
			// Releasing the left button ends a click choice by closing the popup.
			if (event.button == 1) control.dropDown(false);
			break;
		case SWT.Selection: {
			int index = control.list.getSelectionIndex();
			if (index == -1) return;
			control.select(index);
			Event selection = copy(event);
			control.notifyListeners(SWT.Selection, selection);
			event.doit = selection.doit;
			break;
		}
		case SWT.Traverse:
			// These keys are kept from traversing, so the table handles the arrows and the KeyDown
			// case sees Enter and Escape.
			if (event.detail == SWT.TRAVERSE_RETURN || event.detail == SWT.TRAVERSE_ESCAPE
					|| event.detail == SWT.TRAVERSE_ARROW_PREVIOUS || event.detail == SWT.TRAVERSE_ARROW_NEXT) {
				event.doit = false;
			} else if (event.detail == SWT.TRAVERSE_TAB_NEXT || event.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
				// Tab moves focus as if pressed in the text; detail NONE stops the list's own
				// traversal, and the popup closes only when focus moved.
				event.doit = control.editor.traverse(event.detail);
				event.detail = SWT.TRAVERSE_NONE;
				if (event.doit) control.dropDown(false);
			}
			break;
		case SWT.KeyUp:
			control.notifyListeners(SWT.KeyUp, copy(event));
			break;
		case SWT.KeyDown:
			if (event.character == SWT.ESC) control.dropDown(false);
			// Escape and Alt with Up or Down close the popup; Enter closes it and also sends
			// DefaultSelection.
			if ((event.stateMask & SWT.ALT) != 0 && (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN)) control.dropDown(false);
			if (event.character == SWT.CR) {
				control.dropDown(false);
				control.notifyListeners(SWT.DefaultSelection, copy(event));
			}
			// A listener may have disposed the control, after which it can't send events.
			if (!control.isDisposed()) control.notifyListeners(SWT.KeyDown, copy(event));
			break;
		}
	}

	/** Events of the arrow button. */
	static void handleButtonEvent(DataControl control, Event event) {
		switch (event.type) {
		case SWT.FocusIn:
			sendKey(control, SWT.FocusIn);
			break;
		case SWT.MouseDown:
			control.notifyListeners(SWT.MouseDown, copy(event));
			break;
		case SWT.Selection:
			// Focus goes to the text first, so that dropDown sees the control as focused and moves
			// focus into the list.
			control.editor.setFocus();
			control.dropDown(!control.dropped);
			break;
		}
	}

	/** Events of this control itself. */
	static void handleSelfEvent(DataControl control, Event event) {
		switch (event.type) {
		case SWT.Dispose:
			control.getDisplay().removeFilter(SWT.FocusIn, control.filter);
			// The popup belongs to the shell, not to this composite, so it is disposed here.
			if (control.popup != null && !control.popup.isDisposed()) control.popup.dispose();
			Shell shell = control.getShell();
			if (!shell.isDisposed()) shell.removeListener(SWT.Deactivate, control.listener);
			control.popup = null;
			break;
		case SWT.FocusIn:
			Control focus = control.getDisplay().getFocusControl();
			// Focus given to the composite moves to the list while the popup is open, else to the
			// text; a button or list that already has focus keeps it.
			if (focus == control.button || focus == control.list) return;
			if (control.dropped) control.list.setFocus();
			else control.editor.setFocus();
			break;
		case SWT.Move:
			// The popup was placed for the old position, so moving closes it.
			control.dropDown(false);
			break;
		case SWT.Resize:
			control.internalLayout();
			break;
		}
	}

	/** Events of the text. */
	void handleTextEvent(Event event) {
		switch (event.type) {
		case SWT.FocusIn:
			sendKey(this, SWT.FocusIn);
			break;
		case SWT.DefaultSelection:
			dropDown(false);
			notifyListeners(SWT.DefaultSelection, copy(event));
			break;
		case SWT.KeyDown: {
			Event key = copy(event);
			notifyListeners(SWT.KeyDown, key);
			if (isDisposed()) break;
			// A listener that vetoes the key also keeps the text from handling it.
			event.doit = key.doit;
			if (!event.doit) break;
			if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN) {
				// The arrow keys don't move the caret; Alt with an arrow toggles the popup and a
				// plain arrow moves the choice.
				event.doit = false;
				if ((event.stateMask & SWT.ALT) != 0) {
					dropDown(!dropped);
					break;
				}
				int oldIndex = getSelectionIndex();
				// Example: with no row chosen (-1), either arrow picks row 0; at the last of 10
				// rows, Down stays at 9 and sends no Selection; with no rows, it gives -1, which
				// clears the choice.
				select(event.keyCode == SWT.ARROW_UP ? Math.max(oldIndex - 1, 0) : Math.min(oldIndex + 1, getItemCount() - 1));
				if (oldIndex != getSelectionIndex()) notifyListeners(SWT.Selection, copy(event));
			}
			break;
		}
		case SWT.KeyUp:
			notifyListeners(SWT.KeyUp, copy(event));
			break;
		case SWT.MenuDetect:
			notifyListeners(SWT.MenuDetect, copy(event));
			break;
		case SWT.Modify:
			pendingText = editor.getText();
			if (filterable && pendingText.length() > 0) {
				for (int i = 0; i < getItemCount(); i++) {
					// A case-sensitive prefix search that only scrolls and chooses no row.
					if (getItem(i).startsWith(pendingText)) {
						list.setTopIndex(i);
						break;
					}
				}
			}
			if (autoComplete) {
				committing = false;
			} else {
				// Without autoComplete, a text that no longer equals the chosen row clears the
				// choice before listeners hear of the change, so they see index -1.
				if (list.getSelectionIndex() >= 0 && !getItem(list.getSelectionIndex()).equals(pendingText)) list.deselectAll();
				notifyListeners(SWT.Modify, copy(event));
			}
			break;
		case SWT.MouseDown: {
			Event mouse = copy(event);
			mouse.x = event.x;
			mouse.y = event.y;
			notifyListeners(SWT.MouseDown, mouse);
			// Only a left click on a non-editable text that no listener vetoed toggles the popup;
			// opening it also takes focus.
			if (isDisposed() || !mouse.doit || event.button != 1 || editor.getEditable()) break;
			boolean wasDropped = dropped;
			editor.selectAll();
			if (!wasDropped) setFocus();
			dropDown(!wasDropped);
			break;
		}
		case SWT.MouseUp:
		case SWT.MouseDoubleClick: {
			Event mouse = copy(event);
			mouse.x = event.x;
			mouse.y = event.y;
			notifyListeners(event.type, mouse);
			break;
		}
		case SWT.MouseWheel: {
			// A wheel turn with the popup open goes to the list; when closed, a positive count
			// moves to the previous row, clamped as with the arrow keys.
			if (event.count == 0 || dropped) break;
			event.doit = false;
			int oldIndex = getSelectionIndex();
			select(event.count > 0 ? Math.max(oldIndex - 1, 0) : Math.min(oldIndex + 1, getItemCount() - 1));
			if (oldIndex != getSelectionIndex()) notifyListeners(SWT.Selection, copy(event));
			break;
		}
		case SWT.Verify: {
			Event verify = copy(event);
			verify.text = event.text;
			verify.start = event.start;
			verify.end = event.end;
			notifyListeners(SWT.Verify, verify);
			// Listeners may change the inserted text or veto it; both go back into the text's own
			// event.
			event.text = verify.text;
			event.doit = verify.doit;
			break;
		}
		}
	}
}
