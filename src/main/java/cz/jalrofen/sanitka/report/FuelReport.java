/*
 * Builds a monthly fuel report, one row per vehicle plate, from the STAZKA table for one year and
 * month, then opens it in a print preview. The public generate() first collects the distinct
 * plates for the period into a field. It then calls buildReport(), which sums the period's rows
 * per plate into shared Properties maps and lays out a header sheet, a detail sheet and a trailer
 * sheet in a ReportDocument. The detail rows follow the sorted plate list, while their numbers
 * come from the per-plate maps, so the plate query must run before the build.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;

import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

/**
 * Each instance is single-use state for one period: the maps below are only ever added to. Calling
 * generate() twice on the same object adds a second pass of sums on top of the first, so a fresh
 * instance per report keeps the totals correct.
 */
public final class FuelReport
{
	/**
	 * Passed only to the error dialog in generate(), so a failed build is reported against this
	 * window.
	 */
	private org.eclipse.swt.widgets.Shell parentShell = null;
	/**
	 * Stays null until buildReport() creates it, and addDemoWatermark() reads its root width, so
	 * the watermark can only be added after the root tree has been built.
	 */
	private cz.jalrofen.document.ReportDocument report = null;
	/**
	 * The reporting period; both are concatenated as plain integers into the SQL filters and
	 * formatted as two-digit text for the header and the preview name.
	 */
	private int year, month;
	/**
	 * Filled by generate() with each distinct plate as both key and value; only the keys are used,
	 * and they drive which rows the detail sheet prints.
	 */
	private Properties plates = new Properties();
	/**
	 * Per-plate Double taken from the first row seen for that plate; because rows are read in
	 * STAZKA_OD ascending order, that is the earliest record of the month.
	 */
	private Properties startFuel = new Properties();
	/**
	 * This map and the two below hold per-plate Double running totals across all rows read for the
	 * month.
	 */
	private Properties fuelConsumed = new Properties();
	private Properties fuelRefilled = new Properties();
	private Properties kmDriven = new Properties();

	/**
	 * Only stores the arguments; nothing is queried until generate() runs.
	 */
	public FuelReport(org.eclipse.swt.widgets.Shell parentShell, int year, int month)
	{
		this.parentShell = parentShell ;
		this.year = year;
		this.month = month;
	}

