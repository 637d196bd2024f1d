/*
 * Builds a printable monthly summary of trip counters from the STAZKA table and shows it in a
 * print preview. The one public entry point, showDialog, loads driver names for the chosen year
 * and month, works out how many days the month has, and opens a modal dialog for a day range and a
 * per-driver option. Once the dialog is disposed, buildReport runs only if reportRequested is
 * nonzero. buildReport turns the query rows into sheets of a ReportDocument: a header sheet, one
 * sheet per result row, a totals sheet and a footer sheet. The document is handed to PrintPreview.
 * The fields fromDay, toDay, useDriverNames, reportRequested, driverNames and document carry state
 * between these steps.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.PrintPreview;
import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

/**
 * Holds the settings and widgets for a single dialog-and-report run; each instance is tied to the
 * year and month given to its constructor.
 */
public final class MonthlyTripReport
{
	private org.eclipse.swt.widgets.Shell parentShell = null;
	/**
	 * Replaced by a fresh ReportDocument on every buildReport call; addWatermark reads its root
	 * width, so the watermark can only be added after buildReport has created the root.
	 */
	ReportDocument document = null;
	
	/**
	 * Full calendar year such as 2024; only its last two digits go into the period label and the
	 * preview name.
	 */
	private int year;
	private int month;
	
	/**
	 * Per-driver mode: when true, the query groups by RIDIC and every header, row and totals sheet
	 * gets an extra driver column at 30 mm with its own rule line.
	 */
	boolean useDriverNames = true;
	
	/**
	 * Inclusive day-of-month bounds for the report; showDialog raises toDay to the month's last
	 * day before the dialog shows them.
	 */
	int fromDay = 1;
	int toDay = 1;
	/**
	 * Number of days in the month, computed in showDialog; stays 0 until then and is used to
	 * decide whether the preview name needs a day-range suffix.
	 */
	int lastDay = 0;
	
	// mapa ID ridiče na jméno
	private java.util.Properties driverNames = new java.util.Properties();
	
	/**
	 * Nonzero means the user asked for the report; this class only reads it after the dialog
	 * closes, and it is package-visible, so other code in the package can set it.
	 */
	int reportRequested = 0;
	
	/**
	 * The modal shell built in showDialog; its disposal ends the event loop there.
	 */
	org.eclipse.swt.widgets.Shell dialog = null;
	
	/**
	 * Text boxes prefilled with fromDay and toDay; they are package-visible fields, and the
	 * listener objects receive this instance.
	 */
	org.eclipse.swt.widgets.Text fromDaySpinner;
	org.eclipse.swt.widgets.Text toDaySpinner;
	private org.eclipse.swt.widgets.Button confirmButton;
	private org.eclipse.swt.widgets.Button cancelButton;
	
	/**
	 * Checkbox initialised from useDriverNames; the listeners receive this instance and can read
	 * it.
	 */
	org.eclipse.swt.widgets.Button driverCheckbox;
		
	/**
	 * Only stores the arguments; no database or UI work happens until showDialog is called. A null
	 * parentShell gives a top-level dialog that is not centred.
	 */
	public MonthlyTripReport (org.eclipse.swt.widgets.Shell parentShell, int year, int month)
	{
		this.parentShell = parentShell;
		this.year = year;
		this.month = month;
	}
	
