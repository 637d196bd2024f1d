/*
 * Shows one sheet of a ReportDocument as a zoomed bitmap and places a live SWT editor over the
 * selected control. setSheet and refreshSheet read the page size in millimetres and the display
 * DPI. setZoom clamps the zoom and calls createSheetImage, which paints through ReportBlock into
 * zoomedImage, and SheetImagePaintHandler draws that image at offsetX/offsetY. A left click picks
 * a control, showEditor builds a text, combo or check box widget whose handlers write back into
 * the selected ItemTree, and hideEditor commits pending text and disposes the widget.
 * editor.visible gates those handlers while a widget is being filled in.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.sanitka.AppContext;

import java.util.Properties;

public final class FormWindow extends org.eclipse.swt.widgets.Composite {
	private static org.eclipse.swt.graphics.Cursor defaultStyle;

	/**
	 * Index passed to sheet.getElement for the shown sheet; every lookup of the sheet's controls
	 * uses it.
	 */
	public int sheetIndex = 1;

	/**
	 * Page size in millimetres, because dpiX and dpiY hold pixels per millimetre; it stays 10
	 * until setSheet reads the document.
	 */
	double pageWidth = 10.0;

	double pageHeight = 10.0;

	public double zoom = 1.0;

	/**
	 * Pixels per millimetre, which is the display DPI divided by 25.4; at 96 DPI this is about
	 * 3.78.
	 */
	public double dpiX = 1.0;

	public double dpiY = 1.0;

	/**
	 * Cached rendering of the sheet, one pixel larger than the scaled page on each axis;
	 * createSheetImage rebuilds it and the paint handler draws it.
	 */
	org.eclipse.swt.graphics.Image zoomedImage = null;

	/**
	 * Position of the page image inside the window, which centres the page and is never negative;
	 * the click handler subtracts it to get page coordinates.
	 */
	public int offsetX = 0;

	public int offsetY = 0;

	/**
	 * Size of zoomedImage, kept so createSheetImage can decide whether the cached image can be
	 * reused.
	 */
	private int imageWidth = 0;

	private int imageHeight = 0;

	private int lastViewWidth = 0;

	private int lastViewHeight = 0;

	/**
	 * Set whenever a field value changes through an editor or a check box click.
	 */
	public boolean dirty = false;

	/**
	 * Optional receiver for key events on the canvas; FormWindowMouseListener forwards to it only
	 * when it is not null.
	 */
	public org.eclipse.swt.events.KeyListener sheetListener = null;

	ReportDocument sheet = null;

	/**
	 * The item of the shown sheet that owns the editor; setSheet clears it when it is not a child
	 * of the new sheet.
	 */
	public ItemTree selectedControl = null;

	public Database editor = null;
	private static org.eclipse.swt.graphics.Cursor editStyle;

	/**
	 * Handed to ReportBlock as its properties; setZoom reports each entry with a non-empty value
	 * as a missing font and then blanks it, so each name is reported once.
	 */
	private Properties fontOverrides = new Properties();

	public FormWindow(org.eclipse.swt.widgets.Composite container, ReportDocument report,
			int style) {
		super(container, 262144);
		editor = new Database(this, this);
		addKeyListener(new FormWindowMouseListener(this));
		addListener(org.eclipse.swt.SWT.Resize, new FitWindowCommand(this));
		addPaintListener(new SheetImagePaintHandler(this));
		addMouseListener(new FormWindowClickHandler(this));
		setSheet(report, false);
	}

	static {
		// Arrow cursor for combo and check box editors, and I-beam cursor for text fields; both
		// are created on the current display when the class loads.
		defaultStyle = new org.eclipse.swt.graphics.Cursor(org.eclipse.swt.widgets.Display.getCurrent(), 0);
		editStyle = new org.eclipse.swt.graphics.Cursor(org.eclipse.swt.widgets.Display.getCurrent(), 0x13);
	}

	public final void setSheet(ReportDocument report, boolean zoom) {
		// An open editor is hidden before the switch so its pending text is committed to the old
		// sheet, and it is shown again afterwards.
		boolean b = editor != null && editor.widget != null;
		if (b)
			hideEditor();
		sheet = report;
		try {
			// Both sizes default to 100 mm; width comes from the document root and height from the
			// shown element, and a missing item keeps the default.
			pageWidth = 100.0;
			pageHeight = 100.0;
			pageWidth = 100.0;
			pageHeight = 100.0;
			try {
				pageWidth = sheet.root.getItem("width").doubleValue;
			} catch (Exception ex) {
			}
			try {
				pageHeight = sheet.getElement(sheetIndex).getItem("height").doubleValue;
			} catch (Exception ex) {
			}
			dpiX = getDisplay().getDPI().x / 25.4;
			dpiY = getDisplay().getDPI().y / 25.4;
		} catch (Exception ex2) {
			AppContext.logError(ex2, null, "FormWindow#RefreshSheet");
		}
		ItemTree folder = sheet.getElement(sheetIndex);
		// Keeps selectedControl only if it is a direct child of the new sheet's element.
		int index = -1;
		for (int i = 0; i < folder.children.size(); ++i) {
			if (selectedControl == folder.children.get(i)) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			selectedControl = null;
		}
		if (b)
			showEditor();
	}

	/**
	 * True only when "tabstop" is exactly 1; a missing item or any error gives false.
	 */
	private static boolean hasTabStop(ItemTree control) {
		boolean tabStop = false;
		try {
			tabStop = control.getItem("tabstop").intValue == 1;
		} catch (Exception ex) {
		}
		return tabStop;
	}

	/**
	 * Editable means "visible" is not 2, "enabled" is 1 and the class is one of three names,
	 * compared ignoring case. Any exception, including a null control, gives false, which
	 * showEditor relies on when nothing is selected.
	 */
	public static boolean isEditable(ItemTree control) {
		try {
			if (control.getItem("visible").intValue == 2)
				return false;
			if (control.getItem("enabled").intValue != 1)
				return false;
			if (control.getItem("class").stringValue.equalsIgnoreCase("Text field"))
				return true;
			if (control.getItem("class").stringValue.equalsIgnoreCase("Combo box"))
				return true;
			if (control.getItem("class").stringValue.equalsIgnoreCase("Check box"))
				return true;
			return false;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Searches from ctrl's index, or from the last index when ctrl is not found, so a forward
	 * search then starts at 0. With 4 children and ctrl at 2, a forward search checks 3, 0, 1 and
	 * then 2, so ctrl itself is checked last and can be returned. The result is null for an empty
	 * sheet or when no child qualifies.
	 */
	public final ItemTree findNextControl(ItemTree ctrl, boolean forward) {
		ItemTree folder = sheet.getElement(sheetIndex);
		int initialIndex = folder.children.size() - 1;
		for (int i = 0; i < folder.children.size(); ++i) {
			if (ctrl == folder.children.get(i)) {
				initialIndex = i;
				break;
			}
		}
		int step = forward ? 1 : -1;
		int index = initialIndex;
		if (folder.children.size() > 0) {
			do {
				index += step;
				if (index >= folder.children.size())
					index = 0;
				if (index < 0)
					index = folder.children.size() - 1;
				ItemTree candidate = folder.children.get(index);
				if (hasTabStop(candidate) && isEditable(candidate))
					return candidate;
			} while (index != initialIndex);
		}
		return null;
	}

	public final void showEditor() {
		// Any earlier widget is committed and disposed first, so at most one editor exists.
		hideEditor();
		if (!isEnabled()) {
			return;
		}
		// A selection that cannot be edited moves forward to the next editable tab stop.
		if (!isEditable(selectedControl)) {
			ItemTree next = findNextControl(selectedControl, true);
			if (next != null)
				selectedControl = next;
		}
		if (isEditable(selectedControl)) {
			// While editor.visible is false, the change handlers ignore events raised by filling in the
			// widget.
			editor.visible = false;
			editor.widthPadding = 0;
			// Bordered style by default; "text align" 1 gives a centred field and 2 a
			// right-aligned one, and "limit to list" 1 makes a combo read-only.
			int style = 2048;
			try {
				int alignment = selectedControl.getItem("text align").intValue;
				if (alignment == 1)
					style = 0x1000800;
				if (alignment == 2)
					style |= 0x20000;
			} catch (Exception ex) {
			}
			try {
				int strictUseList = selectedControl.getItem("limit to list").intValue;
				if (strictUseList == 1)
					style |= 8;
			} catch (Exception ex2) {
			}
			org.eclipse.swt.widgets.Control wc;
			if (selectedControl.getItem("class").stringValue.equalsIgnoreCase(
					"Combo box")) {
				org.eclipse.swt.widgets.Combo cc = new org.eclipse.swt.widgets.Combo(
						this, style | 0x4);
				wc = cc;
				cc.setVisible(false);
				try {
					int maxLength = TypedValue.getNumberOr(
							selectedControl.getItem("number of characters"), -1);
					if (maxLength > 0)
						cc.setTextLimit(maxLength);
				} catch (Exception ex3) {
				}
				cc.setSelection(new org.eclipse.swt.graphics.Point(0, 99999));
				cc.addModifyListener(new EditComboChangeHandler(this));

				// Items are separated by ';' and may be enclosed in double quotes
				String rowSource = selectedControl.getItem("row source").stringValue;
				// Example: a;"b;c";d yields the items a, b;c and d. A quoted item runs to its
				// closing quote, and the scan then skips to the next ';'. A trailing ';' adds an
				// empty item, because the loop ends without producing one.
				int i = 0;
				int pos = 0;
				while (i < rowSource.length()) {
					if (rowSource.charAt(i) == '"') {
						i++;
						while ((i + pos < rowSource.length())
								&& (rowSource.charAt(i + pos) != '"'))
							++pos;
					} else {
						while ((i + pos < rowSource.length())
								&& (rowSource.charAt(i + pos) != ';'))
							++pos;
					}
					cc.add(rowSource.substring(i, i + pos));
					while ((i + pos < rowSource.length())
							&& (rowSource.charAt(i + pos) != ';'))
						++pos;
					i += pos + 1;
					pos = 0;
				}
				if (rowSource.endsWith(";"))
					cc.add("");
				cc.setText(selectedControl.getItem("text").stringValue);
				wc.setCursor(defaultStyle);
			} else if (selectedControl.getItem("class").stringValue.equalsIgnoreCase(
					"Check box")) {
				org.eclipse.swt.widgets.Button cc = new org.eclipse.swt.widgets.Button(this, style | 32);
				wc = cc;
				cc.setSelection(selectedControl.getItem("value").intValue != 0);
				cc.addSelectionListener(new EditCheckBoxHandler(this));
				wc.setCursor(defaultStyle);
			} else {
				try {
					// "type" 1 makes a multi-line field and 2 a password field.
					int type = selectedControl.getItem("type").intValue;
					if (type == 1)
						style |= 2;
					if (type == 2)
						style |= 4194304;
				} catch (Exception ex4) {
				}
				org.eclipse.swt.widgets.Text cc = new org.eclipse.swt.widgets.Text(this, style);
				wc = cc;
				cc.setVisible(false);
				cc.setText(selectedControl.getItem("text").stringValue);
				try {
					int maxLength = TypedValue.getNumberOr(
							selectedControl.getItem("number of characters"), -1);
					if (maxLength > 0)
						cc.setTextLimit(maxLength);
				} catch (Exception ex5) {
				}
				cc.setSelection(0, 99999);
				// The text listener is also stored on the editor.
				cc.addModifyListener(editor.minBounds = new TextChangeListener(this));
				wc.setCursor(editStyle);
			}
			// The colour is packed as 0xRRGGBB, with the default 0xffff00 giving red 255, green
			// 255 and blue 0.
			int backgroundColor = TypedValue.getNumberOr(sheet.root.getItem(
					"enter background color"), 0xffff00);

			org.eclipse.swt.graphics.Color wb = new org.eclipse.swt.graphics.Color(getDisplay(),
					backgroundColor / 65536 & 255, backgroundColor / 256 & 255,
					backgroundColor & 255);
			wc.setBackground(wb);
			wb.dispose();
			try {
				editor.applyFieldRules(wc, selectedControl);
			} catch (Exception ex6) {
			}
			// The widget is read from editor.widget rather than from wc. Its key events, and those
			// of its label, go to EventForwarder, and traversal goes to KeyFilter; any failure
			// leaves it hidden.
			try {

				org.eclipse.swt.widgets.Control control = editor.widget;
				EventForwarder forwarder = new EventForwarder(this);
				control.addKeyListener(forwarder);
				if (editor.labelWidget != null)
					editor.labelWidget.addKeyListener(forwarder);
				control.addTraverseListener(new KeyFilter(this));
				control.setVisible(true);
			} catch (Exception ex7) {
			}
			// Set only once the widget is complete, so the change handlers act only on user edits.
			editor.visible = true;
		}
	}

	/**
	 * With nothing changed, only the pending listener is dropped. Otherwise a pending
	 * ModifyListener is fed a synthetic event for the widget, so the last text is stored before
	 * the image is rebuilt.
	 */
	public final void stopEdit() {
		try {
			if (editor == null)
				return;
			if (!editor.dirty) {
				editor.maxBounds = null;
				return;
			}
			if (editor.maxBounds != null) {
				org.eclipse.swt.widgets.Event evt = new org.eclipse.swt.widgets.Event();
				evt.widget = editor.widget;
				org.eclipse.swt.events.ModifyEvent pce = new org.eclipse.swt.events.ModifyEvent(evt);
				editor.maxBounds.modifyText(pce);
				editor.maxBounds = null;
			}

			createSheetImage();
			redraw();
		} catch (Exception ex7) {
			AppContext.logError(ex7, null, "FormWindow#stopEdit");
		}
	}

	public final void hideEditor() {
		try {

			// Committing must come before dispose, since the text is read from the widget; the
			// label widget is disposed only when a main widget exists.
			stopEdit();
			org.eclipse.swt.widgets.Control control = editor.widget;
			org.eclipse.swt.widgets.Control secondaryControl = editor.labelWidget;
			if (control != null) {
				editor.applyFieldRules(null, null);
				control.dispose();
				if (secondaryControl != null) {
					secondaryControl.dispose();
				}
			}
		} catch (Exception ex7) {
			AppContext.logError(ex7, null, "FormWindow#hideEditor");
		}
	}

	/**
	 * Returns false; callers in this package call it without using the result.
	 */
	public static boolean supportsEditing() {
		return false;
	}

	/**
	 * The sheet as drawn on the canvas: its offset and its size in pixels at the current zoom.
	 */
	public final org.eclipse.swt.graphics.Rectangle getPageSize() {
		return new org.eclipse.swt.graphics.Rectangle(offsetX, offsetY, (int) (zoom * dpiX * pageWidth),
				(int) (zoom * dpiY * pageHeight));
	}

	/**
	 * True while a control of the sheet is selected, so its editor belongs on the canvas.
	 */
	public final boolean isEditorVisible() {
		return selectedControl != null;
	}

	public final void setZoom(double newZoom) {
		try {
			// Clamped to 0.05..2.0, so a request for 3.0 gives 2.0.
			zoom = newZoom;
			if (zoom < 0.05) {
				zoom = 0.05;
			}
			if (zoom > 2.0) {
				zoom = 2.0;
			}
			createSheetImage();
			redraw();

		} catch (Exception ex7) {
			AppContext.logError(ex7, null, "FormWindow#SetZoom");
		}
		try {
			Object[] keys = fontOverrides.keySet().toArray();
			for (int i = 0; i < keys.length; ++i) {
				String s = fontOverrides.getProperty((String) keys[i]);
				if (s.length() > 0) {
					// The parent is cast to Shell; if it is not one, the exception is logged and
					// the remaining entries are not reported.
					org.eclipse.swt.widgets.MessageBox dlg = new org.eclipse.swt.widgets.MessageBox(
							(org.eclipse.swt.widgets.Shell) getParent(), 0x10028);
					dlg.setText("Error");
					dlg.setMessage((String) keys[i] + " font not found.");
					fontOverrides.setProperty((String) keys[i], "");
					dlg.open();
				}
			}
		} catch (Exception ex7) {
			AppContext.logError(ex7, null, "FormWindow#SetZoom");
		}
	}

	/**
	 * The cached image is reused unless the client area has grown beyond it or the scaled sheet
	 * size has changed, so a smaller window keeps the larger image.
	 */
	public final void createSheetImage() {
		try {
			org.eclipse.swt.graphics.Rectangle clientRect = getClientArea();
			if (zoomedImage != null) {
				if ((clientRect.width > imageWidth) || (clientRect.height > imageHeight)
						|| (1 + (int) (zoom * dpiX * pageWidth) != imageWidth)
						|| (1 + (int) (zoom * dpiY * pageHeight) != imageHeight)) {
					zoomedImage.dispose();
					zoomedImage = null;
				}
			}
			if (zoomedImage == null) {
				// Example: zoom 1, dpiX 3.78 and a width of 210 mm give 1 + 793 = 794 pixels. The
				// offsets centre the image in the whole widget size and fall back to 0 when the
				// image is larger.
				imageWidth = 1 + (int) (zoom * dpiX * pageWidth);
				imageHeight = 1 + (int) (zoom * dpiY * pageHeight);
				int viewWidth = getSize().x;
				int viewHeight = getSize().y;
				offsetX = ((viewWidth - imageWidth) / 2);
				if (offsetX < 0)
					offsetX = 0;
				offsetY = ((viewHeight - imageHeight) / 2);
				if (offsetY < 0)
					offsetY = 0;
				zoomedImage = new org.eclipse.swt.graphics.Image(
						org.eclipse.swt.widgets.Display.getCurrent(), imageWidth, imageHeight);
			}
			org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(zoomedImage);
			try {
				// The sheet's bounds come from the root width and the element height, with 1.0
				// when an item is missing.
				ItemTree clonedSheet = sheet.getElement(sheetIndex);
				clonedSheet.boundRight = 1.0;
				try {
					clonedSheet.boundRight = sheet.root.getItem("width").doubleValue;
				} catch (Exception ex7) {
				}
				clonedSheet.boundBottom = 1.0;
				try {
					clonedSheet.boundBottom = clonedSheet.getItem("height").doubleValue;
				} catch (Exception ex7) {
				}
				ReportBlock master = new ReportBlock(null, clonedSheet,
						0, 0.0, 0.0, clonedSheet.boundBottom,
						0.0, 0.0, 0.0, 0.0);
				master.properties = fontOverrides;
				// Each child gets its position and size from "left", "top", "width" and "height";
				// boundRight and boundBottom hold sizes, not edges. "visible" 2 hides a child, and
				// editable children get the "enter border color" (default 0xff) as depth.
				for (int i = 0; i < clonedSheet.children.size(); ++i) {
					ItemTree folder = clonedSheet.children.get(i);
					folder.boundTop = 0.0;
					folder.boundLeft = 0.0;
					folder.boundBottom = 1.0;
					folder.boundRight = 1.0;
					folder.visible = true;
					int vis = 0;
					try {
						vis = folder.getItem("visible").intValue;
					} catch (Exception ex3) {
					}
					if (vis == 2)
						folder.visible = false;
					try {
						folder.boundLeft = folder.getItem("left").doubleValue;
					} catch (Exception ex3) {
					}
					try {
						folder.boundTop = folder.getItem("top").doubleValue;
					} catch (Exception ex3) {
					}

					try {
						folder.boundRight = folder.getItem("width").doubleValue;
					} catch (Exception ex3) {
					}
					try {
						folder.boundBottom = folder.getItem("height").doubleValue;
					} catch (Exception ex3) {
					}

					folder.enabled = isEditable(folder);
					if (folder.enabled) {
						folder.depth = TypedValue.getNumberOr(sheet.root.getItem(
								"enter border color"), 0xff);
					}
				}
				// Painting starts at the image origin, with a scale of pixels per millimetre on
				// each axis.
				master.paint(gc, 0.0, 0.0, zoom * dpiX, zoom * dpiY, isEnabled());
				master.skipBlock = null;
				master.block = null;

			} finally {
				gc.dispose();
			}
		} catch (Exception ex) {
			AppContext.logError("CreateSheetImage()", ex);
		}
	}

	/**
	 * Re-reads the page size and DPI like setSheet but leaves the editor and selection alone;
	 * setZoom(zoom) re-applies the clamp and rebuilds the image.
	 */
	public final void refreshSheet() {
		try {

			pageWidth = 100.0;
			pageHeight = 100.0;
			pageWidth = 100.0;
			pageHeight = 100.0;
			try {
				pageWidth = sheet.root.getItem("width").doubleValue;
			} catch (Exception ex) {
			}
			try {
				pageHeight = sheet.getElement(sheetIndex).getItem("height").doubleValue;
			} catch (Exception ex) {
			}
			dpiX = getDisplay().getDPI().x / 25.4;
			dpiY = getDisplay().getDPI().y / 25.4;
			setZoom(zoom);
		} catch (Exception ex) {
			AppContext.logError(ex, null, "FormWindow#RefreshSheet");
		}
	}
}