	/**
	 * Adds a large label reading DEMO to the given tree, but only when the application runs as a
	 * demo; otherwise the tree is left untouched.
	 */
	private void addDemoWatermark(cz.jalrofen.document.ItemTree root)
	{
		if (AppContext.isDemo())
		{
			org.eclipse.swt.graphics.FontData[] expanded ;
			cz.jalrofen.document.ItemTree label ;
			expanded = new org.eclipse.swt.graphics.FontData[1] ;
			// SWT FontData(name, height, style); style 1 is bold here, 0 is normal and 2 is italic
			// in the fonts built in buildReport().
			expanded[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 99, 1) ;

			label = cz.jalrofen.document.ReportDocument.addElement(root, 0, report.createLabel()) ;
			label.getItem("text").stringValue = "DEMO" ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty
				(label, "width", report.root.getItem("width").doubleValue - 1) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(label, "top", 30.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(label, "height", 90.000000) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(label, "text align", 1) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(label, "text color", 0xFF7F7F) ;
			label.getItem("font").items = expanded ;
		}
	}

	/**
	 * @throws SQLException */
	private void buildReport() throws java.sql.SQLException
	{
		// Reads all rows of the period and accumulates per-plate totals, then builds the document
		// root's page settings and three sheets in order: header with company data and title,
		// detail table, trailer with footer text and page field. It uses the plates map that
		// generate() has filled, and throws SQLException if the row query fails.
		cz.jalrofen.document.ItemTree tree ;
		cz.jalrofen.document.ItemTree headerTree ;
		cz.jalrofen.document.ItemTree trailerTree ;
		cz.jalrofen.document.ItemTree elementTree ;
		// The document is created before the try block, so the field holds a fresh, empty document
		// even if the query below throws.
		report = new cz.jalrofen.document.ReportDocument() ;
		try
		{
			// Paired with disableShading() in the finally block, so the shading state is restored
			// on both normal and exceptional exit.
			AppSupport.enableShading() ;
			report.path = "Výkaz PHM" ;
			boolean isDemo = AppContext.isDemo() ;
			org.eclipse.swt.graphics.FontData[] normal = new org.eclipse.swt.graphics.FontData[1] ;
			normal[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 0) ;

			org.eclipse.swt.graphics.FontData[] bold = new org.eclipse.swt.graphics.FontData[1] ;
			bold[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 1) ;

			org.eclipse.swt.graphics.FontData[] italic = new org.eclipse.swt.graphics.FontData[1] ;
			italic[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 2) ;

			org.eclipse.swt.graphics.FontData[] larger = new org.eclipse.swt.graphics.FontData[1] ;
			larger[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 13, 1) ;

			org.eclipse.swt.graphics.FontData[] smaller = new org.eclipse.swt.graphics.FontData[1] ;
			smaller[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 0) ;

			// Rows are ordered by STAZKA_OD ascending so that the first row per plate is the
			// earliest one, which is what startFuel relies on.
			java.sql.Statement query = AppContext.connection.createStatement() ;
			java.sql.ResultSet set = query.executeQuery
				(
					"SELECT * FROM STAZKA WHERE "+
					"(OBDOBI_ROK="+this.year+") AND "+
					"(OBDOBI_MESIC="+this.month+") "+
					"ORDER BY STAZKA_OD ASC;"

				) ;
			// Counts rows for the demo cut-off; the same variable is reset later and reused as the
			// detail row index.
			int i = 0 ;
			double consumed ;
			double refilled ;
			double km ;
			for (String plate; set.next();)
			{
				plate = set.getString("SPZ") ;
				// Only the first row per plate sets the starting fuel; later rows for the same
				// plate leave it alone.
				if (startFuel.get(plate)==null)
				{ startFuel.put(plate, new Double(set.getDouble("PHM_POCATEK"))) ; }
				consumed = set.getDouble("PHM_SPOTREBA") ;
				// On a plate's first row the map has no entry, so the cast of null throws and the
				// empty catch leaves the row's own value as the start of the sum. For example,
				// rows of 20 and 15 give 20 after the first row and 35 after the second.
				try { consumed += ((Double)fuelConsumed.get(plate)).doubleValue() ; } catch(Exception exc) { }
				refilled = set.getDouble("PHM_CERPANI") ;
				try { refilled += ((Double)fuelRefilled.get(plate)).doubleValue() ; } catch(Exception exc) { }
				km = set.getDouble("KM_UJETO") ;
				try { km += ((Double)kmDriven.get(plate)).doubleValue() ; } catch(Exception exc) { }
				fuelConsumed.put(plate, new Double(consumed)) ;
				fuelRefilled.put(plate, new Double(refilled)) ;
				// Totals are stored before the demo check below. That check compares and then
				// increments, passing for i values 0, 1 and 2 and breaking when it reaches 3, so a
				// demo run sums exactly four rows at most.
				kmDriven.put(plate, new Double(km)) ;
				// the demo version reads only the first rows
				if (isDemo && (i++ >= 3)) break ;
			}
			// Row reading ends here; everything after this builds layout from the maps and needs
			// no further database access.
			set.close() ;
			query.close() ;

			// The new root replaces any earlier one; every property set on tree below configures
			// the whole form and page.
			tree = report.root = new cz.jalrofen.document.ItemTree() ;
			cz.jalrofen.document.ReportDocument.setStringProperty(tree, "class", "Form") ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "class").hide(false) ;
			cz.jalrofen.document.ReportDocument.setDateProperty(tree, "created", java.util.Calendar.getInstance().getTime()) ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "created").hide(false) ;
			cz.jalrofen.document.ReportDocument.setStringProperty(tree, "description", "") ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "description").hide(false) ;
			cz.jalrofen.document.ReportDocument.setStringProperty(tree, "category", "") ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "category").hide(false) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(tree, "unit", 0) ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "unit").type = 6 ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "unit").setAttribute
				("COMBOTEXTS", "mm;0.1 mm;inch") ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "unit").setAttribute
				("LOCALIZE", "1") ;

			// Page width used by every width-1 element below and by the page-number field;
			// changing it moves all of them together.
			cz.jalrofen.document.ReportDocument.setDoubleProperty(tree, "width", 180.1) ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "width").type = 7 ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(tree, "margin left", 14.900000) ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "margin left").type = 7 ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(tree, "margin top", 15.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "margin top").type = 7 ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(tree, "margin right", 14.900000) ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "margin right").type = 7 ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(tree, "margin bottom", 7.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "margin bottom").type = 7 ;

			cz.jalrofen.document.ReportDocument.setIntProperty(tree, "fit width", 0) ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "fit width").type = 6 ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "fit width").setAttribute
				("COMBOTEXTS", "no;yes") ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "fit width").setAttribute
				("LOCALIZE", "1") ;

			cz.jalrofen.document.ReportDocument.setIntProperty
				(tree, "design mode color", 14394786) ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "design mode color").type = 5 ;
			cz.jalrofen.document.ReportDocument.setIntProperty
				(tree, "enter mode color", 9550020) ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "enter mode color").type = 5 ;
			cz.jalrofen.document.ReportDocument.setIntProperty(tree, "enter border color", 0xFF) ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "enter border color").type = 5 ;
			cz.jalrofen.document.ReportDocument.setIntProperty(tree, "enter background color", 0xFFFF00) ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "enter background color").type = 5 ;

			cz.jalrofen.document.ReportDocument.setIntProperty
				(tree, "print orientation", 1) ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "print orientation").type = 6 ;
			// COMBOTEXTS={;portrait;landscape}
			cz.jalrofen.document.ReportDocument.getProperty(tree, "print orientation").setAttribute
				("COMBOTEXTS", ";portrait;landscape") ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "print orientation").setAttribute
				("LOCALIZE", "1") ;

			cz.jalrofen.document.ReportDocument.setIntProperty
				(tree, "default color", 0) ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "default color").type = 5 ;
			cz.jalrofen.document.ReportDocument.setIntProperty
				(tree, "default font", 0) ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "default font").type = 9 ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "default font").items = normal ;
			// compression
			cz.jalrofen.document.ReportDocument.setIntProperty(tree, "compression", 0) ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "compression").type = 6 ;
			cz.jalrofen.document.ReportDocument.getProperty(tree, "compression").setAttribute
				("COMBOTEXTS", ";zip") ;
			// Both shifts are zero, so the layout is placed exactly as the coordinates below give
			// it.
			cz.jalrofen.document.ReportDocument.setDoubleProperty(tree, "shift right", 0.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(tree, "shift down", 0.000000) ;
			// Header
			headerTree = report.createSheet(1) ;
			// First sheet: company name, the period, the company numbers and the report title. Its
			// type value differs from the trailer's value of 2.
			cz.jalrofen.document.ReportDocument.getProperty(headerTree, "shrink").intValue = 1 ;
			cz.jalrofen.document.ReportDocument.getProperty(headerTree, "type").intValue
				= 0 ;
			// Background rectangle 10 high across the full width, behind the company and period
			// labels, which sit at top 0 and top 5.
			cz.jalrofen.document.ReportDocument.setDoubleProperty
				(elementTree=cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createRectangle()), "height", 10.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "width").doubleValue =
				cz.jalrofen.document.ReportDocument.getProperty(tree, "width").doubleValue - 1 ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "background color", 0xF0F0F0) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "border color", 0) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "arc width", 5.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "arc height", 5.000000) ;

			// Company name comes from the FIRMA setting at top 0; at 140 wide it stops where the
			// right-hand caption column begins at left 140.
			cz.jalrofen.document.ReportDocument.getProperty
				(elementTree=cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLabel()), "text").stringValue
					= AppContext.getSetting("FIRMA") ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "font").items = bold ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 140.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "left", 2.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;

			elementTree =
				cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLabel()) ;
			// Local strings shadow the year and month fields, so the fields are read through this.
			// Year 2024 and month 3 give "24" and "3", then padding gives "03/24"; year 2005 gives
			// "5", which is padded to "05".
			String year = String.valueOf(this.year%100) ;
			String month = String.valueOf(this.month) ;
			if (year.length() < 2) year = "0"+year ;
			if (month.length() < 2) month = "0"+month ;
			String monthYear = month+"/"+year ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "text").stringValue = "Období:" ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "top", 5.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "left", 2.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 15.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;

			cz.jalrofen.document.ReportDocument.getProperty
				(elementTree=cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLabel()), "text").stringValue
					= monthYear ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "top", 5.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "left", 17.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 30.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;

			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "font").items = bold ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "indentation", 0.000000) ;

			elementTree  =
				cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLabel()) ;
			// The right block places right-aligned captions at left 140, width 10, and bold values
			// at left 150, width 30, so the values end at 180. The first pair sits at top 0 and
			// the second at top 5.
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "text").stringValue = "IČO:" ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "text align", 2) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "left", 140.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 10.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;

			elementTree =
				cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLabel()) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "text").stringValue = AppContext.getSetting("ICO") ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "left", 150.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 30.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "font").items = bold ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "indentation", 0.000000) ;

			elementTree  =
				cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLabel()) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "text").stringValue = "IČZ:" ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "text align", 2) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "top", 5.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "left", 140.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 10.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;

			elementTree =
				cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLabel()) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "text").stringValue = AppContext.getSetting("ICZ") ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "top", 5.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "left", 150.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 30.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "font").items = bold ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "indentation", 0.000000) ;

			// Title centred across the full width at top 12, below the 10-high background
			// rectangle.
			elementTree  =
				cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLabel()) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "text").stringValue = "Výkaz PHM" ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "text align", 1) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "top", 12.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "height", 7.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width",
				cz.jalrofen.document.ReportDocument.getProperty(tree, "width").doubleValue - 1) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "font").items = larger ;
			// Detail header
			headerTree = report.createSheet(report.getElementCount()) ;
			// Detail sheet: the column captions row, one row per plate and the table rules. Keep
			// together is set on this sheet, so the whole table is configured as one block.
			cz.jalrofen.document.ReportDocument.getProperty(headerTree, "shrink").intValue = 1 ;
			cz.jalrofen.document.ReportDocument.setIntProperty(headerTree, "keep together", 1) ;
			// Horizontal rules at top 0 and top 5 enclose the caption row, which is 5 high; data
			// rows start at top 5.
			cz.jalrofen.document.ReportDocument.setDoubleProperty
				(elementTree = cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLine()), "height", 0.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "width").doubleValue =
				cz.jalrofen.document.ReportDocument.getProperty(tree, "width").doubleValue - 1 ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "background color", 0xFFFFFF) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "border color", 0) ;

			cz.jalrofen.document.ReportDocument.setDoubleProperty
				(elementTree = cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLine()), "top", 5.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "height", 0.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "width").doubleValue =
				cz.jalrofen.document.ReportDocument.getProperty(tree, "width").doubleValue - 1 ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "background color", 0xFFFFFF) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "border color", 0) ;

			// Captions are placed at lefts 0, 60, 90, 120 and 150, the same positions as the
			// vertical rules drawn after the loop.
			cz.jalrofen.document.ReportDocument.getProperty
				(elementTree=cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLabel()), "text").stringValue = "SPZ:" ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 50.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;

			elementTree  =
				cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLabel()) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "text").stringValue = "poč. stav PHM" ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "text align", 1) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "left", 60.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 30.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;

			elementTree  =
				cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLabel()) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "text").stringValue = "tankování" ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "text align", 1) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "left", 90.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 30.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;

			elementTree  =
				cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLabel()) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "text").stringValue = "kon. stav PHM" ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "text align", 1) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "left", 120.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 30.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;

			elementTree  =
				cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLabel()) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "text").stringValue = "prům. spotřeba" ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "text align", 1) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "left", 150.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 30.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;
			// Plates
			i = 0 ;
			double val1 ;
			double val2 ;
			double val3 ;
			double val4 ;
			// Sorting the keys gives an alphabetical plate order, because Properties keeps no
			// order of its own.
			Object[] platesArray = plates.keySet().toArray() ;
			java.util.Arrays.sort(platesArray) ;
			// After the loop i equals the number of plates, which the bottom and vertical rules
			// below use for the table height.
			for (int k = platesArray.length; i < k; i++)
			{
				String l = (String)platesArray[i] ;

				val1 = 0.0 ;
				// Each lookup falls back to 0.0 when the plate has no entry, for example when the
				// demo cut-off stops reading before a plate's rows are reached; then the row
				// prints zeros and a blank average.
				try { val1 = ((Double)startFuel.get(l)).doubleValue() ; } catch(Exception exc) { }
				val2 = 0.0 ;
				try { val2 = ((Double)fuelConsumed.get(l)).doubleValue() ; } catch(Exception exc) { }
				val3 = 0.0 ;
				try { val3 = ((Double)fuelRefilled.get(l)).doubleValue() ; } catch(Exception exc) { }
				val4 = 0.0 ;
				try { val4 = ((Double)kmDriven.get(l)).doubleValue() ; } catch(Exception exc) { }

				elementTree  =
					cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLabel()) ;
				// Only the first row's labels get a name, one per column.
				if (i == 0) cz.jalrofen.document.ReportDocument.getProperty(elementTree, "name").stringValue = "SPZ" ;
				cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "line number", i) ;
				cz.jalrofen.document.ReportDocument.getProperty(elementTree, "text").stringValue = l ;
				cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 70.000000) ;
				// Row i sits at (i+1)*5, so the first plate is at 5, just below the caption row,
				// the second at 10, and so on.
				cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "top", (double)(i + 1) * 5.000000) ;
				cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;
				cz.jalrofen.document.ReportDocument.getProperty(elementTree, "font").items = bold ;

				elementTree  =
					cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLabel()) ;
				if (i == 0) cz.jalrofen.document.ReportDocument.getProperty(elementTree, "name").stringValue = "poč. stav PHM" ;
				cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "line number", i) ;
				cz.jalrofen.document.ReportDocument.getProperty(elementTree, "text").stringValue = AppContext.quantityFormat.format(val1) ;
				cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "text align", 2) ;
				cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "top", (double)(i + 1) * 5.000000) ;
				cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "left", 60.000000) ;
				// Data cells are 29 wide in 30-wide columns, so right-aligned text stops 1 unit
				// short of the next vertical rule.
				cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 29.000000) ;
				cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;

				elementTree  =
					cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLabel()) ;
				if (i == 0) cz.jalrofen.document.ReportDocument.getProperty(elementTree, "name").stringValue = "tankování" ;
				cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "line number", i) ;
				cz.jalrofen.document.ReportDocument.getProperty(elementTree, "text").stringValue = AppContext.quantityFormat.format(val3) ;
				cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "text align", 2) ;
				cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "top", (double)(i + 1) * 5.000000) ;
				cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "left", 90.000000) ;
				cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 29.000000) ;
				cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;

				elementTree  =
					cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLabel()) ;
				if (i == 0) cz.jalrofen.document.ReportDocument.getProperty(elementTree, "name").stringValue = "kon. stav PHM" ;
				cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "line number", i) ;
				// End state is start plus refills minus consumption; with start 50, refilled 120
				// and consumed 100 it prints 70.
				cz.jalrofen.document.ReportDocument.getProperty(elementTree, "text").stringValue = AppContext.quantityFormat.format(val1+val3-val2) ;
				cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "text align", 2) ;
				cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "top", (double)(i + 1) * 5.000000) ;
				cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "left", 120.000000) ;
				cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 29.000000) ;
				cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;

				elementTree  =
					cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLabel()) ;
				if (i == 0) cz.jalrofen.document.ReportDocument.getProperty(elementTree, "name").stringValue = "prům. spotřeba" ;
				cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "line number", i) ;
				// Average per 100 units of distance is 100*consumed/km; 35 consumed over 500 km
				// gives 7. The (int) test leaves the cell blank when km truncates to 0, such as
				// 0.6, so a zero distance never reaches the division.
				cz.jalrofen.document.ReportDocument.getProperty(elementTree, "text").stringValue
					= (0 < (int)val4) ? AppContext.consumptionFormat.format(100*(val2/val4)) : "" ;
				cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "text align", 2) ;
				cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "top", (double)(i + 1) * 5.000000) ;
				cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "left", 150.000000) ;
				cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 28.800000) ;
				cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;
			}
			// Closing rule under the last row. With 3 plates i is 3, so it sits at (3+1)*5 = 20;
			// with no plates it sits at 5, directly under the captions.
			cz.jalrofen.document.ReportDocument.setDoubleProperty
				(elementTree = cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLine()), "top",
					(double)(i + 1) * 5.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "height", 0.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "width").doubleValue =
				cz.jalrofen.document.ReportDocument.getProperty(tree, "width").doubleValue - 1 ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "background color", 0xFFFFFF) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "border color", 0) ;

			// Vertical rules span from top 0 to the closing rule, (i+1)*5 high, at lefts 0, 60,
			// 90, 120 and 150 to match the caption columns.
			cz.jalrofen.document.ReportDocument.setDoubleProperty
				(elementTree = cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLine()), "left",
					(double)(0)) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 0.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "height", (double)(i + 1) * 5.000000) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "background color", 0xFFFFFF) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "border color", 0) ;

			cz.jalrofen.document.ReportDocument.setDoubleProperty
				(elementTree = cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLine()), "left",
					(double)(60)) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 0.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "height", (double)(i + 1) * 5.000000) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "background color", 0xFFFFFF) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "border color", 0) ;

			cz.jalrofen.document.ReportDocument.setDoubleProperty
				(elementTree = cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLine()), "left",
					(double)(90)) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 0.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "height", (double)(i + 1) * 5.000000) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "background color", 0xFFFFFF) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "border color", 0) ;

			cz.jalrofen.document.ReportDocument.setDoubleProperty
				(elementTree = cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLine()), "left",
					(double)(120)) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 0.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "height", (double)(i + 1) * 5.000000) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "background color", 0xFFFFFF) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "border color", 0) ;

			cz.jalrofen.document.ReportDocument.setDoubleProperty
				(elementTree = cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLine()), "left",
					(double)(150)) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 0.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "height", (double)(i + 1) * 5.000000) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "background color", 0xFFFFFF) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "border color", 0) ;

			// Rightmost rule at page width minus one, 179.1 for the 180.1 width set above, which
			// is the right edge of the full-width rules.
			cz.jalrofen.document.ReportDocument.getProperty
				(elementTree = cz.jalrofen.document.ReportDocument.addElement(headerTree, 0, report.createLine()), "left").doubleValue =
					cz.jalrofen.document.ReportDocument.getProperty(tree, "width").doubleValue - 1 ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 0.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "height", (double)(i + 1) * 5.000000) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "background color", 0xFFFFFF) ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "border color", 0) ;

			// Called after the root is built, since the watermark reads the root width. The label
			// goes onto the detail sheet at top 30.
			addDemoWatermark(headerTree) ;
			// Trailer
			trailerTree = report.createSheet(report.getElementCount()) ;
			// Trailer sheet with the application line at top 10 and a row at top 6 holding the
			// print time on the left and the page field on the right.
			cz.jalrofen.document.ReportDocument.getProperty(trailerTree, "shrink").intValue = 1 ;
			cz.jalrofen.document.ReportDocument.getProperty(trailerTree, "type").intValue
				= 2 ;
			// Centred, grey italic line naming the application and its version, as reported by
			// AppInfo.
			cz.jalrofen.document.ReportDocument.getProperty(elementTree =
				cz.jalrofen.document.ReportDocument.addElement(trailerTree, 0, report.createLabel()), "text").stringValue
				= "Vytvořeno v programu "+cz.jalrofen.lib.i.AppInfo.getAppName()+" "+cz.jalrofen.lib.i.AppInfo.getVersion() ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "top", 10.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "width").doubleValue =
				cz.jalrofen.document.ReportDocument.getProperty(tree, "width").doubleValue - 1 ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "text align", 1) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "font").items = italic ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "text color", 0x7F7F7F) ;

			elementTree  =
				cz.jalrofen.document.ReportDocument.addElement(trailerTree, 0, report.createLabel()) ;
			// The pattern prints day and month without leading zeros, followed by a 24-hour time.
			// The time is taken when the report is built, not when it is printed.
			java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("d.M.yyyy HH:mm") ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "text").stringValue = f.format(new Date()) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "top", 6.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 50.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "font").items = smaller ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "indentation").doubleValue = 0 ;

			// This text field is the only element given a data source instead of fixed text, so
			// its content is filled in by the document when it is rendered.
			cz.jalrofen.document.ReportDocument.getProperty(elementTree =
				cz.jalrofen.document.ReportDocument.addElement(trailerTree, 0, report.createTextField()), "data source").stringValue
					= "Stranka_PAGE/PAGES()" ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "top", 6.000000) ;
			// Left is width minus 51 with width 50, so for a width of 180.1 it runs from 129.1 to
			// 179.1 and lines up with the right edge of the table.
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "left",
				cz.jalrofen.document.ReportDocument.getProperty(tree, "width").doubleValue - 51.000000) ;
			cz.jalrofen.document.ReportDocument.setDoubleProperty(elementTree, "width", 50.000000) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "shrink").intValue = 1 ;
			cz.jalrofen.document.ReportDocument.setIntProperty(elementTree, "text align", 2) ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "font").items = smaller ;
			cz.jalrofen.document.ReportDocument.getProperty(elementTree, "indentation").doubleValue = 0 ;
			// Runs last, after every property setter above, so it is applied to the fully built
			// root.
			report.root.setModified(false, true) ;
		}
		finally
		{
			// Runs even when the query or a layout step throws, and the exception still propagates
			// to generate().
			AppSupport.disableShading() ;
		}
	}

	/**
	 * Loads the distinct plates for the period, builds the report and opens it in a print preview.
	 * It returns 1 in every case, including failure, so callers cannot tell success from the
	 * return value.
	 */
	public final int generate()
	{
		try
		{
			// Fills plates before buildReport() runs, because the detail loop iterates only over
			// these keys.
			java.sql.Statement query = AppContext.connection.createStatement() ;
			java.sql.ResultSet set = query.executeQuery
				(
					"SELECT DISTINCT SPZ FROM STAZKA WHERE "+
					"(OBDOBI_ROK="+this.year+") AND "+
					"(OBDOBI_MESIC="+this.month+") "+
					"ORDER BY SPZ;"

				) ;
			// Each plate is stored as both key and value; a repeated plate would only overwrite
			// the same entry.
			for (; set.next();)
			{ plates.put(set.getString("SPZ"), set.getString("SPZ")) ; }
			set.close() ;
			query.close() ;
		}
		catch (Exception exc)
		{ }
		// If the plate query failed, plates stays empty or partly filled; the build still runs,
		// and a fully empty plates map yields a table with captions and no data rows.
		try
		{
			buildReport() ;
			// Builds the preview name from the same two-digit month and year as the header, so
			// year 2024 and month 3 give "VykazPHM_0324".
			String year = String.valueOf(this.year%100) ;
			String month = String.valueOf(this.month) ;
			if (year.length() < 2) year = "0"+year ;
			if (month.length() < 2) month = "0"+month ;
			String name = "VykazPHM_"+month+year ;
			cz.jalrofen.formeditor.PrintPreview
				preview = new cz.jalrofen.formeditor.PrintPreview(report, name) ;
			// Both preview flags are set before open(), so the preview uses them from the start.
			preview.promptOrientation = true ;
			preview.printSelectionOnly = true ;
			preview.open() ;
		}
		catch (Exception exc)
		{
			// Any failure in the build or the preview, including the SQLException from
			// buildReport(), is shown to the user in a dialog over parentShell and is not
			// rethrown.
			AppContext.showError(exc, parentShell, "Výkaz PHM") ;
		}
		// Reached after both success and a reported error.
		return 1 ;
	}
}