	// Přidá vodoznak DEMO na zadanou stranu (jen v demoverzi)
	private void addWatermark (ItemTree sheet)
	{
		// Outside the demo build the sheet is left untouched.
		if (!AppContext.isDemo())
		{
			return;
		}

		// A single FontData array at size 99 is assigned as the label's font list below.
		org.eclipse.swt.graphics.FontData[] watermarkFont = { new org.eclipse.swt.graphics.FontData("Times New Roman", 99, 1) };			

		// Inserted at index 0 of the given sheet, as every other element in this class is.
		ItemTree watermark = ReportDocument.addElement(sheet, 0, document.createLabel());
		watermark.getItem("text").stringValue = "DEMO";
		// Width follows the page width minus 1 mm, so with the 180.1 mm root set in buildReport
		// the label is 179.1 mm wide.
		ReportDocument.setDoubleProperty(watermark, "width", document.root.getItem("width").doubleValue - 1.0);
		ReportDocument.setDoubleProperty(watermark, "top", 30.0);
		ReportDocument.setDoubleProperty(watermark, "height", 90.0);
		ReportDocument.setIntProperty(watermark, "text align", 1);
		ReportDocument.setIntProperty(watermark, "text color", 0x00ff7f7f);
		watermark.getItem("font").items = watermarkFont;
	}
	
	
	// Sestaví tiskovou sestavu dle zadaných parametrů
	private void buildReport (boolean useDriverNames, int fromDay, int toDay) throws SQLException
	{
		// A new document per call, so calling buildReport twice never merges two reports.
		document = new ReportDocument();

		try
		{
			// Paired with disableShading in the finally block, so the pairing holds even when the
			// SQL query throws.
			AppSupport.enableShading();
			
			// An empty path means the document is not bound to a file.
			document.path = "";
			
			// Read once here; the row loop uses it to stop after the first row.
			boolean demo = AppContext.isDemo();
	
			// písma
			org.eclipse.swt.graphics.FontData[] textFont = { new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 0) };
			org.eclipse.swt.graphics.FontData[] textBoldFont = { new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 1) };
			org.eclipse.swt.graphics.FontData[] textSmallFont = { new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 2) };
			org.eclipse.swt.graphics.FontData[] textHeadingFont = { new org.eclipse.swt.graphics.FontData("Times New Roman", 13, 1) };
			org.eclipse.swt.graphics.FontData[] textTinyFont = { new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 0) };
	
			// kořen
			document.root = new ItemTree();
			// Each root property is first set and then unhidden with hide(false), so it stays
			// visible as a document setting.
			ReportDocument.setStringProperty(document.root, "class", "Form");
			document.root.getItem("class").hide(false);
			ReportDocument.setDateProperty(document.root, "created", java.util.Calendar.getInstance().getTime());
			document.root.getItem("created").hide(false);
			ReportDocument.setStringProperty(document.root, "description", "");
			document.root.getItem("description").hide(false);
			ReportDocument.setStringProperty(document.root, "category", "");
			document.root.getItem("category").hide(false);
			ReportDocument.setIntProperty(document.root, "unit", 0);
			// Numeric type codes mark the editor kind of each property; for the combo kind,
			// COMBOTEXTS lists the choices separated by semicolons.
			document.root.getItem("unit").type = 6;
			document.root.getItem("unit").setAttribute("COMBOTEXTS", "mm;0.1 mm;inch");
			document.root.getItem("unit").setAttribute("LOCALIZE", "1");
			// Every column position later on is fixed in millimetres against this width: the
			// rightmost rule sits at 179.3 and full-width labels use width minus 1 mm.
			ReportDocument.setDoubleProperty(document.root, "width", 180.1);									// šířka stránky v mm
			document.root.getItem("width").type = 7;
			ReportDocument.setDoubleProperty(document.root, "margin left", 14.9);								// poloha levého okraje v mm
			document.root.getItem("margin left").type = 7;
			ReportDocument.setDoubleProperty(document.root, "margin top", 15.0);								// poloha horního okraje v mm
			document.root.getItem("margin top").type = 7;
			ReportDocument.setDoubleProperty(document.root, "margin right", 14.9);								// poloha pravého okraje v mm
			document.root.getItem("margin right").type = 7;
			ReportDocument.setDoubleProperty(document.root, "margin bottom", 7.0);								// poloha dolního okraje v mm
			document.root.getItem("margin bottom").type = 7;
			ReportDocument.setIntProperty(document.root, "fit width", 0);										// mají se na šířku vejít všechny stránky?
			document.root.getItem("fit width").type = 6;
			document.root.getItem("fit width").setAttribute("COMBOTEXTS", "no;yes");
			document.root.getItem("fit width").setAttribute("LOCALIZE", "1");
			ReportDocument.setIntProperty(document.root, "design mode color", 0x00dba5a2);
			document.root.getItem("design mode color").type = 5;
			ReportDocument.setIntProperty(document.root, "enter mode color", 0x0091b8c4);
			document.root.getItem("enter mode color").type = 5;
			ReportDocument.setIntProperty(document.root, "enter border color", 0x000000ff);
			document.root.getItem("enter border color").type = 5;
			ReportDocument.setIntProperty(document.root, "enter background color", 0x00ffff00);
			document.root.getItem("enter background color").type = 5;
			// The value 1 picks the second entry of the semicolon list, whose first entry is
			// empty.
			ReportDocument.setIntProperty(document.root, "print orientation", 1);								// orientace tisku
			document.root.getItem("print orientation").type = 6;
			document.root.getItem("print orientation").setAttribute("COMBOTEXTS", ";portrait;landscape");
			document.root.getItem("print orientation").setAttribute("LOCALIZE", "1");
			ReportDocument.setIntProperty(document.root, "default color", 0x00000000);							// implicitní barva textu
			document.root.getItem("default color").type = 5;
			ReportDocument.setIntProperty(document.root, "default font", 0x0);									// implicitní písmo textu
			document.root.getItem("default font").type = 9;
			// The default font list is shared by reference with textFont, not copied.
			document.root.getItem("default font").items = textFont;
			ReportDocument.setIntProperty(document.root, "compression", 0);										// komprimace
			document.root.getItem("compression").type = 6;
			document.root.getItem("compression").setAttribute("COMBOTEXTS", ";zip");
			ReportDocument.setDoubleProperty(document.root, "shift right", 0.0);								// posun na šířku v mm
			ReportDocument.setDoubleProperty(document.root, "shift down", 0.0);									// posun na výšku v mm
	
			// list sestavy
			ItemTree sheet = document.createSheet(1);
			// Sheet 1 holds the report header; row, totals and footer sheets are created later at
			// document.getElementCount(), so they follow in creation order.
			sheet.getItem("shrink").intValue = 1;
			sheet.getItem("type").intValue = 0;

			// šedivý podklad záhlaví
			ItemTree background = ReportDocument.addElement(sheet, 0, document.createRectangle());
			ReportDocument.setDoubleProperty(background, "height", 10.0);
			background.getItem("width").doubleValue = document.root.getItem("width").doubleValue - 1.0;
			ReportDocument.setIntProperty(background, "background color", 0x00f0f0f0);
			ReportDocument.setIntProperty(background, "border color", 0);
			ReportDocument.setDoubleProperty(background, "arc width", 5.0);
			ReportDocument.setDoubleProperty(background, "arc height", 5.0);
			
			// nadpis
			ItemTree title = ReportDocument.addElement(sheet, 0, document.createLabel());
			title.getItem("text").stringValue = AppContext.getSetting("FIRMA");
			title.getItem("font").items = textBoldFont;
			ReportDocument.setDoubleProperty(title, "width", 140.0);
			ReportDocument.setDoubleProperty(title, "left", 2.0);
			title.getItem("shrink").intValue = 1;
			
			ItemTree periodLbl = ReportDocument.addElement(sheet, 0, document.createLabel());				// popisek
			// Two-digit period: year 2024 gives 24 and month 3 gives "3", which is padded to "03",
			// so period becomes "03/24"; year 2005 gives 5, padded to "05".
			String year = String.valueOf(this.year % 100);
			String month = String.valueOf(this.month);
			if (year.length() < 2) {
				year = "0" + year;
			}
			if (month.length() < 2) {
				month = "0" + month;
			}
			// Local year and month strings shadow the fields here; the fields are still used
			// through this.year and this.month.
			String period = month + "/" + year;
			ReportDocument.getProperty(periodLbl, "text").stringValue = "Období:";
			ReportDocument.setDoubleProperty(periodLbl, "top", 5.0);
			ReportDocument.setDoubleProperty(periodLbl, "left", 2.0);
			ReportDocument.setDoubleProperty(periodLbl, "width", 15.0);
			ReportDocument.getProperty(periodLbl, "shrink").intValue = 1;
			ItemTree periodVal = ReportDocument.addElement(sheet, 0, document.createLabel());				// hodnota
			ReportDocument.getProperty(periodVal, "text").stringValue = period;
			ReportDocument.setDoubleProperty(periodVal, "top", 5.0);
			ReportDocument.setDoubleProperty(periodVal, "left", 17.0);
			ReportDocument.setDoubleProperty(periodVal, "width", 30.0);
			ReportDocument.getProperty(periodVal, "shrink").intValue = 1;
			ReportDocument.getProperty(periodVal, "font").items = textBoldFont;
			ReportDocument.setDoubleProperty(periodVal, "indentation", 0.0);
			ItemTree x = ReportDocument.addElement(sheet, 0, document.createLabel());						// popisek
			ReportDocument.getProperty(x, "text").stringValue = "";
			ReportDocument.setIntProperty(x, "text align", 2);
			ReportDocument.setDoubleProperty(x, "left", 140.0);
			ReportDocument.setDoubleProperty(x, "width", 10.0);
			ReportDocument.getProperty(x, "shrink").intValue = 1;
			// The ICO setting value is printed in bold at 150 mm, to the right of the label column
			// that starts at 140 mm.
			ItemTree ico = ReportDocument.addElement(sheet, 0, document.createLabel());						// hodnota
			ReportDocument.getProperty(ico, "text").stringValue = AppContext.getSetting("ICO");
			ReportDocument.setDoubleProperty(ico, "left", 150.0);
			ReportDocument.setDoubleProperty(ico, "width", 30.0);
			ReportDocument.getProperty(ico, "shrink").intValue = 1;
			ReportDocument.getProperty(ico, "font").items = textBoldFont;
			ReportDocument.setDoubleProperty(ico, "indentation", 0.0);
			x = ReportDocument.addElement(sheet, 0, document.createLabel());								// popisek
			ReportDocument.getProperty(x, "text").stringValue = "";
			ReportDocument.setIntProperty(x, "text align", 2);
			ReportDocument.setDoubleProperty(x, "top", 5.0);
			ReportDocument.setDoubleProperty(x, "left", 140.0);
			ReportDocument.setDoubleProperty(x, "width", 10.0);
			ReportDocument.getProperty(x, "shrink").intValue = 1;
			ico = ReportDocument.addElement(sheet, 0, document.createLabel());								// hodnota
			ReportDocument.getProperty(ico, "text").stringValue = AppContext.getSetting("");
			ReportDocument.setDoubleProperty(ico, "top", 5.0);
			ReportDocument.setDoubleProperty(ico, "left", 150.0);
			ReportDocument.setDoubleProperty(ico, "width", 30.0);
			ReportDocument.getProperty(ico, "shrink").intValue = 1;
			ReportDocument.getProperty(ico, "font").items = textBoldFont;
			ReportDocument.setDoubleProperty(ico, "indentation", 0.0);
			
			// datum
			Calendar fromDate = new java.util.GregorianCalendar();
			Calendar toDate = new java.util.GregorianCalendar();
			fromDate.set(Calendar.DAY_OF_MONTH, 1);
			toDate.set(Calendar.DAY_OF_MONTH, 1);
			fromDate.set(Calendar.YEAR, this.year);
			toDate.set(Calendar.YEAR, this.year);
			fromDate.set(Calendar.MONTH, this.month - 1);
			toDate.set(Calendar.MONTH, this.month - 1);
			// GregorianCalendar is lenient by default, so a day past the month end rolls forward:
			// toDay 31 in February 2024 becomes 2 March 2024.
			fromDate.set(Calendar.DAY_OF_MONTH, fromDay);
			toDate.set(Calendar.DAY_OF_MONTH, toDay);
			java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("d.M.yyyy");		
			
			ItemTree date = ReportDocument.addElement(sheet, 0, document.createLabel());				
			// With fromDay 1, toDay 29, February 2024 the heading reads "1.2.2024 - 29.2.2024",
			// centred across the page.
			ReportDocument.getProperty(date, "text").stringValue = "" + simpleDateFormat.format(fromDate.getTime()) + " - " + simpleDateFormat.format(toDate.getTime());
			ReportDocument.setIntProperty(date, "text align", 1);
			ReportDocument.setDoubleProperty(date, "top", 12.0);
			ReportDocument.setDoubleProperty(date, "height", 7.0);
			ReportDocument.setDoubleProperty(date, "width", ReportDocument.getProperty(document.root, "width").doubleValue - 1.0);
			ReportDocument.getProperty(date, "font").items = textHeadingFont;
			
			// nadpis sloupců
			ItemTree item = ReportDocument.addElement(sheet, 0, document.createLabel());				
			ReportDocument.getProperty(item, "text").stringValue = "";
			ReportDocument.setDoubleProperty(item, "top", 25.0);
			ReportDocument.setDoubleProperty(item, "width", 29.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;
			
			// The driver column header exists only in per-driver mode; without it the area from 30
			// to 80 mm stays empty.
			if (useDriverNames)
			{
				item = ReportDocument.addElement(sheet, 0, document.createLabel());				
				ReportDocument.getProperty(item, "text").stringValue = ("").toUpperCase() + "";
				ReportDocument.setDoubleProperty(item, "top", 25.0);
				ReportDocument.setDoubleProperty(item, "left", 30.0);
				ReportDocument.setDoubleProperty(item, "width", 49.0);
				ReportDocument.getProperty(item, "shrink").intValue = 1;
			}
	
			// The "Kilometry" heading sits 5 mm higher than the other column headings and spans
			// the four numeric columns: 49*2+1 = 99 mm, starting at 80 mm.
			item = ReportDocument.addElement(sheet, 0, document.createLabel());				
			ReportDocument.getProperty(item, "text").stringValue = "Kilometry";
			ReportDocument.setIntProperty(item, "text align", 1);
			ReportDocument.setDoubleProperty(item, "top", 20.0);
			ReportDocument.setDoubleProperty(item, "left", 80.0);
			ReportDocument.setDoubleProperty(item, "width", 49.0*2+1);
			ReportDocument.getProperty(item, "shrink").intValue = 1;
	
			item = ReportDocument.addElement(sheet, 0, document.createLabel());				
			ReportDocument.getProperty(item, "text").stringValue = "Interní";
			ReportDocument.setIntProperty(item, "text align", 1);
			ReportDocument.setDoubleProperty(item, "top", 25.0);
			ReportDocument.setDoubleProperty(item, "left", 80.0);
			ReportDocument.setDoubleProperty(item, "width", 24.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;
	
			item = ReportDocument.addElement(sheet, 0, document.createLabel());				
			ReportDocument.getProperty(item, "text").stringValue = "";
			ReportDocument.setIntProperty(item, "text align", 1);
			ReportDocument.setDoubleProperty(item, "top", 25.0);
			// Column x positions used by every row: 80 (interní), 80+24+1 = 105 (second counter),
			// 130 (repatriace) and 155 (celkem), each 24 mm wide with 1 mm gaps.
			ReportDocument.setDoubleProperty(item, "left", 80 + 24.0 + 1);
			ReportDocument.setDoubleProperty(item, "width", 24.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;
	
			item = ReportDocument.addElement(sheet, 0, document.createLabel());				
			ReportDocument.getProperty(item, "text").stringValue = "Repatriace";
			ReportDocument.setIntProperty(item, "text align", 1);
			ReportDocument.setDoubleProperty(item, "top", 25.0);
			ReportDocument.setDoubleProperty(item, "left", 130.0);
			ReportDocument.setDoubleProperty(item, "width", 24.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;
	
			item = ReportDocument.addElement(sheet, 0, document.createLabel());				
			ReportDocument.getProperty(item, "text").stringValue = "Celkem";
			ReportDocument.setIntProperty(item, "text align", 1);
			ReportDocument.setDoubleProperty(item, "top", 25.0);
			ReportDocument.setDoubleProperty(item, "left", 155.0);
			ReportDocument.setDoubleProperty(item, "width", 24.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;
	
			// cary zhora: nadpis sloupců
			item = ReportDocument.addElement(sheet, 0, document.createLine());				
			ReportDocument.setDoubleProperty(item, "top", 20.0);
			ReportDocument.setDoubleProperty(item, "height", 0.0);
			ReportDocument.getProperty(item, "width").doubleValue = 179.3;
			ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
			ReportDocument.setIntProperty(item, "border color", 0x00000000);
	
			item = ReportDocument.addElement(sheet, 0, document.createLine());				
			ReportDocument.setDoubleProperty(item, "top", 25.0);
			ReportDocument.setDoubleProperty(item, "left", 80.0);
			ReportDocument.setDoubleProperty(item, "height", 0.0);
			ReportDocument.getProperty(item, "width").doubleValue = 99.3;
			ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
			ReportDocument.setIntProperty(item, "border color", 0x00000000);

			item = ReportDocument.addElement(sheet, 0, document.createLine());				
			ReportDocument.setDoubleProperty(item, "top", 30.0);
			ReportDocument.setDoubleProperty(item, "height", 0.0);
			ReportDocument.getProperty(item, "width").doubleValue = 179.3;
			ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
			ReportDocument.setIntProperty(item, "border color", 0x00000000);
			
			// rámeček zleva
			item = ReportDocument.addElement(sheet, 0, document.createLine());				
			ReportDocument.setDoubleProperty(item, "top", 20.0);
			ReportDocument.setDoubleProperty(item, "left", 0.0);
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", 10.3);
			ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
			ReportDocument.setIntProperty(item, "border color", 0x00000000);

			if (useDriverNames)
			{
				item = ReportDocument.addElement(sheet, 0, document.createLine());				
				ReportDocument.setDoubleProperty(item, "top", 20.0);
				ReportDocument.setDoubleProperty(item, "left", 30.0);
				ReportDocument.setDoubleProperty(item, "width", 0.0);
				ReportDocument.setDoubleProperty(item, "height", 10.3);
				ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
				ReportDocument.setIntProperty(item, "border color", 0x00000000);
			}

			// prostřední rámeček zleva
			item = ReportDocument.addElement(sheet, 0, document.createLine());				
			ReportDocument.setDoubleProperty(item, "top", 20.0);
			ReportDocument.setDoubleProperty(item, "left", 80.0);
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", 10.3);
			ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
			ReportDocument.setIntProperty(item, "border color", 0x00000000);

			// spodní rámeček zleva
			item = ReportDocument.addElement(sheet, 0, document.createLine());				
			ReportDocument.setDoubleProperty(item, "top", 25.0);
			ReportDocument.setDoubleProperty(item, "left", 80 + 24.0 + 1.0);						// 80 + 24 + 1
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", 5.3);
			ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
			ReportDocument.setIntProperty(item, "border color", 0x00000000);

			// spodní rámeček zleva
			item = ReportDocument.addElement(sheet, 0, document.createLine());				
			ReportDocument.setDoubleProperty(item, "top", 25.0);
			ReportDocument.setDoubleProperty(item, "left", 130.0);
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", 5.3);
			ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
			ReportDocument.setIntProperty(item, "border color", 0x00000000);
			
			// spodní rámeček zleva
			item = ReportDocument.addElement(sheet, 0, document.createLine());				
			ReportDocument.setDoubleProperty(item, "top", 25.0);
			ReportDocument.setDoubleProperty(item, "left", 155.0);
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", 5.3);
			ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
			ReportDocument.setIntProperty(item, "border color", 0x00000000);

			// rámeček zprava
			item = ReportDocument.addElement(sheet, 0, document.createLine());				
			ReportDocument.setDoubleProperty(item, "top", 20.0);
			ReportDocument.setDoubleProperty(item, "left", 179.3);
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", 10.3);
			ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
			ReportDocument.setIntProperty(item, "border color", 0x00000000);


			// celkové součty
			long sumColM = 0;		// interní (první sloupec)
			long sumColN = 0;		// jiné (druhý sloupec)
			long sumColO = 0;		// repatriace (třetí sloupec)
	
			// číslo řádku
			int line = 0;

			// přidej obsah sestavy
			String orderClause = "";
			
			// Per-driver mode adds RIDIC to the selected, grouped and ordered columns, which gives
			// one result row per driver.
			if (useDriverNames)																		// Výkazy po řidičích
				orderClause += ", RIDIC";

			// rozsah dní
			String monthInterval = "(EXTRACT(DAY FROM STAZKA_OD) >= " + fromDay + ") AND (EXTRACT(DAY FROM STAZKA_OD) <= " + toDay + ")";
			// SUM_INTERNI adds four counter columns together per group, while SUM_JINE and
			// SUM_REPATRIACE each sum a single column; the year and month filter uses the period
			// columns, not STAZKA_OD.
			String query = "SELECT "  + orderClause + ", SUM(CELKEM_TRANSPORTY + CELKEM_LSPP + CELKEM_ZS + CELKEM_PRAZDNE) AS " + "SUM_INTERNI" +
						   ", SUM(CELKEM_JINE) AS " + "SUM_JINE" +
						   ", SUM(CELKEM_REPATRIACE) AS " + "SUM_REPATRIACE" +
						   " FROM STAZKA" +
						   " WHERE (STAZKA.OBDOBI_ROK=" + this.year + ") AND (STAZKA.OBDOBI_MESIC=" + this.month + ") AND " + monthInterval +
						   " GROUP BY " + orderClause + " ORDER BY " + orderClause;
						   
			// Runs on the shared AppContext connection. Statement and ResultSet are closed after
			// the loop, but an exception inside the loop skips those closes.
			Statement st = AppContext.connection.createStatement();
			ResultSet rs = st.executeQuery(query);
			
			// Each result row becomes its own sheet, so rows can be paginated one by one.
			while (rs.next())
			{
				// řádek se součty
				ItemTree sumSheet = document.createSheet(document.getElementCount());
				ReportDocument.getProperty(sumSheet, "shrink").intValue = 1;
				// keep together marks the row as one unit for pagination.
				ReportDocument.setIntProperty(sumSheet, "keep together", 1);
	
				String day = rs.getString("");
				// A null or empty first-column value is replaced with a single space, so the label
				// always gets some text.
				if (day == null || day.isEmpty())
					day = " ";
	
				ItemTree lbl = ReportDocument.addElement(sumSheet, 0, document.createLabel());
				// Only labels in the first row get a name; later rows share the column by position
				// and line number.
				if (line == 0) ReportDocument.getProperty(lbl, "name").stringValue = "";
				ReportDocument.setIntProperty(lbl, "line number", line);
				ReportDocument.getProperty(lbl, "text").stringValue = day;
				ReportDocument.setDoubleProperty(lbl, "width", 29.0);
				ReportDocument.getProperty(lbl, "shrink").intValue = 1;
				ReportDocument.getProperty(lbl, "keep together").intValue = 1;
	
				// ŘIDIČ
				if (useDriverNames)
				{
					// Looks up the RIDIC id in the names loaded by showDialog; when it is not
					// found, the raw id is printed instead.
					String drivername = rs.getString("RIDIC");
					if (driverNames.getProperty(drivername) != null) drivername = driverNames.getProperty(drivername);
						
					// A null or empty name adds no driver label, but the column's rule lines are
					// still drawn below.
					if (drivername != null && !drivername.isEmpty())
					{
						ItemTree driver = ReportDocument.addElement(sumSheet, 0, document.createLabel());
						if (line == 0) ReportDocument.getProperty(driver, "name").stringValue = "";
						ReportDocument.setIntProperty(driver, "line number", line);
						ReportDocument.getProperty(driver, "text").stringValue = drivername;
						ReportDocument.setDoubleProperty(driver, "left", 30.0);
						ReportDocument.setDoubleProperty(driver, "width", 49.0);
						ReportDocument.getProperty(driver, "shrink").intValue = 1;
					}
				}

				// interní (M)
				int SUM_INTERNI = rs.getInt("SUM_INTERNI");
				sumColM += SUM_INTERNI;
				
				ItemTree col = ReportDocument.addElement(sumSheet, 0, document.createLabel());
				if (line == 0) ReportDocument.getProperty(col, "name").stringValue = "interní";
				ReportDocument.setIntProperty(col, "line number", line);
				// Counters are printed as plain integers, centred in a 24 mm cell.
				ReportDocument.getProperty(col, "text").stringValue = String.valueOf(SUM_INTERNI);
				ReportDocument.setIntProperty(col, "text align", 1);
				ReportDocument.setDoubleProperty(col, "left", 80.0);
				ReportDocument.setDoubleProperty(col, "width", 24.0);
				ReportDocument.getProperty(col, "shrink").intValue = 1;
				
	
				// jiné (N)
				int SUM_JINE = rs.getInt("SUM_JINE");
				sumColN += SUM_JINE;

				col = ReportDocument.addElement(sumSheet, 0, document.createLabel());
				if (line == 0) ReportDocument.getProperty(col, "name").stringValue = "";
				ReportDocument.setIntProperty(col, "line number", line);
				ReportDocument.getProperty(col, "text").stringValue = String.valueOf(SUM_JINE);
				ReportDocument.setIntProperty(col, "text align", 1);
				ReportDocument.setDoubleProperty(col, "left", 80 + 24.0 + 1.0);
				ReportDocument.setDoubleProperty(col, "width", 24.0);
				ReportDocument.getProperty(col, "shrink").intValue = 1;
	
				// repatriace (O)
				int SUM_REPATRIACE = rs.getInt("SUM_REPATRIACE");
				sumColO += SUM_REPATRIACE;

				col = ReportDocument.addElement(sumSheet, 0, document.createLabel());
				if (line == 0) ReportDocument.getProperty(col, "name").stringValue = "repatriace";
				ReportDocument.setIntProperty(col, "line number", line);
				ReportDocument.getProperty(col, "text").stringValue = String.valueOf(SUM_REPATRIACE);
				ReportDocument.setIntProperty(col, "text align", 1);
				ReportDocument.setDoubleProperty(col, "left", 130.0);
				ReportDocument.setDoubleProperty(col, "width", 24.0);
				ReportDocument.getProperty(col, "shrink").intValue = 1;
				
	
				// součet za řádek
				col = ReportDocument.addElement(sumSheet, 0, document.createLabel());
				if (line == 0) ReportDocument.getProperty(col, "name").stringValue = "celkem";
				// Post-increment: this last label still gets the current row number, and the
				// counter moves on only afterwards, so all labels of one row share one line
				// number.
				ReportDocument.setIntProperty(col, "line number", line++);
				ReportDocument.getProperty(col, "text").stringValue = String.valueOf(SUM_INTERNI + SUM_JINE + SUM_REPATRIACE);
				ReportDocument.setIntProperty(col, "text align", 1);
				ReportDocument.setDoubleProperty(col, "left", 155.0);
				ReportDocument.setDoubleProperty(col, "width", 24.0);
				ReportDocument.getProperty(col, "shrink").intValue = 1;
				

				// svislé čáry řádku
				item = ReportDocument.addElement(sumSheet, 0, document.createLine());				
				ReportDocument.setDoubleProperty(item, "left", 0.0);
				ReportDocument.setDoubleProperty(item, "width", 0.0);
				ReportDocument.setDoubleProperty(item, "height", 5.0);
				ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
				ReportDocument.setIntProperty(item, "border color", 0x00000000);

				if (useDriverNames)
				{
					item = ReportDocument.addElement(sumSheet, 0, document.createLine());				
					ReportDocument.setDoubleProperty(item, "left", 30.0);
					ReportDocument.setDoubleProperty(item, "width", 0.0);
					ReportDocument.setDoubleProperty(item, "height", 5.0);
					ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
					ReportDocument.setIntProperty(item, "border color", 0x00000000);
				}
				
				item = ReportDocument.addElement(sumSheet, 0, document.createLine());				
				ReportDocument.setDoubleProperty(item, "left", 80.0);
				ReportDocument.setDoubleProperty(item, "width", 0.0);
				ReportDocument.setDoubleProperty(item, "height", 5.0);
				ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
				ReportDocument.setIntProperty(item, "border color", 0x00000000);
				
				item = ReportDocument.addElement(sumSheet, 0, document.createLine());				
				ReportDocument.setDoubleProperty(item, "left", 80 + 24.0 + 1.0);																		// 80 + 24 + 1
				ReportDocument.setDoubleProperty(item, "width", 0.0);
				ReportDocument.setDoubleProperty(item, "height", 5.0);
				ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
				ReportDocument.setIntProperty(item, "border color", 0x00000000);

				item = ReportDocument.addElement(sumSheet, 0, document.createLine());				
				ReportDocument.setDoubleProperty(item, "left", 130.0);
				ReportDocument.setDoubleProperty(item, "width", 0.0);
				ReportDocument.setDoubleProperty(item, "height", 5.0);
				ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
				ReportDocument.setIntProperty(item, "border color", 0x00000000);

				item = ReportDocument.addElement(sumSheet, 0, document.createLine());				
				ReportDocument.setDoubleProperty(item, "left", 155.0);
				ReportDocument.setDoubleProperty(item, "width", 0.0);
				ReportDocument.setDoubleProperty(item, "height", 5.0);
				ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
				ReportDocument.setIntProperty(item, "border color", 0x00000000);

				item = ReportDocument.addElement(sumSheet, 0, document.createLine());				
				ReportDocument.setDoubleProperty(item, "left", 179.3);
				ReportDocument.setDoubleProperty(item, "width", 0.0);
				ReportDocument.setDoubleProperty(item, "height", 5.0);
				ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
				ReportDocument.setIntProperty(item, "border color", 0x00000000);

				// demo úloha končí po první položce
				if (demo)
					break;
			}
			// Reached only when the loop ends without throwing.
			rs.close();
			st.close();
	
			// součty sloupců
			ItemTree totalsSheet = document.createSheet(document.getElementCount());
			ReportDocument.getProperty(totalsSheet, "shrink").intValue = 1;
			ReportDocument.setIntProperty(totalsSheet, "keep together", 1);

			// obdélník
			item = ReportDocument.addElement(totalsSheet, 0, document.createRectangle());
			ReportDocument.setDoubleProperty(item, "left", 80.0);
			ReportDocument.setDoubleProperty(item, "height", 5.0);
			item.getItem("width").doubleValue = 99.5;
			ReportDocument.setIntProperty(item, "background color", 0x00e0e0e0);
			ReportDocument.setIntProperty(item, "border color", 0x00ffffff);

			// popisek řádku
			ItemTree col = ReportDocument.addElement(totalsSheet, 0, document.createLabel());
			ReportDocument.setIntProperty(col, "line number", line);
			ReportDocument.getProperty(col, "text").stringValue = "Celkem:";
			ReportDocument.setDoubleProperty(col, "width", 79.0);
			ReportDocument.getProperty(col, "shrink").intValue = 1;
			ReportDocument.getProperty(col, "font").items = textBoldFont;

			// In per-driver mode an extra empty, zero-width label at 30 mm is added to the totals
			// sheet.
			if (useDriverNames)
			{
				col = ReportDocument.addElement(totalsSheet, 0, document.createLabel());
				ReportDocument.setIntProperty(col, "line number", line);
				ReportDocument.getProperty(col, "text").stringValue = "";
				ReportDocument.setIntProperty(col, "text align", 1);
				ReportDocument.setDoubleProperty(col, "left", 30.0);
				ReportDocument.setDoubleProperty(col, "width", 0.0);
				ReportDocument.setDoubleProperty(col, "height", 5.0);
			}
			
			// The totals print in bold in the same four column positions as the rows.
			col = ReportDocument.addElement(totalsSheet, 0, document.createLabel());
			ReportDocument.setIntProperty(col, "line number", line);
			ReportDocument.getProperty(col, "text").stringValue = String.valueOf(sumColM);
			ReportDocument.setIntProperty(col, "text align", 1);
			ReportDocument.setDoubleProperty(col, "left", 80.0);
			ReportDocument.setDoubleProperty(col, "width", 24.0);
			ReportDocument.getProperty(col, "shrink").intValue = 1;
			ReportDocument.getProperty(col, "font").items = textBoldFont;
			
			col = ReportDocument.addElement(totalsSheet, 0, document.createLabel());
			ReportDocument.setIntProperty(col, "line number", line);
			ReportDocument.getProperty(col, "text").stringValue = String.valueOf(sumColN);
			ReportDocument.setIntProperty(col, "text align", 1);
			ReportDocument.setDoubleProperty(col, "left", 80 + 24.0 + 1.0);
			ReportDocument.setDoubleProperty(col, "width", 24.0);
			ReportDocument.getProperty(col, "shrink").intValue = 1;
			ReportDocument.getProperty(col, "font").items = textBoldFont;
			
			col = ReportDocument.addElement(totalsSheet, 0, document.createLabel());
			ReportDocument.setIntProperty(col, "line number", line);
			ReportDocument.getProperty(col, "text").stringValue = String.valueOf(sumColO);
			ReportDocument.setIntProperty(col, "text align", 1);
			ReportDocument.setDoubleProperty(col, "left", 130.0);
			ReportDocument.setDoubleProperty(col, "width", 24.0);
			ReportDocument.getProperty(col, "shrink").intValue = 1;
			ReportDocument.getProperty(col, "font").items = textBoldFont;
			
			col = ReportDocument.addElement(totalsSheet, 0, document.createLabel());
			ReportDocument.setIntProperty(col, "line number", line);
			// Grand total is the sum of the three long column totals, which equals the sum of all
			// row totals shown.
			ReportDocument.getProperty(col, "text").stringValue = String.valueOf(sumColM + sumColN + sumColO);
			ReportDocument.setIntProperty(col, "text align", 1);
			ReportDocument.setDoubleProperty(col, "left", 155.0);
			ReportDocument.setDoubleProperty(col, "width", 24.0);
			ReportDocument.getProperty(col, "shrink").intValue = 1;
			ReportDocument.getProperty(col, "font").items = textBoldFont;

			// čáry řádku součtů
			item = ReportDocument.addElement(totalsSheet, 0, document.createLine());				
			ReportDocument.setDoubleProperty(item, "height", 0.0);
			ReportDocument.getProperty(item, "width").doubleValue = 179.3;
			ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
			ReportDocument.setIntProperty(item, "border color", 0x00000000);

			item = ReportDocument.addElement(totalsSheet, 0, document.createLine());				
			ReportDocument.setDoubleProperty(item, "top", 5.0);
			ReportDocument.setDoubleProperty(item, "height", 0.0);
			ReportDocument.getProperty(item, "width").doubleValue = 179.3;
			ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
			ReportDocument.setIntProperty(item, "border color", 0x00000000);

			item = ReportDocument.addElement(totalsSheet, 0, document.createLine());				
			ReportDocument.setDoubleProperty(item, "left", 0.0);
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", 5.0);
			ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
			ReportDocument.setIntProperty(item, "border color", 0x00000000);

			if (useDriverNames)
			{
				item = ReportDocument.addElement(totalsSheet, 0, document.createLine());				
				ReportDocument.setDoubleProperty(item, "left", 30.0);
				ReportDocument.setDoubleProperty(item, "width", 0.0);
				ReportDocument.setDoubleProperty(item, "height", 5.0);
				ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
				ReportDocument.setIntProperty(item, "border color", 0x00000000);
			}
			
			item = ReportDocument.addElement(totalsSheet, 0, document.createLine());				
			ReportDocument.setDoubleProperty(item, "left", 80.0);
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", 5.0);
			ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
			ReportDocument.setIntProperty(item, "border color", 0x00000000);
			
			item = ReportDocument.addElement(totalsSheet, 0, document.createLine());				
			ReportDocument.setDoubleProperty(item, "left", 80 + 24.0 + 1.0);																		// 80 + 24 + 1
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", 5.0);
			ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
			ReportDocument.setIntProperty(item, "border color", 0x00000000);

			item = ReportDocument.addElement(totalsSheet, 0, document.createLine());				
			ReportDocument.setDoubleProperty(item, "left", 130.0);
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", 5.0);
			ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
			ReportDocument.setIntProperty(item, "border color", 0x00000000);

			item = ReportDocument.addElement(totalsSheet, 0, document.createLine());				
			ReportDocument.setDoubleProperty(item, "left", 155.0);
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", 5.0);
			ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
			ReportDocument.setIntProperty(item, "border color", 0x00000000);

			item = ReportDocument.addElement(totalsSheet, 0, document.createLine());				
			ReportDocument.setDoubleProperty(item, "left", 179.3);
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", 5.0);
			ReportDocument.setIntProperty(item, "background color", 0x00ffffff);
			ReportDocument.setIntProperty(item, "border color", 0x00000000);

			// přidej vodoznak na aktuální stránku		
			addWatermark(totalsSheet);

			// zápatí
			ItemTree footerSheet = document.createSheet(document.getElementCount());
			ReportDocument.getProperty(footerSheet, "shrink").intValue = 1;
			ReportDocument.getProperty(footerSheet, "type").intValue = 2;

			// název a verze programu
			ItemTree footer = ReportDocument.addElement(footerSheet, 0, document.createLabel());
			// Program name and version, centred in the full page width, 10 mm down inside the
			// footer.
			ReportDocument.getProperty(footer, "text").stringValue = "" + AppInfo.getAppName() + " " + AppInfo.getVersion();
			ReportDocument.setDoubleProperty(footer, "top", 10.0);
			ReportDocument.getProperty(footer, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
			ReportDocument.setIntProperty(footer, "text align", 1);
			ReportDocument.getProperty(footer, "shrink").intValue = 1;
			ReportDocument.getProperty(footer, "font").items = textSmallFont;
			ReportDocument.setIntProperty(footer, "text color", 0x007f7f7f);								// šedivá

			// datum
			ItemTree date2 = ReportDocument.addElement(footerSheet, 0, document.createLabel());
			// The print timestamp uses the time the report is built, not the report period.
			java.text.SimpleDateFormat simpleDateFormt = new java.text.SimpleDateFormat("d.M.yyyy HH:mm");		
			ReportDocument.getProperty(date2, "text").stringValue = simpleDateFormt.format(new java.util.Date());
			ReportDocument.setDoubleProperty(date2, "top", 6.0);
			ReportDocument.setDoubleProperty(date2, "width", 50.0);
			ReportDocument.getProperty(date2, "shrink").intValue = 1;
			ReportDocument.getProperty(date2, "font").items = textTinyFont;
			ReportDocument.getProperty(date2, "indentation").doubleValue = 0.0;
			
			// číslo strany
			ItemTree pageno = ReportDocument.addElement(footerSheet, 0, document.createTextField());
			ReportDocument.getProperty(pageno, "data source").stringValue = "Stranka_PAGE/PAGES()";
			ReportDocument.setDoubleProperty(pageno, "top", 6.0);
			ReportDocument.setDoubleProperty(pageno, "left", ReportDocument.getProperty(document.root, "width").doubleValue - 51.0);
			ReportDocument.setDoubleProperty(pageno, "width", 50.0);
			ReportDocument.getProperty(pageno, "shrink").intValue = 1;
			ReportDocument.setIntProperty(pageno, "text align", 2);
			ReportDocument.getProperty(pageno, "font").items = textTinyFont;
			ReportDocument.getProperty(pageno, "indentation").doubleValue = 0.0;

			// Clears the modified state on the finished tree, so the new document does not start
			// out marked as changed.
			document.root.setModified(false, true);			
		}
		finally
		{
			// Runs on every exit from the build, including when the query throws.
			AppSupport.disableShading();
		}
	}
	
	/**
	 * Loads data, runs the dialog's own event loop until it is disposed, then builds and previews
	 * the report if it was requested. It returns 1 on every normal return, whatever the user
	 * chose.
	 */
	public final int showDialog ()
	{
		try
		{
			// načti jména ridičů
			Statement st = AppContext.connection.createStatement();
			// The join keeps only trips whose RIDIC matches a LIDE.ID; DISTINCT removes repeated
			// id and name combinations.
			ResultSet rs = st.executeQuery("SELECT DISTINCT STAZKA.RIDIC, LIDE.JMENO, LIDE.PRIJMENI" + 
			" FROM STAZKA, LIDE" + 
			" WHERE (STAZKA.RIDIC = LIDE.ID) AND (STAZKA.OBDOBI_ROK=" + year + ") AND (STAZKA.OBDOBI_MESIC=" + month + ");");
			
			while (rs.next())
				driverNames.put(rs.getString("RIDIC"), (rs.getString("PRIJMENI") + " " + rs.getString("JMENO")).trim());
			
			rs.close();
			st.close();
		}
		catch (Exception ex) 
		{
		}
		
		// zjisti počet dní v daném měsíci
		try
		{
			// Any failure is swallowed: the map keeps whatever was loaded before the error, and
			// rows for missing ids show the raw id.
			Calendar cal = new java.util.GregorianCalendar();
			lastDay = 1;
			// The day is set to 1 before the year and month, so the starting date always exists in
			// the target month.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, (month-1));
			// Steps day by day until setting the next day rolls the lenient calendar into another
			// month. For February 2024, day 30 becomes 1 March, so the loop stops with lastDay 29;
			// the 35 cap bounds the loop.
			while (lastDay < 35)
			{
				cal.set(Calendar.DAY_OF_MONTH, (lastDay + 1));
				if (cal.get(Calendar.MONTH) != (month-1))
					break;
				++lastDay;
			}
			// The dialog's upper bound therefore defaults to the full month; fromDay stays at its
			// field value of 1.
			toDay = lastDay;
		}
		catch (Exception ex) 
		{
		}
		
		// tenantPane is simply this; it is passed to the key and selection listeners so they can
		// reach the fields.
		MonthlyTripReport tenantPane = this;
		try
		{
			// Shading is enabled only while the widgets are built and is turned off in finally
			// before the event loop starts.
			AppSupport.enableShading();
			
			// With no parent, a top-level shell is created and the centring step below is skipped.
			if (tenantPane.parentShell == null)
				tenantPane.dialog = new org.eclipse.swt.widgets.Shell(67680);
			else
				tenantPane.dialog = new org.eclipse.swt.widgets.Shell(tenantPane.parentShell, 67680);
			
			// The traverse listener is attached to the shell itself, so it sees traversal keys
			// from all of its child widgets.
			tenantPane.dialog.addTraverseListener(new TextInputKeyFilterF(tenantPane));
		
			tenantPane.dialog.setText("");

			// vnitrní odsazení dialogu
			int inset = AppContext.getSpacing();
			org.eclipse.swt.layout.FormLayout layout = new org.eclipse.swt.layout.FormLayout();
			// The fields are 3*inset/2 wide, 18 px for spacing 12, which is enough for one- or
			// two-digit days.
			layout.marginRight = 2 * inset / 3;
			layout.marginLeft = 2 * inset / 3;
			layout.marginTop = 2 * inset / 3;
			layout.marginBottom = 2 * inset / 3;
			tenantPane.dialog.setLayout(layout);
			 
			// Od dne:
			org.eclipse.swt.widgets.Label fromDayRow = new org.eclipse.swt.widgets.Label(tenantPane.dialog, 0);
			fromDayRow.setText("");
			
			tenantPane.fromDaySpinner = new org.eclipse.swt.widgets.Text(tenantPane.dialog, 2052);
			tenantPane.fromDaySpinner.setText(String.valueOf(tenantPane.fromDay));
			// The FormData is attached before its fields are filled; FormLayout reads it only at
			// layout time, so the order does not matter.
			org.eclipse.swt.layout.FormData d = new org.eclipse.swt.layout.FormData();
			tenantPane.fromDaySpinner.setLayoutData(d);
			d.left = new org.eclipse.swt.layout.FormAttachment(fromDayRow, inset / 4);
			d.width = 3 * inset / 2;
			d.top = new org.eclipse.swt.layout.FormAttachment(0);
			
			// The label is vertically aligned to the text box it belongs to, so the box is placed
			// first and the label follows it.
			d = new org.eclipse.swt.layout.FormData();
			fromDayRow.setLayoutData(d);
			d.left = new org.eclipse.swt.layout.FormAttachment(0);
			d.top = new org.eclipse.swt.layout.FormAttachment(tenantPane.fromDaySpinner, 0, 16777216);
			
			// Do dne:
			org.eclipse.swt.widgets.Label toDayRow = new org.eclipse.swt.widgets.Label(tenantPane.dialog, 131072);
			toDayRow.setText("");
			
			tenantPane.toDaySpinner = new org.eclipse.swt.widgets.Text(tenantPane.dialog, 2052);
			tenantPane.toDaySpinner.setText(String.valueOf(tenantPane.toDay));
			d = new org.eclipse.swt.layout.FormData();
			tenantPane.toDaySpinner.setLayoutData(d);
			d.left = new org.eclipse.swt.layout.FormAttachment(toDayRow, inset / 4);
			d.width = 3 * inset / 2;
			// The "to" box lines up with the "from" box and follows the "to" label, which in turn
			// follows the "from" box, giving one row of label, box, label, box.
			d.top = new org.eclipse.swt.layout.FormAttachment(tenantPane.fromDaySpinner, 0, 128);
			
			d = new org.eclipse.swt.layout.FormData();
			toDayRow.setLayoutData(d);
			d.left = new org.eclipse.swt.layout.FormAttachment(tenantPane.fromDaySpinner, inset / 4);
			d.top = new org.eclipse.swt.layout.FormAttachment(tenantPane.toDaySpinner, 0, 16777216);
			
			// použít řidiče
			tenantPane.driverCheckbox = new org.eclipse.swt.widgets.Button(tenantPane.dialog, 32);
			tenantPane.driverCheckbox.setText("");
			// Preset from the field, so a second showDialog on the same instance keeps the
			// previous choice.
			tenantPane.driverCheckbox.setSelection(tenantPane.useDriverNames);
			d = new org.eclipse.swt.layout.FormData();
			tenantPane.driverCheckbox.setLayoutData(d);
			d.left = new org.eclipse.swt.layout.FormAttachment(tenantPane.fromDaySpinner, 0, 16384);
			d.top = new org.eclipse.swt.layout.FormAttachment(tenantPane.toDaySpinner, inset / 4);
			
			// potvrzovací tlačítko
			tenantPane.confirmButton = new org.eclipse.swt.widgets.Button(tenantPane.dialog, 8);
			tenantPane.confirmButton.setText("");
			tenantPane.confirmButton.setImage(GreenIcon.getImage());
			// The confirm listener gets this instance; the report is built after the loop only if
			// reportRequested is nonzero by then.
			tenantPane.confirmButton.addSelectionListener(new NumericFieldsListener(tenantPane));
			d = new org.eclipse.swt.layout.FormData();
			tenantPane.confirmButton.setLayoutData(d);
			// The confirm button's right edge is 10 px left of the centre line and the cancel
			// button's left edge 10 px right of it, which puts the pair centred with a 20 px gap.
			d.right = new org.eclipse.swt.layout.FormAttachment(50, -10);
			d.width = AppContext.scale(90);
			d.top = new org.eclipse.swt.layout.FormAttachment(tenantPane.driverCheckbox, 2 * inset / 3);

			// tlačítko Storno
			tenantPane.cancelButton = new org.eclipse.swt.widgets.Button(tenantPane.dialog, 264);
			tenantPane.cancelButton.setText("&Storno");
			tenantPane.cancelButton.setToolTipText("zavřít okno");
			tenantPane.cancelButton.setImage(RedDotIcon.getImage());
			// The cancel listener also receives this instance; closing by any route ends the event
			// loop below.
			tenantPane.cancelButton.addSelectionListener(new NumericFieldsCloseListener(tenantPane));
			d = new org.eclipse.swt.layout.FormData();
			tenantPane.cancelButton.setLayoutData(d);
			d.left = new org.eclipse.swt.layout.FormAttachment(50, 10);
			d.width = AppContext.scale(90);
			d.top = new org.eclipse.swt.layout.FormAttachment(tenantPane.confirmButton, 0, 128);
			
			// pack sizes the shell to the form layout, and centring must come after it because it
			// uses the packed size.
			tenantPane.dialog.layout();
			tenantPane.dialog.pack();
			// vystřeď dialog nad rodičovským oknem
			if (tenantPane.parentShell != null)
			{
				org.eclipse.swt.graphics.Rectangle parentRect = tenantPane.parentShell.getBounds();
				org.eclipse.swt.graphics.Rectangle dialogRect = tenantPane.dialog.getBounds();

				// Centres over the parent: with the parent at x 100 and 800 wide, and the dialog
				// 300 wide, x becomes 100 + 400 - 150 = 350.
				tenantPane.dialog.setLocation(parentRect.x + parentRect.width / 2 - dialogRect.width / 2, parentRect.y + parentRect.height / 2 - dialogRect.height / 2);
			}
		}
		finally
		{
			AppSupport.disableShading();
		}
		
		// The icon is set and the shell opened after shading is disabled, just before the modal
		// loop.
		dialog.setImage(BlueSpeechIcon.getImage());
		dialog.open();
		
		// A local event loop blocks showDialog until the dialog is disposed; exceptions from
		// dispatching or sleeping are swallowed, so the loop keeps running.
		while (!dialog.isDisposed())
		{
			boolean sleep = false;
			org.eclipse.swt.widgets.Display dsp = org.eclipse.swt.widgets.Display.getDefault();
			try
			{
				// readAndDispatch returns false when no event is pending; only then does the
				// thread sleep until the next event.
				sleep = !dsp.readAndDispatch();
			}
			catch (Exception opex)
			{
			}
			
			if (sleep)
			{
				try
				{
					dsp.sleep();
				}
				catch (Exception opex2)
				{
				}
			}
		}
		
		// Called on a shell that the loop has already seen as disposed.
		dialog.dispose();
		
		// Report work happens only after the dialog is closed, using the fromDay, toDay and
		// useDriverNames values in the fields at that point.
		if (reportRequested != 0)
		{
			try
			{
				// Any SQL or build error is caught below and shown over the parent shell; no
				// preview opens in that case.
				buildReport(useDriverNames, fromDay, toDay);
				
				// Same two-digit padding as the period label: month 3 of 2024 gives m "03" and y
				// "24".
				String y = String.valueOf(year % 100);
				String m = String.valueOf(month);
				if (y.length() < 2) {
					y = "0" + y;
				}
				if (m.length() < 2) {
					m = "0" + m;
				}
	
				// The preview name ends with month and year, for example "_0324"; per-driver mode
				// puts "SRidici" in front of it.
				String name = ""+ "" + (useDriverNames ? "SRidici" : "") + "_" + m + y;
				// A partial range adds a suffix: days 5 to 10 give "SRidici_0324_5-10", while 1 to
				// lastDay adds nothing.
				if (fromDay != 1 || toDay != lastDay)
					name += "_" + fromDay + "-" + toDay; 

				PrintPreview preview = null;
				// The preview gets the freshly built document, prompts for orientation and prints
				// only the selection.
				preview = new PrintPreview(document, name);
				preview.promptOrientation = true;
				preview.printSelectionOnly = true;
				preview.open();
			}
			catch (Exception ex)
			{
				// Errors from building or previewing go to the shared error dialog, with the
				// parent shell as owner.
				AppContext.showError(ex , parentShell, "");
			}
		}
		
		// The result does not say whether a report was built or printed.
		return 1;
	}
}
