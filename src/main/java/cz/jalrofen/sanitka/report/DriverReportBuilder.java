/*
 * Builds and previews a monthly per-driver summary report. run optionally shows a small dialog
 * with an include-internal checkbox. It then collects the distinct drivers of the period's
 * transports into driverIds and, if batchMode is non-zero, calls buildReport and opens the result
 * in a PrintPreview under a period-based file name. buildReport runs generate(false) on an
 * AmbulantReportBuilder inside a transaction and sums the newest DAVKA batch into grand totals and
 * per-driver Properties maps. It then lays out a ReportDocument with a title sheet, a table sheet
 * holding one row per driver plus a totals row, and a footer sheet. Internal kilometres come
 * instead from STAZKA through countInternalKm, and driverIds must be filled before buildReport
 * runs.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.PrintPreview;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

public final class DriverReportBuilder {

	// non-zero once the report is to be generated
	int batchMode = 0;

	/**
	 * Owner for the dialog and for error boxes; when null, the dialog is created as a top-level
	 * shell and is not centred.
	 */
	private org.eclipse.swt.widgets.Shell parentShell = null;
	/**
	 * Created anew on each dialog-mode run; the event loop in run spins until this shell is
	 * disposed.
	 */
	org.eclipse.swt.widgets.Shell dialogShell = null;

	/**
	 * Replaced by buildReport with a fresh document and then handed to PrintPreview; addDemoStamp
	 * reads its root width, so it is usable only after the root has been set.
	 */
	ReportDocument report = null;

	/**
	 * Report period; both values are concatenated into SQL and also formatted as two digits for
	 * the period label and file name.
	 */
	private int year;
	private int month;

	/**
	 * Driver IDs mapped to themselves, filled by run from TRANSPORT; its keys decide which drivers
	 * have amounts collected from the batch strings and which rows appear in the table.
	 */
	private Properties driverIds = new Properties();
	/**
	 * Per-driver sums keyed by driver ID, accumulated with AmbulantReportBuilder.addAmount from
	 * the per-driver columns of the newest DAVKA batch; the table reads them back as Double, and a
	 * driver with no entry shows 0.
	 */
	private Properties documentCounts = new Properties();
	private Properties tripCounts = new Properties();
	private Properties kmByDriver = new Properties();
	private Properties pointsByDriver = new Properties();
	private Properties pricesByDriver = new Properties();

	/**
	 * Grand totals summed over the rows of the newest batch, except totalInternalKm, which is
	 * summed from the per-driver STAZKA results while the table rows are built. None is reset, so
	 * each call adds on top of the current value.
	 */
	private double totalCount = 0;
	private double totalKm = 0;
	private double totalInternalKm = 0;
	private double totalPoints = 0;
	private double totalPrice = 0;

	/**
	 * Whether internal documents are included; it presets the dialog checkbox, is copied to the
	 * batch builder's includeInternal and adds the _I suffix to the file name.
	 */
	boolean internal = false;

	/**
	 * Kept after buildReport so that run can open this builder's dialog when the build fails with
	 * the protocol message.
	 */
	private AmbulantReportBuilder batch = null;

	/**
	 * Only stores its arguments; no database or UI work happens until run.
	 */
	public DriverReportBuilder(org.eclipse.swt.widgets.Shell app, int year, int month) {
		super();
		parentShell = app;
		this.year = year;
		this.month = month;
	}

	/**
	 * Adds up, over every STAZKA row of the driver in the period, the four column values summed in
	 * SQL. For example, rows 100+20+0+5 and 40+0+10+0 give 125 + 50 = 175. Returns 0 when no row
	 * matches. A row with a NULL column has a NULL sum, which getInt reads as 0. Only the driver
	 * is bound as a parameter, while year and month are ints written into the text. SQL errors
	 * propagate, and the table code turns them into 0.
	 */
	private int countInternalKm(String driver) throws SQLException {
		PreparedStatement stmt = AppContext.connection
				.prepareStatement("SELECT (CELKEM_TRANSPORTY + CELKEM_LSPP + CELKEM_ZS + CELKEM_PRAZDNE) AS INTERNIKM FROM STAZKA WHERE (STAZKA.RIDIC=?"
						+ ") AND (STAZKA.OBDOBI_ROK="
						+ year
						+ ")"
						+ " AND (STAZKA.OBDOBI_MESIC="
						+ month
						+ ");");
		stmt.setString(1, driver);
		ResultSet rs = stmt.executeQuery();
		int sum = 0;
		while (rs.next()) {
			sum += rs.getInt("INTERNIKM");
		}
		rs.close();
		stmt.close();
		return sum;
	}
    
    /**
     * Adds a large DEMO label to the given sheet, and does so only in demo mode. It spans the
     * report width minus 1 and sits 30 down with height 90, in 99-point Times New Roman (SWT style
     * 1 is bold) with a light red text colour. Because it reads report.root, it may be called only
     * after the root and its width exist.
     */
    private void addDemoStamp(ItemTree parent) {
        if (!AppContext.isDemo()) {
            return;
        }

        org.eclipse.swt.graphics.FontData[] fonts = new org.eclipse.swt.graphics.FontData[]{new org.eclipse.swt.graphics.FontData("Times New Roman", 99, 1)};
        ItemTree record = ReportDocument.addElement(parent, 0, report.createLabel());
        record.getItem("text").stringValue = "DEMO";
        ReportDocument.setDoubleProperty(record, "width", report.root.getItem("width").doubleValue - 1.0);
        ReportDocument.setDoubleProperty(record, "top", 30.0);
        ReportDocument.setDoubleProperty(record, "height", 90.0);
        ReportDocument.setIntProperty(record, "text align", 1);
        ReportDocument.setIntProperty(record, "text color", 0xFF7F7F);
        record.getItem("font").items = fonts;
    }

    /**
     * Works in two phases: it first gathers numbers from the database, then builds the layout
     * tree. Shading stays on for the whole method and is switched off in finally, even when a
     * query or a parse throws. driverIds must already be filled, because drivers missing from it
     * are ignored in the batch strings and get no row. SQLException and NumberFormatException from
     * parsing amounts propagate to run, which shows them.
     */
    private void buildReport() throws SQLException {
		report = new ReportDocument();
		try {
			AppSupport.enableShading();
			report.path = "Výkaz řidičů";

			batch = new AmbulantReportBuilder(AppContext.mainShell, null, year, month, 1999);
			try {
				// Auto-commit is off so that everything generate writes stays in one open
				// transaction, which the finally block rolls back; DAVKA must therefore be read
				// here, before that rollback.
				AppContext.connection.setAutoCommit(false);
				
				// setup batch mode
				batch.useAltCode = true;
				batch.enabled = false;
				batch.includeInternal = true;
				// follow the internal documents option
				batch.includeInternal = internal;
				
				// generate fresh data
				batch.generate(false);

				Statement stmt = null;
				ResultSet rs = null;

				stmt = AppContext.connection.createStatement();
				// Only batches with TYP >= 0 in the period are read, highest CISLO first, so the
				// first row carries the newest batch number.
				rs = stmt.executeQuery("SELECT * FROM DAVKA WHERE (TYP >= 0) AND (OBDOBI_ROK="
						+ year
						+ ") AND (OBDOBI_MESIC="
						+ month
						+ ") ORDER BY CISLO DESC;");

				// Snapshot of the driver IDs collected by run, used as the keys looked up in each
				// parsed per-driver string.
				Object drivers[] = driverIds.keySet().toArray();
				// Batch number of the first row; -1 marks that no row has been seen yet.
				int myNumber = -1;


				// -------------------------------------------------------------------------------------------
				// get data for table
				// -------------------------------------------------------------------------------------------

				// find count and km per driver
				while (rs.next()) {
					// ignore all other than first record!
					if (myNumber < 0) {
						myNumber = rs.getInt("CISLO");
					}
					// Every row sharing the first CISLO is summed, and the first row with another
					// number ends the loop, so older batches never count. With no rows at all,
					// every total stays 0.
					if (myNumber != rs.getInt("CISLO")) {
						break;
					}
					
					// getDouble reads SQL NULL as 0, so a missing amount adds nothing.
					totalCount += rs.getDouble("POCET");
					totalKm += rs.getDouble("KM");
					totalPoints += rs.getDouble("BODU");
					totalPrice += rs.getDouble("CENA");

					// counters per driver
					Properties counters = StringUtils.parseProperties(rs.getString("DOKLADU_NARIDICE"), "|", "=");
					// Each per-driver column is parsed with | between entries and = between driver
					// ID and amount; the map named counters holds the DOKLADU_NARIDICE values,
					// which feed documentCounts.
					Properties count2 = StringUtils.parseProperties(rs.getString("POCET_NARIDICE"), "|", "=");
					Properties km2 = StringUtils.parseProperties(rs.getString("KM_NARIDICE"), "|", "=");
					Properties points2 = StringUtils.parseProperties(rs.getString("BODU_NARIDICE"), "|", "=");
					Properties price2 = StringUtils.parseProperties(rs.getString("CENA_NARIDICE"), "|", "=");

					// Every known driver is looked up in all five maps, and each value found is
					// added to that driver's running sum. A driver listed in several rows of the
					// same batch therefore accumulates: for example, 3 and 4 documents give 7.
					// Drivers absent from a string are skipped. A non-numeric value throws
					// NumberFormatException and aborts the build after the rollback.
					for (int k = 0; k < drivers.length; k++) {
						String driver = (String) drivers[k];

						String value = null;

						// -------------------------

						value = counters.getProperty(driver);
						if (value != null) {
							AmbulantReportBuilder.addAmount(documentCounts, driver, Double.parseDouble(value));
						}
						value = count2.getProperty(driver);
						if (value != null) {
							AmbulantReportBuilder.addAmount(tripCounts, driver, Double.parseDouble(value));
						}
						value = km2.getProperty(driver);
						if (value != null) {
							AmbulantReportBuilder.addAmount(kmByDriver, driver, Double.parseDouble(value));
						}
						value = points2.getProperty(driver);
						if (value != null) {
							AmbulantReportBuilder.addAmount(pointsByDriver, driver, Double.parseDouble(value));
						}
						value = price2.getProperty(driver);
						if (value != null) {
							AmbulantReportBuilder.addAmount(pricesByDriver, driver, Double.parseDouble(value));
						}
						// -------------------------
					}

				}

				// close statements and recordset
				rs.close();

				stmt.close();

			} finally {
				try {
					// Discards whatever generate and this transaction changed; failures of
					// rollback and of restoring auto-commit are swallowed so they cannot replace
					// an exception that is already propagating.
					AppContext.connection.rollback();
				} catch (Exception e) {
				}
				// set autocommit
				try {
					// Restored in its own try so that it still runs when the rollback fails.
					AppContext.connection.setAutoCommit(true);
				} catch (Exception e) {
				}
			}

			// SWT FontData styles: 0 is normal, 1 bold, 2 italic.
			org.eclipse.swt.graphics.FontData[] fonts11 = new org.eclipse.swt.graphics.FontData[]{new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 0)};
			org.eclipse.swt.graphics.FontData[] fonts11b = new org.eclipse.swt.graphics.FontData[]{new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 1)};
			org.eclipse.swt.graphics.FontData[] fonts9r = new org.eclipse.swt.graphics.FontData[]{new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 2)};
			org.eclipse.swt.graphics.FontData[] fonts13b = new org.eclipse.swt.graphics.FontData[]{new org.eclipse.swt.graphics.FontData("Times New Roman", 13, 1)};
			org.eclipse.swt.graphics.FontData[] fonts9 = new org.eclipse.swt.graphics.FontData[]{new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 0)};

			// document
			report.root = new ItemTree();
			ReportDocument.setStringProperty(report.root, "class", "Form"); // don't localize
			// Each root property is set and then made visible with hide(false); several also get a
			// type code and combobox texts, as the notes beside them say.
			ReportDocument.getProperty(report.root, "class").hide(false);
			ReportDocument.setDateProperty(report.root, "created", Calendar.getInstance().getTime());
			ReportDocument.getProperty(report.root, "created").hide(false);
			ReportDocument.setStringProperty(report.root, "description", "");
			ReportDocument.getProperty(report.root, "description").hide(false);
			ReportDocument.setStringProperty(report.root, "category", "");
			ReportDocument.getProperty(report.root, "category").hide(false);
			ReportDocument.setIntProperty(report.root, "unit", 0);
			ReportDocument.getProperty(report.root, "unit").type = 6; // combobox
			ReportDocument.getProperty(report.root, "unit").setAttribute("COMBOTEXTS", "mm;0.1 mm;inch"); // do not localize
			ReportDocument.getProperty(report.root, "unit").setAttribute("LOCALIZE", "1"); // do not localize
			// Positions below are derived from this width: width - 1 = 179.1 is the right edge
			// used by rules, rectangles and full-width labels, so changing it moves all of them
			// together.
			ReportDocument.setDoubleProperty(report.root, "width", 180.1);
			ReportDocument.getProperty(report.root, "width").type = 7; // double
			ReportDocument.setDoubleProperty(report.root, "margin left", 14.9);
			ReportDocument.getProperty(report.root, "margin left").type = 7; // double
			ReportDocument.setDoubleProperty(report.root, "margin top", 15.0);
			ReportDocument.getProperty(report.root, "margin top").type = 7; // double
			ReportDocument.setDoubleProperty(report.root, "margin right", 14.9);
			ReportDocument.getProperty(report.root, "margin right").type = 7; // double
			ReportDocument.setDoubleProperty(report.root, "margin bottom", 7.0);
			ReportDocument.getProperty(report.root, "margin bottom").type = 7; // double
			ReportDocument.setIntProperty(report.root, "fit width", 0);
			ReportDocument.getProperty(report.root, "fit width").type = 6; // combobox
			ReportDocument.getProperty(report.root, "fit width").setAttribute("COMBOTEXTS", "no;yes"); // do not localize
			ReportDocument.getProperty(report.root, "fit width").setAttribute("LOCALIZE", "1"); // do not localize
			ReportDocument.setIntProperty(report.root, "design mode color", 0xDBA5A2);
			ReportDocument.getProperty(report.root, "design mode color").type = 5; // colorbox
			ReportDocument.setIntProperty(report.root, "enter mode color", 0x91B8C4);
			ReportDocument.getProperty(report.root, "enter mode color").type = 5; // colorbox
			ReportDocument.setIntProperty(report.root, "enter border color", 0x0000FF);
			ReportDocument.getProperty(report.root, "enter border color").type = 5; // colorbox
			ReportDocument.setIntProperty(report.root, "enter background color", 0xFFFF00);
			ReportDocument.getProperty(report.root, "enter background color").type = 5; // colorbox
			ReportDocument.setIntProperty(report.root, "print orientation", 1);
			ReportDocument.getProperty(report.root, "print orientation").type = 6; // combobox
			ReportDocument.getProperty(report.root, "print orientation").setAttribute("COMBOTEXTS", ";portrait;landscape"); // do not localize
			ReportDocument.getProperty(report.root, "print orientation").setAttribute("LOCALIZE", "1"); // do not localize
			ReportDocument.setIntProperty(report.root, "default color", 0x000000);
			ReportDocument.getProperty(report.root, "default color").type = 5; // colorbox
			ReportDocument.setIntProperty(report.root, "default font", 0);
			ReportDocument.getProperty(report.root, "default font").type = 9; // font box
			ReportDocument.getProperty(report.root, "default font").items = fonts11;
			ReportDocument.setIntProperty(report.root, "compression", 0);
			ReportDocument.getProperty(report.root, "compression").type = 6; // combobox
			ReportDocument.getProperty(report.root, "compression").setAttribute("COMBOTEXTS", ";zip"); // do not localize
			ReportDocument.setDoubleProperty(report.root, "shift right", 0.0);
			ReportDocument.setDoubleProperty(report.root, "shift down", 0.0);

			// global identificators
			ItemTree globals = report.createSheet(1);
			// First sheet, holding a rounded grey box 10 high with the company name, the period,
			// IČO and IČZ, followed by the title at top 12.
			ReportDocument.getProperty(globals, "shrink").intValue = 1;
			ReportDocument.getProperty(globals, "type").intValue = 0;

			// background
			ItemTree item = ReportDocument.addElement(globals, 0, report.createRectangle());
			ReportDocument.setDoubleProperty(item, "height", 10.0);
			ReportDocument.getProperty(item, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1.0;
			ReportDocument.setIntProperty(item, "background color", 0xF0F0F0);
			ReportDocument.setIntProperty(item, "border color", 0x000000);
			ReportDocument.setDoubleProperty(item, "arc width", 5.0);
			ReportDocument.setDoubleProperty(item, "arc height", 5.0);

			// organization
			item = ReportDocument.addElement(globals, 0, report.createLabel());
			ReportDocument.getProperty(item, "text").stringValue = AppContext.getSetting("FIRMA");
			ReportDocument.getProperty(item, "font").items = fonts11b;
			ReportDocument.setDoubleProperty(item, "width", 140.0);
			ReportDocument.setDoubleProperty(item, "left", 2.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;

			// period
			item = ReportDocument.addElement(globals, 0, report.createLabel());
			// Two-digit period: year 2005 and month 3 give 5 and 3, each padded to 05 and 03, so
			// the label reads 03/05; year 2000 gives 0, padded to 00.
			String year2 = String.valueOf(year % 100);
			String month2 = String.valueOf(month);
			if (year2.length() < 2) {
				year2 = "0" + year2;
			}
			if (month2.length() < 2) {
				month2 = "0" + month2;
			}
			String period = month2 + "/" + year2;
			// Caption spans 2 to 17 on the second line (top 5), and the bold value follows at 17.
			ReportDocument.getProperty(item, "text").stringValue = "Období:";
			ReportDocument.setDoubleProperty(item, "top", 5.0);
			ReportDocument.setDoubleProperty(item, "left", 2.0);
			ReportDocument.setDoubleProperty(item, "width", 15.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;

			// period value - bold
			item = ReportDocument.addElement(globals, 0, report.createLabel());
			ReportDocument.getProperty(item, "text").stringValue = period;
			ReportDocument.setDoubleProperty(item, "top", 5.0);
			ReportDocument.setDoubleProperty(item, "left", 17.0);
			ReportDocument.setDoubleProperty(item, "width", 30.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;
			ReportDocument.getProperty(item, "font").items = fonts11b;
			ReportDocument.setDoubleProperty(item, "indentation", 0.0);

			item = ReportDocument.addElement(globals, 0, report.createLabel());
			ReportDocument.getProperty(item, "text").stringValue = "IČO:";
		    ReportDocument.setIntProperty(item, "text align", 2);
			// The IČO and IČZ captions span 140 to 150 with their values from 150, on the top 0
			// and top 5 lines respectively.
			ReportDocument.setDoubleProperty(item, "left", 140.0);
			ReportDocument.setDoubleProperty(item, "width", 10.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;

			// ico
			item = ReportDocument.addElement(globals, 0, report.createLabel());
			ReportDocument.getProperty(item, "text").stringValue = AppContext.getSetting("ICO");
			ReportDocument.setDoubleProperty(item, "left", 150.0);
			ReportDocument.setDoubleProperty(item, "width", 30.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;
			ReportDocument.getProperty(item, "font").items = fonts11b;
			ReportDocument.setDoubleProperty(item, "indentation", 0.0);

			item = ReportDocument.addElement(globals, 0, report.createLabel());
			ReportDocument.getProperty(item, "text").stringValue = "IČZ:";
		    ReportDocument.setIntProperty(item, "text align", 2);
			ReportDocument.setDoubleProperty(item, "top", 5.0);
			ReportDocument.setDoubleProperty(item, "left", 140.0);
			ReportDocument.setDoubleProperty(item, "width", 10.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;

			// icz
			item = ReportDocument.addElement(globals, 0, report.createLabel());
			ReportDocument.getProperty(item, "text").stringValue = AppContext.getSetting("ICZ");
			ReportDocument.setDoubleProperty(item, "top", 5.0);
			ReportDocument.setDoubleProperty(item, "left", 150.0);
			ReportDocument.setDoubleProperty(item, "width", 30.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;
			ReportDocument.getProperty(item, "font").items = fonts11b;
			ReportDocument.setDoubleProperty(item, "indentation", 0.0);

			// main title
			item = ReportDocument.addElement(globals, 0, report.createLabel());
			// Placed at top 12, just below the 10-high box, and centred across the full width like
			// the demo stamp.
			ReportDocument.getProperty(item, "text").stringValue = "Výkaz řidičů";
		    ReportDocument.setIntProperty(item, "text align", 1);
			ReportDocument.setDoubleProperty(item, "top", 12.0);
			ReportDocument.setDoubleProperty(item, "height", 7.0);
			ReportDocument.setDoubleProperty(item, "width", ReportDocument.getProperty(report.root, "width").doubleValue - 1.0);
			ReportDocument.getProperty(item, "font").items = fonts13b;

			////////////////////////////////////////////////////////////////////////
			// header
			////////////////////////////////////////////////////////////////////////

			// header
			ItemTree header = report.createSheet(report.getElementCount());
			// The table sheet is appended at the current element count; captions, every driver
			// row, the totals row and the grid lines all go into this one sheet.
			ReportDocument.getProperty(header, "shrink").intValue = 1;
			ReportDocument.setIntProperty(header, "keep together", 1);

			// Two horizontal rules at top 0 and top 5 frame the caption row; driver rows start at
			// 5.
			item = ReportDocument.addElement(header, 0, report.createLine());
			ReportDocument.setDoubleProperty(item, "height", 0.0);
			ReportDocument.getProperty(item, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1.0;
			ReportDocument.setIntProperty(item, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(item, "border color", 0x000000);

			item = ReportDocument.addElement(header, 0, report.createLine());
			ReportDocument.setDoubleProperty(item, "top", 5.0);
			ReportDocument.setDoubleProperty(item, "height", 0.0);
			ReportDocument.getProperty(item, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1.0;
			ReportDocument.setIntProperty(item, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(item, "border color", 0x000000);

			// first column 1st line
			item = ReportDocument.addElement(header, 0, report.createLabel());
			// Upper-casing ř yields Ř, so the caption reads Řidič:, spanning both the ID column (0
			// to 20) and the name column (20 to 70).
			ReportDocument.getProperty(item, "text").stringValue = "ř".toUpperCase() + "idič:"; // translate
			ReportDocument.setDoubleProperty(item, "width", 50.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;

			// Caption columns start at 70, 90, 110, 130 and 155, which matches the data cells and
			// the vertical lines drawn later.
			item = ReportDocument.addElement(header, 0, report.createLabel());
			ReportDocument.getProperty(item, "text").stringValue = "dokladů"; // translate
		    ReportDocument.setIntProperty(item, "text align", 1);
			ReportDocument.setDoubleProperty(item, "left", 70.0);
			ReportDocument.setDoubleProperty(item, "width", 20.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;

			item = ReportDocument.addElement(header, 0, report.createLabel());
			ReportDocument.getProperty(item, "text").stringValue = "pac. km"; // translate
		    ReportDocument.setIntProperty(item, "text align", 1);
			ReportDocument.setDoubleProperty(item, "left", 90.0);
			ReportDocument.setDoubleProperty(item, "width", 20.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;

			item = ReportDocument.addElement(header, 0, report.createLabel());
			ReportDocument.getProperty(item, "text").stringValue = "int. km"; // translate
		    ReportDocument.setIntProperty(item, "text align", 1);
			ReportDocument.setDoubleProperty(item, "left", 110.0);
			ReportDocument.setDoubleProperty(item, "width", 20.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;

			item = ReportDocument.addElement(header, 0, report.createLabel());
			ReportDocument.getProperty(item, "text").stringValue = "bodů"; // translate
		    ReportDocument.setIntProperty(item, "text align", 1);
			ReportDocument.setDoubleProperty(item, "left", 130.0);
			ReportDocument.setDoubleProperty(item, "width", 25.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;

			item = ReportDocument.addElement(header, 0, report.createLabel());
			ReportDocument.getProperty(item, "text").stringValue = "Kč"; // translate
		    ReportDocument.setIntProperty(item, "text align", 1);
			ReportDocument.setDoubleProperty(item, "left", 155.0);
			ReportDocument.setDoubleProperty(item, "width", 25.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;

			////////////////////////////////////////////////////////////////////////
			// table
			////////////////////////////////////////////////////////////////////////

			int line = 0;
			// Rows follow the order given by NumericStringComparator, and j is the row index in
			// that order.
			String lines[] = driverIds.keySet().toArray(new String[]{});
			java.util.Arrays.sort(lines, new NumericStringComparator(this));
			for (int j = 0; j < lines.length; j++) {
				String driver = (String) lines[j];

				String name = null;

				// get employee name
				try {
					// The name is PRIJMENI, a space, then JMENO; a database error or a missing row
					// leaves name null, which is shown as an empty cell.
					PreparedStatement wstmt = AppContext.connection.prepareStatement("SELECT * FROM LIDE WHERE (ID=?);");
					wstmt.setString(1, driver);
					ResultSet wrs = wstmt.executeQuery();
					if (wrs.next()) {
						name = wrs.getString("PRIJMENI") + " " + wrs.getString("JMENO");
					}
					wrs.close();
					wstmt.close();
				} catch (Exception e) {
				}

				// get count
				int count = 0;
				try {
					// Rounds to the nearest whole document: 12.6 + 0.5 = 13.1 truncates to 13. For
					// a driver with no entry, get returns null and unboxing it throws. That
					// exception is caught and leaves 0, and the km, points and price lookups below
					// behave the same way.
					count = (int) ((Double) documentCounts.get(driver) + 0.5);
				} catch (Exception e) {
				}
				// get km
				double km = 0;
				try {
					km = (Double) kmByDriver.get(driver);
				} catch (Exception e) {
				}
				// get internal km
				double internalKm = 0;
				try {
					// Runs as its own query per driver, after auto-commit has been restored; any
					// failure leaves 0 for this driver.
					internalKm = countInternalKm(driver);
				} catch (Exception e) {
				}
				// get points
				double points = 0;
				try {
					points = (Double) pointsByDriver.get(driver);
				} catch (Exception e) {
				}
				// get price
				double price = 0;
				try {
					price = (Double) pricesByDriver.get(driver);
				} catch (Exception e) {
				}

				// driver ID
				item = ReportDocument.addElement(header, 0, report.createLabel());
				// Only the first row's cells get a name, while every cell carries its row index in
				// line number.
				if (j == 0) {
					ReportDocument.getProperty(item, "name").stringValue = "ID řidiče";
				}
				ReportDocument.setIntProperty(item, "line number", j);
				ReportDocument.getProperty(item, "text").stringValue = driver;
			    ReportDocument.setIntProperty(item, "text align", 2);
				ReportDocument.setDoubleProperty(item, "width", 20.0);
				// top (line + 1) * 5 places the first row directly under the caption rule at 5.
				ReportDocument.setDoubleProperty(item, "top", (line + 1) * 5.0);
				ReportDocument.getProperty(item, "shrink").intValue = 1;

				// add name of driver
				item = ReportDocument.addElement(header, 0, report.createLabel());
				if (j == 0) {
					ReportDocument.getProperty(item, "name").stringValue = "Jméno řidiče";
				}
				ReportDocument.setIntProperty(item, "line number", j);
				ReportDocument.getProperty(item, "text").stringValue = name == null ? "" : name;
				ReportDocument.setDoubleProperty(item, "left", 20.0);
				ReportDocument.setDoubleProperty(item, "width", 50.0);
				ReportDocument.setDoubleProperty(item, "top", (line + 1) * 5.0);
				ReportDocument.getProperty(item, "shrink").intValue = 1;

				// driver count
				item = ReportDocument.addElement(header, 0, report.createLabel());
				if (j == 0) {
					ReportDocument.getProperty(item, "name").stringValue = "Dokladů";
				}
				ReportDocument.setIntProperty(item, "line number", j);
				// count is already an int, so numberFormat shows the rounded value; km and
				// internal km also use numberFormat, while points and price use decimalFormat.
				ReportDocument.getProperty(item, "text").stringValue = AppContext.numberFormat.format(count);
			    ReportDocument.setIntProperty(item, "text align", 2);
				ReportDocument.setDoubleProperty(item, "top", (line + 1) * 5.0);
				ReportDocument.setDoubleProperty(item, "left", 70.0);
				ReportDocument.setDoubleProperty(item, "width", 19.0);
				ReportDocument.getProperty(item, "shrink").intValue = 1;

				// driver km
				item = ReportDocument.addElement(header, 0, report.createLabel());
				if (j == 0) {
					ReportDocument.getProperty(item, "name").stringValue = "Pac. km";
				}
				ReportDocument.setIntProperty(item, "line number", j);
				ReportDocument.getProperty(item, "text").stringValue = AppContext.numberFormat.format(km);
			    ReportDocument.setIntProperty(item, "text align", 2);
				ReportDocument.setDoubleProperty(item, "top", (line + 1) * 5.0);
				ReportDocument.setDoubleProperty(item, "left", 90.0);
				ReportDocument.setDoubleProperty(item, "width", 19.0);
				ReportDocument.getProperty(item, "shrink").intValue = 1;

				// driver internal km
				item = ReportDocument.addElement(header, 0, report.createLabel());
				if (j == 0) {
					ReportDocument.getProperty(item, "name").stringValue = "Int. km";
				}
				ReportDocument.setIntProperty(item, "line number", j);
				// The internal-km total is accumulated here, while the rows are built, because it
				// does not come from DAVKA.
				totalInternalKm += internalKm;
				ReportDocument.getProperty(item, "text").stringValue = AppContext.numberFormat.format(internalKm);
			    ReportDocument.setIntProperty(item, "text align", 2);
				ReportDocument.setDoubleProperty(item, "top", (line + 1) * 5.0);
				ReportDocument.setDoubleProperty(item, "left", 110.0);
				ReportDocument.setDoubleProperty(item, "width", 19.0);
				ReportDocument.getProperty(item, "shrink").intValue = 1;

				// driver points
				item = ReportDocument.addElement(header, 0, report.createLabel());
				if (j == 0) {
					ReportDocument.getProperty(item, "name").stringValue = "Bodů";
				}
				ReportDocument.setIntProperty(item, "line number", j);
				ReportDocument.getProperty(item, "text").stringValue = AppContext.decimalFormat.format(points);
			    ReportDocument.setIntProperty(item, "text align", 2);
				ReportDocument.setDoubleProperty(item, "top", (line + 1) * 5.0);
				ReportDocument.setDoubleProperty(item, "left", 130.0);
				ReportDocument.setDoubleProperty(item, "width", 24.0);
				ReportDocument.getProperty(item, "shrink").intValue = 1;

				// driver price
				item = ReportDocument.addElement(header, 0, report.createLabel());
				if (j == 0) {
					ReportDocument.getProperty(item, "name").stringValue = "Kč";
				}
				ReportDocument.setIntProperty(item, "line number", j);
				ReportDocument.getProperty(item, "text").stringValue = AppContext.decimalFormat.format(price);
			    ReportDocument.setIntProperty(item, "text align", 2);
				ReportDocument.setDoubleProperty(item, "top", (line + 1) * 5.0);
				ReportDocument.setDoubleProperty(item, "left", 155.0);
				ReportDocument.setDoubleProperty(item, "width", 24.0);
				ReportDocument.getProperty(item, "shrink").intValue = 1;

				line++;
			}

			// total background
			item = ReportDocument.addElement(header, 0, report.createRectangle());
			// The totals row sits at top (line + 1) * 5, where line now equals the driver count,
			// so with 3 drivers it is at 20. The grey fill covers 70 to 179.1, since width - 71 =
			// 109.1, which leaves the Celkem caption area uncoloured.
			ReportDocument.setDoubleProperty(item, "top", (line + 1) * 5.0);
			ReportDocument.setDoubleProperty(item, "left", 70.0);
			ReportDocument.setDoubleProperty(item, "height", 5.0);
			ReportDocument.getProperty(item, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 71.0;
			ReportDocument.setIntProperty(item, "background color", 0xe0e0e0);
			ReportDocument.setIntProperty(item, "border color", 0xffffff);

			// total background with border
			item = ReportDocument.addElement(header, 0, report.createRectangle());
			// Added after the grey fill, this rectangle carries a black 0.4 border across the full
			// width of the totals row.
			ReportDocument.setDoubleProperty(item, "border width", 0.4);
			ReportDocument.setDoubleProperty(item, "top", (line + 1) * 5.0);
			ReportDocument.setDoubleProperty(item, "height", 5.0);
			ReportDocument.getProperty(item, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1.0;
			ReportDocument.setIntProperty(item, "background color", -1);
			ReportDocument.setIntProperty(item, "border color", 0x000000);

			// total (always as string)
			item = ReportDocument.addElement(header, 0, report.createLabel());
			// Totals cells use the driver count as their line number, one past the last driver
			// row.
			ReportDocument.setIntProperty(item, "line number", line);
			ReportDocument.getProperty(item, "text").stringValue = "Celkem";
			ReportDocument.setDoubleProperty(item, "top", (line + 1) * 5.0);
			ReportDocument.setDoubleProperty(item, "width", 110.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;
			ReportDocument.getProperty(item, "font").items = fonts11b;

			// dummy
			item = ReportDocument.addElement(header, 0, report.createLabel());
			ReportDocument.setIntProperty(item, "line number", line);
			ReportDocument.setIntProperty(item, "visible", 0x3);
			ReportDocument.setDoubleProperty(item, "height", 0.1);
			ReportDocument.setDoubleProperty(item, "width", 0.1);

			// total documents
			item = ReportDocument.addElement(header, 0, report.createLabel());
			ReportDocument.setIntProperty(item, "line number", line);
			// Total documents and kilometres are rounded to whole numbers, so 1234.5 + 0.5
			// truncates to 1235; points and price keep their decimals.
			ReportDocument.getProperty(item, "text").stringValue = AppContext.numberFormat.format((int) (totalCount + 0.5));
		    ReportDocument.setIntProperty(item, "text align", 2);
			ReportDocument.setDoubleProperty(item, "top", (line + 1) * 5.0);
			ReportDocument.setDoubleProperty(item, "left", 70.0);
			ReportDocument.setDoubleProperty(item, "width", 19.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;

			// total km
			item = ReportDocument.addElement(header, 0, report.createLabel());
			ReportDocument.setIntProperty(item, "line number", line);
			ReportDocument.getProperty(item, "text").stringValue = AppContext.numberFormat.format((int) (totalKm + 0.5));
		    ReportDocument.setIntProperty(item, "text align", 2);
			ReportDocument.setDoubleProperty(item, "top", (line + 1) * 5.0);
			ReportDocument.setDoubleProperty(item, "left", 90.0);
			ReportDocument.setDoubleProperty(item, "width", 19.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;

			// total internal km
			item = ReportDocument.addElement(header, 0, report.createLabel());
			ReportDocument.setIntProperty(item, "line number", line);
			ReportDocument.getProperty(item, "text").stringValue = AppContext.numberFormat.format((int) (totalInternalKm + 0.5));
		    ReportDocument.setIntProperty(item, "text align", 2);
			ReportDocument.setDoubleProperty(item, "top", (line + 1) * 5.0);
			ReportDocument.setDoubleProperty(item, "left", 110.0);
			ReportDocument.setDoubleProperty(item, "width", 19.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;

			// total points
			item = ReportDocument.addElement(header, 0, report.createLabel());
			ReportDocument.setIntProperty(item, "line number", line);
			ReportDocument.getProperty(item, "text").stringValue = AppContext.decimalFormat.format(totalPoints);
		    ReportDocument.setIntProperty(item, "text align", 2);
			ReportDocument.setDoubleProperty(item, "top", (line + 1) * 5.0);
			ReportDocument.setDoubleProperty(item, "left", 130.0);
			ReportDocument.setDoubleProperty(item, "width", 24.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;

			// total price
			item = ReportDocument.addElement(header, 0, report.createLabel());
			ReportDocument.setIntProperty(item, "line number", line);
			ReportDocument.getProperty(item, "text").stringValue = AppContext.decimalFormat.format(totalPrice);
		    ReportDocument.setIntProperty(item, "text align", 2);
			ReportDocument.setDoubleProperty(item, "top", (line + 1) * 5.0);
			ReportDocument.setDoubleProperty(item, "left", 155.0);
			ReportDocument.setDoubleProperty(item, "width", 24.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;

			// bottom line for table
			item = ReportDocument.addElement(header, 0, report.createLine());
			// The bottom rule at (line + 2) * 5 closes the totals row; with 3 drivers it is at 25.
			ReportDocument.setDoubleProperty(item, "top", (line + 2) * 5.0);
			ReportDocument.setDoubleProperty(item, "height", 0.0);
			ReportDocument.getProperty(item, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1.0;
			ReportDocument.setIntProperty(item, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(item, "border color", 0x000000);

			// vertical line 1
			item = ReportDocument.addElement(header, 0, report.createLine());
			// Vertical lines run from 0 down to the bottom rule, all with height (line + 2) * 5.
			// They stand at the column borders 0, 70, 90, 110, 130, 155 and width - 1, with no
			// line between the ID and name columns.
			ReportDocument.setDoubleProperty(item, "left", 0.0);
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", (line + 2) * 5.0);
			ReportDocument.setIntProperty(item, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(item, "border color", 0x000000);

			// vertical line 2
			item = ReportDocument.addElement(header, 0, report.createLine());
			ReportDocument.setDoubleProperty(item, "left", 70.0);
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", (line + 2) * 5.0);
			ReportDocument.setIntProperty(item, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(item, "border color", 0x000000);

			// vertical line 3
			item = ReportDocument.addElement(header, 0, report.createLine());
			ReportDocument.setDoubleProperty(item, "left", 90.0);
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", (line + 2) * 5.0);
			ReportDocument.setIntProperty(item, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(item, "border color", 0x000000);

			// vertical line 4
			item = ReportDocument.addElement(header, 0, report.createLine());
			ReportDocument.setDoubleProperty(item, "left", 110.0);
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", (line + 2) * 5.0);
			ReportDocument.setIntProperty(item, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(item, "border color", 0x000000);

			// vertical line 5
			item = ReportDocument.addElement(header, 0, report.createLine());
			ReportDocument.setDoubleProperty(item, "left", 130.0);
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", (line + 2) * 5.0);
			ReportDocument.setIntProperty(item, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(item, "border color", 0x000000);

			// vertical line 6
			item = ReportDocument.addElement(header, 0, report.createLine());
			ReportDocument.setDoubleProperty(item, "left", 155.0);
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", (line + 2) * 5.0);
			ReportDocument.setIntProperty(item, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(item, "border color", 0x000000);

			// vertical line 7
			item = ReportDocument.addElement(header, 0, report.createLine());
			// The right border is at width - 1, the same 179.1 edge as the rules and rectangles.
			ReportDocument.getProperty(item, "left").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1.0;
			ReportDocument.setDoubleProperty(item, "width", 0.0);
			ReportDocument.setDoubleProperty(item, "height", (line + 2) * 5.0);
			ReportDocument.setIntProperty(item, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(item, "border color", 0x000000);

			// Called once the root width exists, which the stamp needs; it adds nothing outside
			// demo mode.
			addDemoStamp(header);

			////////////////////////////////////////////////////////////////////////
			// footer
			////////////////////////////////////////////////////////////////////////

			// footer
			ItemTree footer = report.createSheet(report.getElementCount());
			// Footer sheet marked type 2, with the program line at top 10 and the date and page
			// number at top 6.
			ReportDocument.getProperty(footer, "shrink").intValue = 1;
			ReportDocument.getProperty(footer, "type").intValue = 2; // footer

			// additional
			item = ReportDocument.addElement(footer, 0, report.createLabel());
			ReportDocument.getProperty(item, "text").stringValue = "Vytvo\u0159eno v programu " + AppInfo.getAppName() + " " + AppInfo.getVersion(); // don't localize
			ReportDocument.setDoubleProperty(item, "top", 10.0);
			ReportDocument.getProperty(item, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1.0;
		    ReportDocument.setIntProperty(item, "text align", 1);
			ReportDocument.getProperty(item, "shrink").intValue = 1;
			ReportDocument.getProperty(item, "font").items = fonts9r;
			ReportDocument.setIntProperty(item, "text color", 0x7F7F7F); // grey

			// date of report created
			item = ReportDocument.addElement(footer, 0, report.createLabel());
			// Day and month without leading zeros, a four-digit year, and 24-hour time.
			SimpleDateFormat date = new SimpleDateFormat("d.M.yyyy HH:mm");
			ReportDocument.getProperty(item, "text").stringValue = date.format(new Date());
			ReportDocument.setDoubleProperty(item, "top", 6.0);
			ReportDocument.setDoubleProperty(item, "width", 50.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;
			ReportDocument.getProperty(item, "font").items = fonts9;
			ReportDocument.getProperty(item, "indentation").doubleValue = 0.0;

			// pagenumber of page
			item = ReportDocument.addElement(footer, 0, report.createTextField());
			// The page field ends at the right edge: its left of width - 51 = 129.1 plus its width
			// of 50 reaches 179.1.
			ReportDocument.getProperty(item, "data source").stringValue = "Stranka_PAGE/PAGES()";
			ReportDocument.setDoubleProperty(item, "top", 6.0);
			ReportDocument.setDoubleProperty(item, "left", ReportDocument.getProperty(report.root, "width").doubleValue - 51.0);
			ReportDocument.setDoubleProperty(item, "width", 50.0);
			ReportDocument.getProperty(item, "shrink").intValue = 1;
		    ReportDocument.setIntProperty(item, "text align", 2);
			ReportDocument.getProperty(item, "font").items = fonts9;
			ReportDocument.getProperty(item, "indentation").doubleValue = 0.0;

			report.root.setModified(false, true);
		} finally {
			AppSupport.disableShading();
		}
	}

	/**
	 * Entry point: it optionally asks whether to include internal documents, loads the period's
	 * drivers, then builds and previews the report if batchMode is non-zero. It blocks in its own
	 * event loop while the dialog is open. Errors are shown with showError instead of being
	 * thrown.
	 */
	public final int run() {

		// what mode?
		if (AppContext.isInternalDocumentEnabled()) {

			// The dialog appears only when internal documents are enabled; otherwise batchMode is
			// set straight to 1 and the report uses the current internal value.
			try {
				AppSupport.enableShading();
				int fontHeight = AppContext.getButtonHeight();

				// application modal dialog with title, close button and border
				if (parentShell == null) {
					dialogShell = new org.eclipse.swt.widgets.Shell(67680);
				} else {
					dialogShell = new org.eclipse.swt.widgets.Shell(parentShell, 67680);
				}
				dialogShell.setSize(new org.eclipse.swt.graphics.Point(350, 140));

				// center over the parent window
				if (parentShell != null) {
					org.eclipse.swt.graphics.Rectangle pRect = parentShell.getBounds();
					org.eclipse.swt.graphics.Rectangle dRect = dialogShell.getBounds();
					// Centres the dialog by subtracting half its size from the parent's centre: a
					// parent at x 100 with width 800 and a dialog width of 350 give 100 + 400 -
					// 175 = 325.
					dialogShell.setLocation(pRect.x + pRect.width / 2 - dRect.width / 2, pRect.y + pRect.height / 2 - dRect.height / 2);
				}

				dialogShell.addTraverseListener(new ModalKeyListener(this));
				// The client area is read after sizing, so buttons are placed relative to the
				// inner size: OK starts 110 left of centre, Cancel 20 right of it, and both sit 20
				// above the bottom.
				org.eclipse.swt.graphics.Rectangle dialogFieldsRect = dialogShell.getClientArea();
				dialogShell.setText("Výkaz řidičů"); // translate

				// include internal checkbox
				org.eclipse.swt.widgets.Button include = new org.eclipse.swt.widgets.Button(dialogShell, 32);
				include.setBounds(new org.eclipse.swt.graphics.Rectangle(115, 15, 200, fontHeight));
				include.setText(" včetně interních dokladů"); // translate
				include.setSelection(internal);

				// ok button
				org.eclipse.swt.widgets.Button ok = new org.eclipse.swt.widgets.Button(dialogShell, 8);
				ok.setBounds(new org.eclipse.swt.graphics.Rectangle(dialogFieldsRect.width / 2 - 110, dialogFieldsRect.height - fontHeight - 20, 90, fontHeight));
				ok.setText("&OK");
				org.eclipse.swt.graphics.Image okimage = GreenIcon.getImage();
				okimage.setBackground(ok.getBackground());
				ok.setImage(okimage);
				// The OK listener is given the checkbox; after the dialog closes, the report is
				// built only if batchMode is non-zero by then.
				ok.addSelectionListener(new ValueSaveListener(this, include));

				// cancel button
				org.eclipse.swt.widgets.Button cancel = new org.eclipse.swt.widgets.Button(dialogShell, 264);
				cancel.setBounds(new org.eclipse.swt.graphics.Rectangle(dialogFieldsRect.width / 2 + 20, dialogFieldsRect.height - fontHeight - 20, 90, fontHeight));
				cancel.setText("&Storno");
				cancel.setToolTipText("zavřít okno");
				org.eclipse.swt.graphics.Image cancelimage = RedDotIcon.getImage();
				cancelimage.setBackground(cancel.getBackground());
				cancel.setImage(cancelimage);
				cancel.addSelectionListener(new DriverReportBuilderCancelListener(this));

			} finally {
				// Shading is switched off before the event loop, so it is not left on while the
				// dialog waits for input.
				AppSupport.disableShading();
			}

			org.eclipse.swt.graphics.Image bigImage = BlueSpeechIcon.getImage();
			dialogShell.setImage(bigImage);
			dialogShell.open();
			// Runs until the shell is disposed and sleeps whenever no event was dispatched.
			// Exceptions from dispatch or sleep are swallowed so they cannot end the loop. ok
			// starts as true, so a dispatch that throws is retried without sleeping.
			while (!dialogShell.isDisposed()) {
				boolean ok = true;
				org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
				try {
					ok = display.readAndDispatch();
				} catch (Exception ex) {
				}
				if (!ok) {
					try {
						display.sleep();
					} catch (Exception ex) {
					}
				}
			}
			// dispose dialog
			dialogShell.dispose();
		} else {
			// batch
			batchMode = 1;
		}

		// Drivers are collected whatever the dialog outcome, and driverIds must be filled here
		// before buildReport reads it.
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = AppContext.connection.createStatement();
			// A failure here is shown to the user and the report is not built.
			rs = stmt.executeQuery("SELECT DISTINCT RIDIC FROM TRANSPORT WHERE (OBDOBI_ROK=" + year + ")" + " AND (OBDOBI_MESIC=" + month + ") ORDER BY RIDIC;");
			while (rs.next()) {
				// Using Properties as a map of ID to ID means each driver appears once, even if
				// DISTINCT returned duplicates after conversion to String. Transports without a
				// driver are skipped.
				String ridic = rs.getString("RIDIC");
				if (ridic != null) {
					driverIds.put(ridic, ridic);
				}
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			// The error box appears only when a report was requested, so after a cancelled dialog
			// the failure stays silent; batchMode is then cleared either way.
			if (batchMode != 0) {
				AppContext.showError(e, parentShell, "Výkaz řidičů");
			}
			batchMode = 0;
		}

		// batchMode is the only gate for building: it is 1 outside dialog mode and otherwise
		// whatever value it holds once the dialog has closed.
		if (batchMode != 0) {
			try {
				// build report
				buildReport();

				// get filename from date
				String year2 = String.valueOf(year % 100);
				String month2 = String.valueOf(month);
				if (year2.length() < 2) {
					year2 = "0" + year2;
				}
				if (month2.length() < 2) {
					month2 = "0" + month2;
				}
				// Uses the same padding as the period label: month 3 of 2005 with internal
				// documents gives VykazRidicu_0305_I.
				String filename = "VykazRidicu_" + month2 + year2;
				if (internal) {
					filename += "_I";
				}

				// and print it
				PrintPreview pe = new PrintPreview(report, filename);
				pe.promptOrientation = true;
				pe.printSelectionOnly = true;
				pe.open();
			} catch (Exception ex) {
				AppContext.showError(ex, parentShell, "Výkaz řidičů");

				// batch dialog for AMBULATNÍ REPORT
				try {
					// If the message contains the protocol text, the batch builder's dialog is
					// opened after the error box; the surrounding catch also absorbs a null
					// message or a null batch.
					if (ex.getMessage().contains("Opravte všechny chyby v protokolu")) {
						batch.runDialogWithTitle();
					}
				} catch (Exception e) {
				}
			}
		}

		// always reports success
		return 1;
	}
}
