/*
 * Shows a ReportDocument in an SWT window as the pages it will print, with paging, zoom, printer
 * choice and printing. open() builds the toolbar, the bottom navigation bar and a scrolling
 * canvas. It then calls enterPrintMode, which measures the printer page in millimetres and has
 * ReportBlock.layoutPages fill sheets with positioned blocks, and runs the event loop until the
 * shell is disposed. Paging (displaySheet), zooming (setZoom) and fitting (cmdFitWidth,
 * cmdFitWindow) all end in drawSheet. drawSheet fills field texts and paints the blocks of
 * currentPage into backBuffer. These methods share zoom, pixelsPerMmX/Y, pageWidth/pageHeight,
 * currentPage, pageCount and pagesPerSheet, so the widgets must exist before enterPrintMode or any
 * redraw runs.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.icons.BlueFrameIcon;
import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.icons.LeftArcIcon;
import cz.jalrofen.icons.LeftTriangleIcon;
import cz.jalrofen.icons.GrayShadedIcon;
import cz.jalrofen.icons.RightArcIcon;
import cz.jalrofen.icons.RightTriangleIcon;
import cz.jalrofen.icons.WaitDisabledIcon;
import cz.jalrofen.icons.WaitIcon;
import cz.jalrofen.icons.XpmIconEight;
import cz.jalrofen.icons.XpmIconFive;
import cz.jalrofen.icons.XpmIconNine;
import cz.jalrofen.icons.XpmIconSix;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.lib.dialog.ConfigDialog;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.ui.HistoryCombo;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.report.PrintJobDialog;

import java.util.ArrayList;
import java.util.Properties;

// display preview window for print report
public final class PrintPreview {
   /**
    * True only when the two-argument constructor is used; open() adds the CSV export button only
    * when it is set.
    */
   private final boolean named;
   /**
    * Title given to the two-argument constructor; null when the window is created without one.
    */
   final String title;

   // cursors and colors used by this window
   static org.eclipse.swt.graphics.Color bufferPaint = new org.eclipse.swt.graphics.Color(org.eclipse.swt.widgets.Display.getDefault(), 0, 0, 0);
   /**
    * Cursor built from the icon's image data with its hotspot at 0,0, on the loading thread's
    * display. cmdFitWidth sets it in preview mode; fitWindowIcon below is set the same way by
    * cmdFitWindow.
    */
   private static org.eclipse.swt.graphics.Cursor fitWidthIcon = new org.eclipse.swt.graphics.Cursor(org.eclipse.swt.widgets.Display.getCurrent(), WaitDisabledIcon.getImage().getImageData(), 0, 0);
   private static org.eclipse.swt.graphics.Cursor fitWindowIcon = new org.eclipse.swt.graphics.Cursor(org.eclipse.swt.widgets.Display.getCurrent(), WaitIcon.getImage().getImageData(), 0, 0);
   private static org.eclipse.swt.graphics.Cursor pageIcon;
   private static org.eclipse.swt.graphics.Cursor sheetIcon;
   private static org.eclipse.swt.graphics.Cursor printIcon;

   // data for this window
   ReportDocument document = null;
   /**
    * Starts from ConfigDialog.defaultPrinter and is replaced by choosePrinter. enterPrintMode
    * writes the document's fixed orientation straight into this object.
    */
   private org.eclipse.swt.printing.PrinterData printerData = ConfigDialog.defaultPrinter;
   /**
    * When true, printDocument asks for a printer first. open() reads it only while building the
    * toolbar, so it must be set before open() to get the printer-settings button.
    */
   public boolean promptOrientation = false;
   /**
    * Passed to PrintJobDialog as its collate flag.
    */
   private boolean includeAllPages = true;
   private boolean busy = false;
   /**
    * Passed to PrintJobDialog as printOddPages.
    */
   public boolean printSelectionOnly = false;
   private boolean dirty = false;
   /**
    * Element shown in the form modes. In mode 1 its block is skipped when painting.
    */
   public ItemTree currentObject = null;

   // gui objects for this window
   public org.eclipse.swt.widgets.Shell shell = null;
   private org.eclipse.swt.widgets.CoolBar scrolledArea = null;
   private org.eclipse.swt.widgets.Composite toolbarPanel = null;
   private org.eclipse.swt.layout.FormData layoutData = null;
   org.eclipse.swt.widgets.Canvas previewCanvas = null;
   public org.eclipse.swt.widgets.Composite canvas = null;
   private HistoryCombo splitter = null;
   org.eclipse.swt.widgets.Combo zoomCombo = null;
   private org.eclipse.swt.widgets.Composite navigationBar = null;
   private org.eclipse.swt.widgets.Button prevButton = null;
   private org.eclipse.swt.widgets.Button nextButton = null;
   org.eclipse.swt.widgets.Text pageSpinner = null;
   private org.eclipse.swt.widgets.Label pageCountLabel = null;
   private org.eclipse.swt.widgets.Button firstButton = null;
   private org.eclipse.swt.widgets.Button lastButton = null;
   org.eclipse.swt.widgets.ScrollBar horizontalScrollBar = null;
   org.eclipse.swt.widgets.ScrollBar verticalScrollBar = null;

   /**
    * 3 is the print preview set by enterPrintMode; drawSheet treats 1 and 2 as form modes. open()
    * always switches to 3, so the initial 2 only matters before that.
    */
   public int viewMode = 2;

   /**
    * Toolbar height in pixels. Buttons are buttonSize-10 square and spaced buttonSize-8 apart, so
    * 32 gives 22-pixel buttons on a 24-pixel step.
    */
   private int buttonSize = 32;
   /**
    * Choices offered by the zoom combo; setZoom writes its own percentage text, which need not be
    * one of them.
    */
   private String[] zoomLevels = new String[] {"200%", "150%", "120%", "100%", "75%", "50%", "25%"};
   /**
    * One-based element index used by the form modes. drawSheet reuses it as its loop counter, so
    * its value changes on every redraw.
    */
   public int pageIndex = 1;
   /**
    * Printable page size in whole millimetres, set by enterPrintMode from the printer; 10.0 until
    * then.
    */
   private double pageWidth = 10.0;
   private double pageHeight = 10.0;
   /**
    * Scale factor where 1.0 means 100%; setZoom keeps it between 0.05 and 2.0.
    */
   public double zoom = 1.0;
	/**
	 * Screen pixels per millimetre, DPI / 25.4, recomputed by refreshSheet; 96 DPI gives about
	 * 3.78.
	 */
	public double pixelsPerMmX = 1.0;
	public double pixelsPerMmY = 1.0;
	/**
	 * One-based printed page shown in preview mode; enterPrintMode and displaySheet keep it within
	 * 1..pageCount.
	 */
	public int currentPage = 1;
	/**
	 * Number of printed pages, including the extra pages side by side when the report is wider
	 * than one page.
	 */
	int pageCount = 1;
   /**
    * Number of page widths one report row needs; at least 1 after enterPrintMode.
    */
   private int pagesPerSheet = 1;
	/**
	 * 'w' after fit-to-width, 'n' after fit-to-window.
	 */
	char fitMode = 'w';
   /**
    * Offscreen image that drawSheet paints into. It is only replaced when the view grows past
    * bufferWidth/bufferHeight, so shrinking keeps the larger image.
    */
   org.eclipse.swt.graphics.Image backBuffer = null;
   private int bufferWidth = 0;
   private int bufferHeight = 0;
	/**
	 * ReportBlock objects produced by layoutPages. drawSheet stops at the first block whose page
	 * is past the current one, so it relies on this list being in page order.
	 */
	ArrayList sheets = new ArrayList();
	/**
	 * Font name mapped to a message. It is filled during layout and painting, and setZoom shows
	 * one box for each non-empty value and then blanks it.
	 */
	public Properties fontErrors = new Properties();

   static {
      // Stock cursors are created on the loading thread's display; pageIcon, sheetIcon and
      // printIcon keep references to three of them.
      new org.eclipse.swt.graphics.Cursor(org.eclipse.swt.widgets.Display.getCurrent(), 2);
      new org.eclipse.swt.graphics.Cursor(org.eclipse.swt.widgets.Display.getCurrent(), 0);
      new org.eclipse.swt.graphics.Cursor(org.eclipse.swt.widgets.Display.getCurrent(), 5);
      pageIcon = new org.eclipse.swt.graphics.Cursor(org.eclipse.swt.widgets.Display.getCurrent(), 9);
      sheetIcon = new org.eclipse.swt.graphics.Cursor(org.eclipse.swt.widgets.Display.getCurrent(), 7);
      printIcon = new org.eclipse.swt.graphics.Cursor(org.eclipse.swt.widgets.Display.getCurrent(), 6);
      new org.eclipse.swt.graphics.Cursor(org.eclipse.swt.widgets.Display.getCurrent(), 8);
      new org.eclipse.swt.graphics.Cursor(org.eclipse.swt.widgets.Display.getCurrent(), 19);
   }
   
   /**
    * Unnamed preview: no title, and no CSV export button.
    */
   public PrintPreview(ReportDocument document) {
      new org.eclipse.swt.graphics.Point(0, 0);
      this.document = document;
      named = false;
      title = null;
   }
   
   /**
    * Named preview: named becomes true, so open() adds the CSV export button.
    */
   public PrintPreview(ReportDocument document, String title) {
      new org.eclipse.swt.graphics.Point(0, 0);
      this.document = document;
      named = true;
      this.title = title;
   }
   
   // show given object (or the element of the current page) at the current zoom
   private void displayObject(ItemTree obj) {
      // A null obj falls back to the element at pageIndex. setZoom with the unchanged zoom then
      // redraws through drawSheet. Errors are shown by AppContext.showError rather than thrown.
      try {
         currentObject = obj;
			if (currentObject == null) currentObject = document.getElement(pageIndex);
			setZoom(zoom);
      } catch (Exception e) {
      	AppContext.showError(e, shell, "FormWindow#displayObject#obj");
      }
   }
   
   // fill in fields on page from print recordset for sheet=n
   public final void displaySheet(int n) {
      try {
         // n is clamped into 1..max. max is pageCount in preview mode and the element count
         // otherwise, so n=0 becomes 1 and n=9 with 5 pages becomes 5; with max 0, n ends at 0.
         if (n <= 0) n = 1;
			final int max = (viewMode == 3) ? pageCount : this.document.getElementCount();
			if (n > max) n = max;
			if (viewMode == 3) {
				currentPage = n;
				// The page box shows the number, and the label shows "z " followed by the page
				// count.
				pageSpinner.setText("" + currentPage);
				pageCountLabel.setText("z " + pageCount); 
			} else {
				// In the form modes currentObject is reloaded only when the page actually changes;
				// otherwise the current selection is kept.
				if (pageIndex != n) {
					pageIndex = n;
					currentObject = this.document.getElement(pageIndex);
				}
				if (currentObject == null) currentObject = this.document.getElement(pageIndex);
				displayObject(currentObject);
			}
      	// Recomputes screen DPI, redraws through setZoom and updates the enabled state of the four
      	// navigation buttons.
      	refreshSheet();
      } catch (Exception e) {
      	AppContext.showError(e, shell, "FormWindow#displaySheet");
      }
   }

   // switches the window to print preview (viewMode = 3) and lays out the report pages for the chosen printer
   private void enterPrintMode() {
   	// Any failure here, including a printer that cannot be opened, is swallowed without a message,
   	// and the fields stay as far as they were set.
   	try {
      	viewMode = 3;
      	previewCanvas.setBackground(org.eclipse.swt.widgets.Display.getCurrent().getSystemColor(18));
      	// Sizes the first column of the bottom bar to the navigation bar's current width.
      	splitter.setColumnWidths(new int[] { navigationBar.getSize().x, -1 });

      	// The document root's "print orientation" fixes the page: 1 forces portrait and 2
      	// landscape. Any other or missing value leaves printerData as chosen.
      	int orientation = 0;
      	try {
      		orientation = document.root.getItem("print orientation").intValue;
      	} catch (Exception ex) {}
      	if (orientation == 1) printerData.orientation = org.eclipse.swt.printing.PrinterData.PORTRAIT;
      	if (orientation == 2) printerData.orientation = org.eclipse.swt.printing.PrinterData.LANDSCAPE;
      	// The Printer is created only to read its DPI, bounds and name, and is disposed before
      	// layout starts.
      	org.eclipse.swt.printing.Printer printer = new org.eclipse.swt.printing.Printer(printerData);
   		org.eclipse.swt.graphics.Point paperSize = printer.getDPI();
   		org.eclipse.swt.graphics.Rectangle paperRect = printer.getBounds();
   		// Dots per millimetre from DPI. At 600 DPI that is 23.62, so a bounds width of 4960 dots
   		// rounds to 210 mm.
   		double paperSizeX = ((double)paperSize.x) / 25.4;
   		double paperSizeY = ((double)paperSize.y) / 25.4;

   		pageWidth = Math.round(paperRect.width / paperSizeX );
   		pageHeight = Math.round(paperRect.height / paperSizeY);

   		// set center page option based on printer name
   		// replace any ' ' by '_' in printer name
   		String printerName = printer.getPrinterData().name.toUpperCase();
   		String oldc = " ";
   		String newc = "_";
   		printerName = new String(printerName);
   		int i = 0;
   		// Each pass replaces the first remaining space, and the loop ends once indexOf finds none.
   		while((i=printerName.indexOf(oldc)) >= 0) {
   			printerName = printerName.substring(0,i) + newc + printerName.substring(i + oldc.length());
   		}
   		// exists manual setting for center each page?
   		printer.dispose();
   		boolean autoCenter = false;
   		// Centering is on only when setting "CENTER_<name>" equals "1" in any case. A null from
   		// getString throws here, and the catch keeps false.
   		try {
   			autoCenter = AppInfo.service.getString("CENTER_"+printerName, null).equalsIgnoreCase("1");
   		} catch (Exception ex) {}

      	// Fills sheets with blocks laid out for the page size and returns the number of vertical
      	// pages; missing fonts are recorded in fontErrors.
      	pageCount = ReportBlock.layoutPages(canvas.getDisplay(), sheets, this.document, pageWidth, pageHeight, -1, -1, -1, -1, autoCenter, fontErrors) ;

   		// if the report is wider than one page, count how many pages are needed side by side:
   		// the page shift is block(0).marginTop (right bound) - block(0).shiftX (left bound)
   		double deltaPageSize = pageWidth; // page shift every column
   		// The defaults of one page width and width 1.0 give one column when sheets is empty or its
   		// first block lacks the fields.
   		double fullReportWidth = 1.0; // full width of report for one column set
   		pagesPerSheet = 1;
   		try {
	   		deltaPageSize = ((ReportBlock)(sheets.get(0))).marginTop - ((ReportBlock)(sheets.get(0))).shiftX;
   		} catch (Exception ex) {}
   		try {
	   		fullReportWidth = ((ReportBlock)(sheets.get(0))).fullWidth;
   		} catch (Exception ex) {}
   		// Counts columns by subtracting the page shift. With shift 190 and full width 500: 500
   		// becomes 310 (2 columns), then 120 (3), then the loop stops, so pagesPerSheet is 3.
   		while (fullReportWidth > deltaPageSize) {
   			fullReportWidth -= deltaPageSize;
   			pagesPerSheet++;
   		}

   		// Every vertical page gets pagesPerSheet printed pages, so 4 pages at 3 columns give 12.
   		// currentPage is then clamped into 1..pageCount.
   		this.pageCount *= pagesPerSheet;
			if (this.currentPage > this.pageCount) this.currentPage = this.pageCount;
			if (this.currentPage <= 0) this.currentPage = 1;
	
			// Redraws and sets the button states before the page box and count label are updated.
			this.refreshSheet();
			pageSpinner.setText("" + currentPage);
			pageCountLabel.setText("z " + pageCount); 
	
   		// Children of the navigation bar are redrawn so their new enabled states show.
   		for (i = 0; i < navigationBar.getChildren().length; i++) {
   			navigationBar.getChildren()[i].redraw();
   		}
   	} catch (Exception ex) {}
   }

   // return true if item has data source field non empty (can be expression)
   public static boolean hasDataSource(ItemTree obj) {
   	// False when "data source" is empty, and also when the item or its string is missing, because
   	// the resulting exception is caught.
   	try {
   		if (obj.getItem("data source").stringValue.length() <= 0) return false;
   		return true;
   	} catch (Exception ex) {}
   	return false;
   }

   // return true if item is a visible and enabled text field, combo box or check box
   private static boolean isEditableField(ItemTree obj) {
   	// Hidden (visible 2) or not enabled exactly 1 gives false. Otherwise the class must match
   	// "Text field", "Combo box" or "Check box" ignoring case. Missing items give false.
   	try {
      	if (obj.getItem("visible").intValue == 2) return false;
      	if (obj.getItem("enabled").intValue != 1) return false;
   		if (obj.getItem("class").stringValue.equalsIgnoreCase("Text field")) return true;
   		if (obj.getItem("class").stringValue.equalsIgnoreCase("Combo box")) return true;
   		if (obj.getItem("class").stringValue.equalsIgnoreCase("Check box")) return true;
   		return false;
   	} catch (Exception ex) {}
   	return false;
   }

   // fill in obj.children sub-fields texts (obj not necessarily in document structure, just for print preview)
   // values of data sources are taken from recordsetRow children matched by name
   private boolean fillFieldTexts(ItemTree obj, ItemTree recordsetRow) {
   	// The element's "type" decides the treatment, defaulting to 1 (body). Only children with a
   	// data source are touched. The method returns false on every path.
   	try {
      	int pageType = 1;
   		try {
   			pageType = TypedValue.getNumberOr( obj.getItem("type"), 1 );
   		} catch (Exception ex) {}

         // scan all children of sheet and update values
   		for (int i = 0; i < obj.children.size(); i++) {
   			ItemTree child = (ItemTree)obj.children.get(i);         
   			if (!PrintPreview.hasDataSource(child)) continue;
   			String ds = child.getItem("data source").stringValue;
   			if (ds == null) {
   				ds = "";
   			}
   			//  page type is not body, recalculate each expression
   			if (pageType != 1) child.expanded = false;
   
   			// The value is copied from the first child of recordsetRow whose "name" equals the
   			// data source. With a null row or no match the value is left as it was, but the child
   			// is still marked expanded.
   			if (!child.expanded && !ds.isEmpty()) {
   				try {
   					if (recordsetRow != null) {
   						for (int j = 0; j < recordsetRow.children.size(); j++) {
   							ItemTree field = (ItemTree)recordsetRow.children.get(j);
   							if (field.getItem("name").stringValue.equals(ds)) {
   								child.value = field.getItem("text").stringValue;
   								break;
   							}
   						}
                  }
   				} catch (Exception ex1) {
   					// A failed lookup shows the exception message in braces as the field value.
   					child.value = ("{" + ex1.getMessage()) + "}";
   				}

   				child.expanded = true;
   			}
   			// The page-number source is set on every call regardless of expanded, from the
   			// element's order and pageCount; order 3 of 12 gives "Stránka 3/12".
   			if (ds.equals("Stranka_PAGE/PAGES()")) child.value = "Stránka " + obj.order + "/" + pageCount;
				try {
					// The value is mirrored into the child's "text" item; a null value throws here
					// and leaves the text unchanged.
					child.getItem("text").stringValue = child.value.toString();
	         } catch (Exception ex) {}
   		}
   		return false;
   	} catch (Exception ex) {}
   	return false;
   }

   /**
    * Opens the print dialog preset with printerData. Cancel returns false and keeps the old
    * printer data; otherwise the choice is stored and the pages are laid out again.
    */
   public final boolean choosePrinter() {
   	org.eclipse.swt.printing.PrintDialog dlg = new org.eclipse.swt.printing.PrintDialog(shell, 65536);
   	dlg.setPrinterData(printerData);
   	org.eclipse.swt.printing.PrinterData config = dlg.open();
   	if (config == null) {
   		return false;
      } else {
      	printerData = config;
      	try {
         	// check document:print orientation against chosen orientation
         	int orientation = 0;
         	try {
         		orientation = this.document.root.getItem("print orientation").intValue;
         	} catch (Exception ex1) {}
         	// Orientation 1 requires portrait and 2 requires anything but portrait. A mismatch
         	// only raises a message box; it does not stop the method.
         	if ((orientation == 1) && printerData.orientation != org.eclipse.swt.printing.PrinterData.PORTRAIT)
         		throw new Exception("Orientaci tisku tohoto dokumentu nelze změnit," + "\ndokument má předepsánu orientaci na výšku.");
         	if ((orientation == 2) && printerData.orientation == org.eclipse.swt.printing.PrinterData.PORTRAIT)
         		throw new Exception("Orientaci tisku tohoto dokumentu nelze změnit," + "\ndokument má předepsánu orientaci na šířku.");
         } catch (Exception ex) {
         	org.eclipse.swt.widgets.MessageBox m = new org.eclipse.swt.widgets.MessageBox(shell, 65576);
         	m.setText("Změna orientace tisku");
         	m.setMessage(ex.getMessage());
         	m.open();
         }
      	// Layout runs even after the warning, and enterPrintMode then imposes the document's fixed
      	// orientation on printerData again.
      	enterPrintMode();
         return true;
      }
   }

   /**
    * With promptOrientation set, cancelling the printer dialog aborts printing. The job is given
    * the document and the current printerData, not the laid-out sheets.
    */
   public final void printDocument() {
      if (promptOrientation) {
         if (!choosePrinter()) return;
      }
      PrintJobDialog pd = new PrintJobDialog(shell, this.document);
      pd.collate = includeAllPages;
      pd.printToFile = false;
      pd.printOddPages = printSelectionOnly;
      pd.printEvenPages = false;
      pd.printerData = printerData;
      pd.runPrint();
   }
   
   /**
    * Reserves 60 pixels plus one and divides the rest by the page width in pixels at 100%. A
    * 900-pixel view at 3.78 px/mm and 210 mm gives 839 / 793.7 = 1.057, shown as 105%.
    */
   public final void cmdFitWidth() {
   try {
   	fitMode = 'w';
   	final int buttonRealSize = 60;
   	org.eclipse.swt.graphics.Rectangle viewSize = previewCanvas.getClientArea();
   	double maxWidth = viewSize.width - buttonRealSize - 1.0;
   	setZoom( maxWidth / (pixelsPerMmX * pageWidth));
   	if (this.viewMode == 3) {
   		canvas.setCursor(fitWidthIcon);
   		previewCanvas.setCursor(fitWidthIcon);
   	}
   } catch (Exception e) {
   	AppContext.showError(e, shell, "FormWindow#cmdFitWidth");
   }
   }
   
   /**
    * Takes the smaller of the width and height fits so the whole page is visible. A 900×700 view
    * with a 210×297 mm page gives min(1.057, 639 / 1122.5 = 0.569), shown as 56%.
    */
   public final void cmdFitWindow() {
   try {
   	fitMode = 'n';
   	final int buttonRealSize = 60;
   	double maxWidth = previewCanvas.getClientArea().width - buttonRealSize - 1.0;
   	double maxHeight = previewCanvas.getClientArea().height - buttonRealSize - 1.0;

   	setZoom(Math.min((maxWidth / (pixelsPerMmX * pageWidth)), (maxHeight / (pixelsPerMmY * pageHeight))));
   	if (this.viewMode == 3) {
   		canvas.setCursor(fitWindowIcon);
   		previewCanvas.setCursor(fitWindowIcon);
   	}
   } catch (Exception e) {
   	AppContext.showError(e, shell, "FormWindow#cmdFitWindow");
   }
   }
   
   // set zoom for all canvas windows + refresh preview
   public final void setZoom(double zoom) {
      try {
      	this.zoom = zoom;
      	// Out-of-range values are clamped, so 3.0 becomes 2.0 and 0.01 becomes 0.05.
      	if (this.zoom < 0.05) this.zoom = 0.05;
      	if (this.zoom > 2.0) this.zoom = 2.0;
      	// Truncated rather than rounded, so 0.569 shows as 56%.
      	int newZoom = (int)(100.0 * this.zoom);
      	zoomCombo.setText(newZoom + "%");
      	// Sizes the inner canvas to the page in pixels plus one: 210 mm × 3.78 × 1.0 gives 793 + 1
      	// = 794.
      	canvas.setSize(1 + (int)(this.zoom * pixelsPerMmX * pageWidth), 1 + (int)(this.zoom * pixelsPerMmY * pageHeight));
         canvas.forceFocus(); 
         // drawSheet fills the buffer before redraw is requested, so the next paint uses the new
         // zoom.
         drawSheet(); 
         canvas.redraw();
      } catch (Exception e) {
      	AppContext.showError(e, shell, "FormWindow#SetZoom");
      }
      // Kept in its own try so that font warnings still appear when redrawing fails. Each value is
      // blanked before its box opens, so each font is reported once.
      try {
      	Object[] fonts = fontErrors.keySet().toArray();
      	for (int i = 0; i < fonts.length; i++) {
      		if (fontErrors.getProperty((String)fonts[i]).length() > 0) {
      	      org.eclipse.swt.widgets.MessageBox md = new org.eclipse.swt.widgets.MessageBox(shell, 65576);
      	      md.setText("Chyba");
      	      md.setMessage((String)fonts[i]+" font not found.");
      			fontErrors.setProperty((String)fonts[i], "");
      	      md.open();
      		}
      	}
      } catch (Exception e) {
      	AppContext.showError(e, shell, "FormWindow#SetZoom");
      }
   }

   // calculates text values for all page (active element + other attrs) into children
   // print all page (computed texts) on the canvas (call from paint-scroll-zoom event handlers)
   // on each call the whole part of the canvas is repainted
   private void drawSheet() {
      // Makes two passes over the document's elements, one to find the current page's body
      // elements and one to fill their field texts. It then paints into backBuffer. Exceptions are
      // swallowed without a message.
      try {
      	// search first and last page with this.currentPage
      	ItemTree firstPage = null;
      	ItemTree lastPage = null;
         this.pageIndex = 1;
         while (this.pageIndex <= this.document.getElementCount()) {
         	ItemTree element = this.document.getElement(this.pageIndex);
          	if ((TypedValue.getNumberOr(element.getItem("type"), 1) == 1) && (element.order == this.currentPage)) {
          		if (firstPage == null) firstPage = element;
          		lastPage = element;
          	}
            this.pageIndex++;
         }
      	
         // for each page in this.document, update text values
         this.pageIndex = 1;
         while (this.pageIndex <= this.document.getElementCount()) {
         	ItemTree element = this.document.getElement(this.pageIndex);
         	// Header (0) and end (2) elements take order from currentPage so their page-number
         	// field shows the current page; all other types are treated as body.
         	switch (TypedValue.getNumberOr(element.getItem("type"), 1)) {
         	case 0: // page type is header, fill fields from the first sheet
         		element.order = this.currentPage;
   				fillFieldTexts(element, firstPage);
         		break;
         	case 2: // page type is end, fill fields from the last sheet
         		element.order = this.currentPage;
   				fillFieldTexts(element, lastPage);
         		break;
         	default: // page type is body, recalculate each expression
   				fillFieldTexts(element, null);
         		break;
         	}
            this.pageIndex++;
         }
         
			// calculate canvas size and print to offscreen buffer
			org.eclipse.swt.graphics.Rectangle viewSize = canvas.getClientArea();
			if (backBuffer != null) {
				if (viewSize.width > bufferWidth || viewSize.height > bufferHeight) {
					backBuffer.dispose();
					backBuffer = null;
				}
			}
			if (backBuffer == null) {
				backBuffer = new org.eclipse.swt.graphics.Image(org.eclipse.swt.widgets.Display.getCurrent(), viewSize.width, viewSize.height);
				bufferWidth = viewSize.width;
				bufferHeight = viewSize.height;
			}
			// A new GC is opened on the buffer for each draw and disposed at the end.
			final org.eclipse.swt.graphics.GC bufferGC = new org.eclipse.swt.graphics.GC(backBuffer);
			if (this.viewMode == 3) {
				// clear buffer
				bufferGC.setBackground(org.eclipse.swt.widgets.Display.getCurrent().getSystemColor(1));
				bufferGC.fillRectangle(0,0,viewSize.width,viewSize.height);
			}
			// Millimetres to buffer pixels. Because the canvas is zoom × pixelsPerMm × page size
			// plus one, scaleX is close to zoom × pixelsPerMmX.
			double scaleX = viewSize.width / pageWidth;
			double scaleY = viewSize.height / pageHeight;

			if (this.viewMode == 3) {
				// draw the blocks of the current page, shifted to the column of the current page
				double paintShiftX = 0.0;
				double deltaPageSize = pageWidth;
				int pageOnSheet = 0;
				int pagesForOneSheet = this.pageCount / this.pagesPerSheet;
	      	try {
		    		deltaPageSize = ((ReportBlock)(sheets.get(0))).marginTop - ((ReportBlock)(sheets.get(0))).shiftX;
	      	} catch (Exception ex) {}
	      	while (pagesForOneSheet > 0 && pageOnSheet + pagesForOneSheet < this.currentPage) {
	      		paintShiftX += deltaPageSize;
	      		pageOnSheet += pagesForOneSheet;
	      	}

	      	int maxBorderHalf = 0;
	      	int maxRightBorderHalf = viewSize.width;
	      	// Paints every block of the current page. The left and right content edges come from
	      	// the last painted block's shiftX and marginTop, and the loop stops at the first block
	      	// past the page.
	      	for (int i = 0; i < sheets.size(); i++) {
	      		ReportBlock cr = (ReportBlock)sheets.get(i);
	      		if (pageOnSheet + cr.page == this.currentPage) {
	      			cr.skipBlock = null;
	           		cr.paint(bufferGC, paintShiftX, 0.0, scaleX, scaleY, false);
				      	try {
					    		maxBorderHalf = (int)((cr.shiftX) * scaleX); // left edge of the page content
				      	} catch (Exception ex) {}
				      	try {
					    		maxRightBorderHalf = (int)((cr.marginTop) * scaleX); // right edge of the page content
				      	} catch (Exception ex) {}
	      		} else if (pageOnSheet + cr.page > this.currentPage) {
		      		break;
	      		}
	      	}
				// Fills the strips left of the left edge and right of the right edge with a system
				// colour, so painted content stays only within the current column's bounds.
				bufferGC.setBackground(org.eclipse.swt.widgets.Display.getCurrent().getSystemColor(1));
				// clear the areas left and right of the page content
				bufferGC.fillRectangle(0,0,maxBorderHalf,viewSize.height);
				bufferGC.fillRectangle(maxRightBorderHalf + 1,0,viewSize.width - maxRightBorderHalf,viewSize.height);
			} else {
				// preprocess current form block
        		ItemTree element = this.document.getElement(this.pageIndex);
            element.boundRight = 1.0; // width=1
            try {
            	element.boundRight = document.root.getItem("width").doubleValue; // width=doc->width
            } catch (Exception ex) {}
            element.boundBottom = 1.0; // height=1
            try {
            	element.boundBottom = element.getItem("height").doubleValue; // height=page->height
            } catch (Exception ex) {}
   		      ReportBlock cr = new ReportBlock(null, element, 0, 0.0, 0.0, element.boundBottom, 0.0,0.0,0.0,0.0);
   		      // Shares fontErrors with the block so fonts it cannot find are reported by setZoom.
   		      cr.properties = this.fontErrors; // make a link
        		for (int i = 0; i < element.children.size(); i++) {
      			ItemTree child = (ItemTree)element.children.get(i);
            	// check visibility to enter form
      			child.boundTop = 0.0; // top=0
      			child.boundLeft = 0.0; // left=0
      			child.boundBottom = 1.0; // height=1
      			child.boundRight = 1.0; // width=1
      			child.visible = true;
      			int v = 0;
      			try {
            		v = child.getItem("visible").intValue;
      			} catch (Exception ex) {}
      			// visible 2 hides a child only in mode 2.
      			if ((v == 2) && (this.viewMode == 2)) child.visible = false;
	      		try {
	      			child.boundLeft = child.getItem("left").doubleValue;
	            } catch (Exception ex) {}
	      		try {
        				child.boundTop = child.getItem("top").doubleValue;
	            } catch (Exception ex) {}
	      		try {
	      			child.boundRight = child.getItem("width").doubleValue;
	            } catch (Exception ex) {}
	      		try {
	        				child.boundBottom = child.getItem("height").doubleValue;
	            } catch (Exception ex) {}
	      		// mark editable items with a border of the document's enter border color
	      		child.enabled = ((this.viewMode == 2) && PrintPreview.isEditableField(child));
	      		if (child.enabled)
	                  child.depth = TypedValue.getNumberOr(document.root.getItem("enter border color"), 255);
        		}
      				      				
				// when drawing in mode 1, skip the block of the current object
            if ((this.viewMode == 1) && (currentObject.parent != document.root)) {
   					cr.skipBlock = currentObject;
            }
   			// Uses zoom × pixelsPerMm directly instead of the buffer-based scale of preview mode.
   			cr.paint(bufferGC, 0.0, 0.0, zoom * pixelsPerMmX, zoom * pixelsPerMmY, false);
            
      		// Clears the block links so the temporary block keeps no references.
      		cr.block = null;
      		cr.skipBlock = null;
			}
			
			bufferGC.dispose();
      } catch (Exception e) {
      }
   }

   // recompute the screen resolution, redraw the sheet and update the navigation buttons
   private void refreshSheet() {
      // 96 DPI gives 3.78 px/mm. setZoom with the same zoom then redraws, and First/Previous are
      // enabled only above page 1 and Next/Last only below pageCount, so 1 of 1 disables all four.
      try {
		   pixelsPerMmX = canvas.getDisplay().getDPI().x / 25.4;
			pixelsPerMmY = canvas.getDisplay().getDPI().y / 25.4;
         this.setZoom(this.zoom);

         this.firstButton.setEnabled(this.currentPage > 1);
         this.prevButton.setEnabled(this.currentPage > 1);
         this.nextButton.setEnabled(this.currentPage < this.pageCount);
         this.lastButton.setEnabled(this.currentPage < this.pageCount);
      } catch (Exception e) {
      	AppContext.showError(e, shell, "FormWindow#RefreshSheet");
      }
   }
   
   // show the window on the screen and handle events
   public final void open() {
      // Returns without a window when there is no document or it has no root.
      if (this.document == null) return;
      if (!this.document.hasRoot()) return;

   	try {
         this.shell = new org.eclipse.swt.widgets.Shell(AppContext.mainShell, 66800);
         this.shell.setBackground(org.eclipse.swt.widgets.Display.getCurrent().getSystemColor(18));
         this.shell.setText("Náhled tisku");
         this.shell.setData("FormWindow", this);
         this.shell.setImage(BlueFrameIcon.getImage());
         this.shell.addDisposeListener(new CloseHandler(this));
         this.shell.setLayout(new org.eclipse.swt.layout.FormLayout());

        	this.shell.addControlListener(new MaximizeHandler(this));
			// Bottom bar attached to the left, right and bottom edges with the application's bar
			// height; the navigation bar is placed inside it.
			this.splitter = new HistoryCombo(this.shell, 0);
			org.eclipse.swt.layout.FormData layoutData = new org.eclipse.swt.layout.FormData();
			layoutData.left = new org.eclipse.swt.layout.FormAttachment(0);
			layoutData.right = new org.eclipse.swt.layout.FormAttachment(100);
			layoutData.bottom = new org.eclipse.swt.layout.FormAttachment(100);
			layoutData.height = AppContext.getBarHeight();
			splitter.setLayoutData(layoutData);
         this.scrolledArea = new org.eclipse.swt.widgets.CoolBar(this.shell, 0);
			this.toolbarPanel = new org.eclipse.swt.widgets.Composite(this.scrolledArea, 0);
         org.eclipse.swt.widgets.Button button = new org.eclipse.swt.widgets.Button(this.toolbarPanel, 524288); 
         button.setBounds(5, 5, 80, this.buttonSize - 10); 
         button.setImage(XpmIconFive.getImage()); 
         button.addDisposeListener(new DetachModelHandler(this)); 
         button.setText("Zavřít"); 
         button.addSelectionListener(new PrintPreviewCloseButtonHandler(this)); 
         button.addKeyListener(new ForwardListenerI(this));
         // Printer-settings button only when promptOrientation is already set.
         if (this.promptOrientation) {
	         button = new org.eclipse.swt.widgets.Button(this.toolbarPanel, 524288); 
	         button.setBounds(100, 5, this.buttonSize - 10, this.buttonSize - 10); 
	         button.setImage(GrayShadedIcon.getImage()); 
	         button.setToolTipText("nastavení tisku"); 
	         button.addSelectionListener(new ShellCloseForwarder(this));
	         button.addKeyListener(new MouseEventForwarder( this));
         }
         // x positions grow by buttonSize-8; with 32 the print button sits at 124 and the next two
         // buttons at 158 and 182.
         button = new org.eclipse.swt.widgets.Button(this.toolbarPanel, 524288); 
         button.setBounds(100 + this.buttonSize - 8, 5, this.buttonSize - 10, this.buttonSize - 10); 
         button.setImage(BlueSpeechIcon.getImage()); 
         button.setToolTipText("tisk"); 
         button.addSelectionListener(new ShellOpenForwarder(this));
         button.addKeyListener(new KeyEventForwarder(this));
         button = new org.eclipse.swt.widgets.Button(this.toolbarPanel, 524288); 
         button.setBounds(110 + 2 * (this.buttonSize - 8), 5, this.buttonSize - 10, this.buttonSize - 10); 
         button.setImage(XpmIconNine.getImage()); 
         button.setToolTipText("zvětšení do okna"); 
         button.addSelectionListener(new ShellResizeForwarder(this)); 
         button.addKeyListener(new FocusEventForwarder(this));
         button = new org.eclipse.swt.widgets.Button(this.toolbarPanel, 524288); 
         button.setBounds(110 + 3 * (this.buttonSize - 8), 5, this.buttonSize - 10, this.buttonSize - 10); 
         button.setImage(XpmIconEight.getImage()); 
         button.setToolTipText("zvětšení na šířku okna"); 
         button.addSelectionListener(new ActionHandler(this)); 
         button.addKeyListener(new ModifyRelay(this));
         // The zoom combo follows at 206 for buttonSize 32. It is centred vertically at 1 + (32 -
         // height) / 2, starts at "100%" and accepts up to 10 characters.
         this.zoomCombo = new org.eclipse.swt.widgets.Combo(this.toolbarPanel, 17301504); 
         this.zoomCombo.setSize(AppContext.scale(60), 200); 
         this.zoomCombo.setLocation(110 + 4 * (this.buttonSize - 8), 1 + (this.buttonSize - this.zoomCombo.getSize().y) / 2); 
         this.zoomCombo.setToolTipText("zvětšení"); 
         this.zoomCombo.setItems(zoomLevels); 
         this.zoomCombo.setText("100%"); 
         this.zoomCombo.setTextLimit(10); 
         this.zoomCombo.addSelectionListener(new ApplyHandler(this)); 
         this.zoomCombo.addFocusListener(new PercentInputHandler(this)); 
         this.zoomCombo.addKeyListener(new ModifyRelayCopy(this));
         // CSV export button only for a named preview, placed 15 pixels right of the zoom combo.
         if (this.named) {
			    button = new org.eclipse.swt.widgets.Button(this.toolbarPanel, 524288); 
			    button.setBounds(this.zoomCombo.getLocation().x + this.zoomCombo.getSize().x + 15, 5, 115, this.buttonSize - 10); 
		       button.setImage(XpmIconSix.getImage()); 
		       button.addDisposeListener(new DetachSelectionHandler(this));
		       button.setText("CSV export");
		       button.addSelectionListener(new ExportCsvHandler(this));
         }
         // Navigation geometry from the bar height h: margin y = h/10, x = y, height h - (2y - 1),
         // so h = 30 gives 3, 3 and 25. The bar is scale(112) + 6 heights wide.
         org.eclipse.swt.graphics.Rectangle itemBounds = this.splitter.getItemBounds(0);
			itemBounds.height = AppContext.getBarHeight();
			itemBounds.y = itemBounds.height / 10;
   			itemBounds.x = itemBounds.y;
			itemBounds.height = itemBounds.height - (2 * itemBounds.y - 1);
			this.navigationBar = new org.eclipse.swt.widgets.Composite(this.splitter, 524288);
			this.navigationBar.setBounds(itemBounds.x, itemBounds.y, AppContext.scale(112) + (6 * itemBounds.height), itemBounds.height);
			
			org.eclipse.swt.widgets.Label static1 = new org.eclipse.swt.widgets.Label(this.navigationBar, 0);
			static1.setText("Stránka:");
			static1.setBounds(2, 2, AppContext.scale(47), itemBounds.height);
			this.pageCountLabel = new org.eclipse.swt.widgets.Label(this.navigationBar, 0);
			this.pageCountLabel.setBounds(AppContext.scale(55) + (itemBounds.height * 6), 2, AppContext.scale(57), itemBounds.height);
			// Inside the bar, First sits at scale(50), Previous one height further, the page box
			// at two heights (two heights wide), Next at four and Last at five; the count label
			// follows at scale(55) + 6 heights.
			this.firstButton = new org.eclipse.swt.widgets.Button(this.navigationBar, 0);
			this.firstButton.setBounds(AppContext.scale(50), 0, itemBounds.height, itemBounds.height);
			org.eclipse.swt.graphics.Image img = LeftArcIcon.getImage();
			img.setBackground(this.firstButton.getBackground());
			this.firstButton.setImage(img);
			this.firstButton.setToolTipText("první stránka");
			this.firstButton.addSelectionListener(new FirstPageHandler(this));
			this.firstButton.addKeyListener(new ModifyRelayAlt(this));
			this.prevButton = new org.eclipse.swt.widgets.Button(this.navigationBar, 0);
			this.prevButton.setBounds(AppContext.scale(50) + (itemBounds.height), 0, itemBounds.height, itemBounds.height);
			org.eclipse.swt.graphics.Image img3 = LeftTriangleIcon.getImage();
			img3.setBackground(this.prevButton.getBackground());
			this.prevButton.setImage(img3);
			this.prevButton.setToolTipText("předchozí stránka");
			this.prevButton.addSelectionListener(new PreviousPageHandler(this));
			this.prevButton.addKeyListener(new PreviousPageButtonKeyRelay(this));
			this.nextButton = new org.eclipse.swt.widgets.Button(this.navigationBar, 0);
			this.nextButton.setBounds(AppContext.scale(50) + (itemBounds.height * 4), 0, itemBounds.height, itemBounds.height);
			org.eclipse.swt.graphics.Image img5 = RightTriangleIcon.getImage();
			img5.setBackground(this.nextButton.getBackground());
			this.nextButton.setImage(img5);
			this.nextButton.setToolTipText("další stránka");
			this.nextButton.addSelectionListener(new NextPageHandler(this));
			this.nextButton.addKeyListener(new ForwardListenerA(this));
			this.lastButton = new org.eclipse.swt.widgets.Button(this.navigationBar, 0);
			this.lastButton.setBounds(AppContext.scale(50) + (itemBounds.height * 5), 0, itemBounds.height, itemBounds.height);
			org.eclipse.swt.graphics.Image img7 = RightArcIcon.getImage();
			img7.setBackground(this.firstButton.getBackground());
			this.lastButton.setImage(img7);
			this.lastButton.setToolTipText("poslední stránka");
			this.lastButton.addSelectionListener(new ToolbarSelectHandler(this));
			this.lastButton.addKeyListener(new ForwardListenerC(this));
			// Page number box limited to 6 characters.
			this.pageSpinner = new org.eclipse.swt.widgets.Text(this.navigationBar, 16779264);
			this.pageSpinner.setBounds(AppContext.scale(50) + (itemBounds.height * 2), 0, itemBounds.height * 2, itemBounds.height);
			this.pageSpinner.setToolTipText("stránka");
			this.pageSpinner.setTextLimit(6);
			this.pageSpinner.addFocusListener(new ZoomInputHandler(this));
			this.pageSpinner.addVerifyListener(new TextEditHandler(this));
			this.pageSpinner.addSelectionListener(new ToolbarRefreshHandler(this));
			this.pageSpinner.addKeyListener(new ForwardListenerG(this));
			// The toolbar panel sits in a single cool item 200 pixels wide and buttonSize high.
			org.eclipse.swt.widgets.CoolItem sash = new org.eclipse.swt.widgets.CoolItem(this.scrolledArea, 4);
			sash.setControl(this.toolbarPanel);
			this.toolbarPanel.pack();
			sash.setSize(200, this.buttonSize);
			this.layoutData = new org.eclipse.swt.layout.FormData();
			this.layoutData.left = new org.eclipse.swt.layout.FormAttachment(0);
			this.layoutData.right = new org.eclipse.swt.layout.FormAttachment(100);
			this.layoutData.top = new org.eclipse.swt.layout.FormAttachment(0);
			this.scrolledArea.setLayoutData(this.layoutData);
			this.scrolledArea.addListener(org.eclipse.swt.SWT.Resize, new PreviewResizeHandler(this));
			// The scrolling canvas is attached between the toolbar and the bottom bar; both scroll
			// bars step 10 pixels per line and 200 per page.
			this.previewCanvas = new org.eclipse.swt.widgets.Canvas(this.shell, 1313536);
			org.eclipse.swt.layout.FormData gridData = new org.eclipse.swt.layout.FormData();
			gridData.left = new org.eclipse.swt.layout.FormAttachment(0);
			gridData.right = new org.eclipse.swt.layout.FormAttachment(100);
			gridData.top = new org.eclipse.swt.layout.FormAttachment(this.scrolledArea);
			gridData.bottom = new org.eclipse.swt.layout.FormAttachment(this.splitter);
			this.previewCanvas.setLayoutData(gridData);
			// The inner canvas holds the page and starts 30 pixels from the top-left corner;
			// setZoom sets its size.
			this.canvas = new org.eclipse.swt.widgets.Composite(this.previewCanvas, 1 << 18); 
			this.canvas.setLocation(30, 30);
			this.canvas.addListener(org.eclipse.swt.SWT.Resize, new ToolbarUpdateHandler(this));
			this.canvas.addKeyListener(new ForwardListenerM(this));
			this.canvas.addPaintListener(new SheetPaintHandler(this));
			this.canvas.addMouseListener(new WheelScrollHandler(this));
			this.horizontalScrollBar = this.previewCanvas.getHorizontalBar();
			this.horizontalScrollBar.setIncrement(10);
			this.horizontalScrollBar.setPageIncrement(200);
			this.horizontalScrollBar.addListener(org.eclipse.swt.SWT.Selection, new HorizontalBarHandler(this));
			this.verticalScrollBar = this.previewCanvas.getVerticalBar();
			this.verticalScrollBar.setIncrement(10);
			this.verticalScrollBar.setPageIncrement(200);
			this.verticalScrollBar.addListener(org.eclipse.swt.SWT.Selection, new VerticalBarHandler(this));
			this.previewCanvas.addListener(org.eclipse.swt.SWT.Resize, new WindowResizeHandler(this));
			this.previewCanvas.addMouseListener(new WheelRedrawHandler(this));
			this.previewCanvas.addPaintListener(new PreviewSheetShadowPaintHandler(this));
			// Restores the maximized state when "FormMaximized" is "1", lays out pages before the
			// shell opens, and keeps the canvas hidden until fit-to-window has used the real
			// client area. Shading is disabled even if any step fails.
			try {
            AppSupport.enableShading();
            String maximizedFlag = AppInfo.service.getString("FormMaximized", null); 
            if (maximizedFlag != null) if (maximizedFlag.compareTo("1") == 0) this.shell.setMaximized(true);
			   this.enterPrintMode();
				this.previewCanvas.setVisible(false);
				this.shell.open();
				this.cmdFitWindow();
				this.previewCanvas.setVisible(true);
			} finally {
		      AppSupport.disableShading();
			}
			// Dispatches events until the shell is disposed, so open() blocks its caller. An
			// exception from dispatching counts as "more events" and the loop keeps going; it
			// sleeps only when the queue is empty.
			while (!this.shell.isDisposed()) {
				boolean repeat = true;
				org.eclipse.swt.widgets.Display s = org.eclipse.swt.widgets.Display.getDefault();
				try {
					repeat = s.readAndDispatch();
				} catch (Exception ex1) {
					repeat = true;
				}
				if (!repeat) try {
					s.sleep();
				} catch (Exception ex2) {}
			}
      } catch (Exception e) {
      	AppContext.showError(e, this.shell, "FormWindow#open");
   	}
   	// The shell is disposed and the document reference dropped after both normal closing and an
   	// error.
   	this.shell.dispose();
   	document = null;
   	System.gc();
   }

   // keyboard shortcuts of the print preview
   static void previewKeyHandler(PrintPreview preview, org.eclipse.swt.events.KeyEvent event) {
      // Keys work only in preview mode. Ctrl with keypad plus or minus doubles or halves the zoom
      // within setZoom's limits, so 0.5 becomes 1.0.
      try {
         if (preview.viewMode != 3) return;
         // Esc closes the window
         if (event.stateMask == 0 && event.keyCode == org.eclipse.swt.SWT.ESC) preview.shell.close();
         // Ctrl+P prints
         if (event.keyCode == 112 && event.stateMask == org.eclipse.swt.SWT.CTRL) preview.printDocument();
         // Ctrl + keypad plus / minus zooms in / out
         if (event.keyCode == org.eclipse.swt.SWT.KEYPAD_ADD && event.stateMask == org.eclipse.swt.SWT.CTRL) preview.setZoom(preview.zoom * 2.0);
         if (event.keyCode == org.eclipse.swt.SWT.KEYPAD_SUBTRACT && event.stateMask == org.eclipse.swt.SWT.CTRL) preview.setZoom(preview.zoom / 2.0);
         // Page Up / Page Down moves between pages
         if (event.stateMask == 0 && event.keyCode == org.eclipse.swt.SWT.PAGE_UP && preview.currentPage > 1) preview.displaySheet(preview.currentPage - 1);
         if (event.stateMask == 0 && event.keyCode == org.eclipse.swt.SWT.PAGE_DOWN && preview.currentPage < preview.pageCount) preview.displaySheet(preview.currentPage + 1);
      } catch (Exception e) {
         AppContext.showError(e, preview.shell, "FormWindow#PreviewKeyHandler");
      }
   }

   // removes spaces used for digit grouping when the text is a number with at most one decimal separator
   static String removeDigitGrouping(PrintPreview preview, String text) {
      // Counts spaces (plain and no-break), separators (comma or dot), digits and anything else in
      // one pass.
      int others = 0;
      int digits = 0;
      int separators = 0;
      int spaces = 0;
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         switch (chars[i]) {
         case ' ':
         case '\u00a0':
            spaces++;
            break;
         case ',':
         case '.':
            separators++;
            break;
         case '0':
         case '1':
         case '2':
         case '3':
         case '4':
         case '5':
         case '6':
         case '7':
         case '8':
         case '9':
            digits++;
            break;
         default:
            others++;
            break;
         }
      }
      // Spaces are removed only when the text has no other characters, at most one separator, some
      // digits and some spaces. "1 234 567,89" becomes "1234567,89"; "1 234.567,8" and "-1 234"
      // are returned unchanged.
      if (others == 0 && separators <= 1 && digits > 0 && spaces > 0) {
         return text.replace(" ", "").replace("\u00a0", "");
      }
      return text;
   }
}
