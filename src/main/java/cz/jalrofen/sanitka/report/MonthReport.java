/*
 * Builds a monthly report of daily totals and shows it in a print preview, after the user confirms
 * a small selection dialog. showDialog opens an SWT dialog with a combo of insurers valid for the
 * month and runs its own event loop until the dialog is disposed. If mode is then nonzero, it
 * fills dayKeys with every day of the month, calls buildReport with suffix, and opens a
 * PrintPreview of the result. buildReport runs AmbulantReportBuilder.generate inside a transaction
 * that is always rolled back, and adds the newest rows' values into the total fields and the
 * per-day Properties maps. It then lays out three sheets (heading, day table with a total row,
 * page footer) in a new ReportDocument. dayKeys must be filled before buildReport runs, because
 * both its summing loop and its table rows iterate over it.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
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

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

/**
 * Dialog pro tisk výkazu 
 */
public final class MonthReport {

	/**
	 * Passed to buildReport as the insurer code; when non-empty it also gets an underscore suffix
	 * on the preview name. Empty by default, in which case the heading omits the insurer label
	 * pair.
	 */
	String suffix = "";
	
	/**
	 * Read once the dialog's event loop ends: 0 makes showDialog return 0 without building
	 * anything, and any other value goes on to build and preview the report. Nothing in this class
	 * changes it from 0.
	 */
	int mode = 0;

	/**
	 * May be null; then the dialog opens as a top-level shell, is not centered, and errors are
	 * reported without a parent.
	 */
	private Shell parentShell = null;

	Shell dialog = null;

	private Button okButton;
	private Button cancelButton;

	/**
	 * Item 0 is "všechny", followed by one "code  name" entry per insurer loaded in showDialog.
	 */
	Combo pageCombo;

	/**
	 * Replaced by a fresh ReportDocument on each buildReport call and handed to PrintPreview
	 * afterwards.
	 */
	ReportDocument document = null;

	/**
	 * Month is 1-based; every Calendar call uses month - 1.
	 */
	private int year;
	private int month;

	/**
	 * Maps an Integer day (1..days in month) to the same number as a String, e.g. 7 -> "7".
	 * showDialog fills it before buildReport runs. If it is empty, the table has only its header,
	 * total row and grid.
	 */
	private Properties dayKeys = new Properties();
	/**
	 * Filled in showDialog with insurer code -> name for each insurer put into pageCombo.
	 */
	private Properties pageNames = new Properties();
	/**
	 * Per-day sums keyed by the day string, e.g. "7", summed from the *_NADEN fields of each
	 * summed row. buildReport reads the values back as Double, and a day with no entry prints as
	 * 0.
	 */
	private Properties countsByDay = new Properties();
	private Properties quantities = new Properties();
	private Properties amounts = new Properties();
	private Properties points = new Properties();
	private Properties prices = new Properties();

	/**
	 * Sums over every row that shares the first (highest) CISLO value. Only added to, and they
	 * start at 0 with each new instance.
	 */
	private double totalQuantity = 0;
	private double totalKm = 0;
	private double totalPoints = 0;
	private double totalPrice = 0;

	/**
	 * Created in buildReport. Kept so the error handler in showDialog can open its dialog
	 * afterwards; it stays null if buildReport failed before creating it.
	 */
	private AmbulantReportBuilder statsCollector = null;

	/**
	 * Only stores the arguments; nothing is built or shown until showDialog is called.
	 */
	public MonthReport(Shell shell, int yy, int mm) {
		parentShell = shell;
		year = yy;
		month = mm;
	}

	/**
	 * Adds nothing unless AppContext.isFooterEnabled(). Otherwise it adds one label with the
	 * trimmed footer text, 30 below the sheet top and 90 high, spanning the root width minus 1
	 * (180.1 - 1 = 179.1). It reads document.root, so it must run after the root has been built.
	 */
	private void addHeaderBlock(ItemTree parent) {
		if (!AppContext.isFooterEnabled()) {
			return;
		}
		FontData[] hugeBold = new FontData[] { new FontData("Times New Roman", 99, 1) };

		ItemTree label = ReportDocument.addElement(parent, 0, document.createLabel());
		label.getItem("text").stringValue = AppContext.footerText.trim();
		ReportDocument.setDoubleProperty(label, "width", document.root.getItem("width").doubleValue - 1.0);
		ReportDocument.setDoubleProperty(label, "top", 30.0);
		ReportDocument.setDoubleProperty(label, "height", 90.0);
		ReportDocument.setIntProperty(label, "text align", 1);
		ReportDocument.setIntProperty(label, "text color", 16744319);
		label.getItem("font").items = hugeBold;
	}

	/**
	 * Fetches the totals first and only then lays out the document, because the day rows and the
	 * total row print the sums gathered here. SQLException from the data step propagates to
	 * showDialog, which reports it.
	 */
	private void buildReport(String insId) throws SQLException {

		// A new document on every call, so a repeated build never mixes elements from a previous
		// one.
		document = new ReportDocument();
		try {
			// Paired with disableShading in the outer finally, so shading is turned off even when
			// a query throws.
			AppSupport.enableShading();

			document.path = "";

			// Null becomes empty so insurerId, the isEmpty2 check and the heading label all
			// receive a string.
			if (insId == null) {
				insId = "";
			}
			// The final 1999 argument is passed through as is; the builder's parent is the main
			// application shell, not this dialog's.
			statsCollector = new AmbulantReportBuilder(AppContext.mainShell, null, year, month, 1999);
			try {

				// Autocommit is switched off so that whatever generate and the query leave
				// uncommitted on the shared connection can be undone by the rollback in the
				// finally block.
				AppContext.connection.setAutoCommit(false);

				// spočte celkový počet, včetně hodnot po dnech
				statsCollector.insurerId = insId;
				statsCollector.useAltCode = true;
				// Per the comment above, this computes the overall and per-day values that the
				// query below reads back.
				statsCollector.generate(false);

				Statement stmt = AppContext.connection.createStatement();
				// Rows come sorted by CISLO descending, so the first row holds the highest CISLO.
				ResultSet result = stmt.executeQuery("" + year + "" + month + ") ORDER BY CISLO DESC;");

				// Order does not matter here because every day is only summed; the table below
				// sorts its own copy.
				Object[] keys = dayKeys.keySet().toArray();

				// -1 marks that no row has been read yet; the first row fixes the CISLO value to
				// sum.
				int first = -1;
				while (result.next()) {
					if (first < 0) {
						first = result.getInt("CISLO");
					}
					// Stops at the first row with another CISLO. With CISLO values 12, 12, 11 only
					// the two rows with 12 are summed, and an empty result leaves every total at
					// 0.
					if (first != result.getInt("CISLO")) {
						break;
					}

					// celkové součty
					totalQuantity += result.getDouble("POCET");
					totalKm += result.getDouble("");
					totalPoints += result.getDouble("BODU");
					totalPrice += result.getDouble("CENA");

					// podsoučty po dnech
					Properties d = StringUtils.parseProperties(result.getString("DOKLADU_NADEN"), "|", "=");
					// Each *_NADEN field is a per-day string parsed with "|" and "=" as separators
					// into a map looked up by day string below.
					Properties po = StringUtils.parseProperties(result.getString("POCET_NADEN"), "|", "=");
					Properties km = StringUtils.parseProperties(result.getString("KM_NADEN"), "|", "=");
					Properties bo = StringUtils.parseProperties(result.getString("BODU_NADEN"), "|", "=");
					Properties cs = StringUtils.parseProperties(result.getString("CENA_NADEN"), "|", "=");

					String s, v;
					// For each day of the month, adds the value found in each parsed field to the
					// matching per-day map. A day missing from a field adds nothing, and a value
					// that is not a number throws NumberFormatException out of buildReport.
					for (int i = 0; i < keys.length; i++) {
						v = (String)dayKeys.get(keys[i]);

						if ((s = d.getProperty(v)) != null) {
							AmbulantReportBuilder.addAmount(countsByDay, v, Double.parseDouble(s));
						}

						if ((s = po.getProperty(v)) != null) {
							AmbulantReportBuilder.addAmount(quantities, v, Double.parseDouble(s));
						}

						if ((s = km.getProperty(v)) != null) {
							AmbulantReportBuilder.addAmount(amounts, v, Double.parseDouble(s));
						}

						if ((s = bo.getProperty(v)) != null) {
							AmbulantReportBuilder.addAmount(points, v, Double.parseDouble(s));
						}

						if ((s = cs.getProperty(v)) != null) {
							AmbulantReportBuilder.addAmount(prices, v, Double.parseDouble(s));
						}
					}
				}
				result.close();
				stmt.close();
			} finally {
				try {
					// Runs whether or not the data step failed, undoing uncommitted work on the
					// connection. Errors are ignored so they cannot hide an exception from the try
					// block.
					AppContext.connection.rollback();
				} catch (Exception ex) {
				}
				try {
					// Restores autocommit for the rest of the application even if the rollback
					// failed.
					AppContext.connection.setAutoCommit(true);
				} catch (Exception ex) {
				}
			}

			// fonty
			FontData[] normal10 = new FontData[] { new FontData("Times New Roman", 11, 0) };
			FontData[] bold10 = new FontData[] { new FontData("Times New Roman", 11, 1) };
			FontData[] smallItalic = new FontData[] { new FontData("Times New Roman", 9, 2) };
			FontData[] bigBold = new FontData[] { new FontData("Times New Roman", 13, 1) };
			FontData[] smallNormal = new FontData[] { new FontData("Times New Roman", 9, 0) };

			// prázdná sestava
			document.root = new ItemTree();
			ReportDocument.setStringProperty(document.root, "class", "Form");
			ReportDocument.getProperty(document.root, "class").hide(false);
			ReportDocument.setDateProperty(document.root, "created", Calendar.getInstance().getTime());
			ReportDocument.getProperty(document.root, "created").hide(false);
			ReportDocument.setStringProperty(document.root, "description", "");
			ReportDocument.getProperty(document.root, "description").hide(false);
			ReportDocument.setStringProperty(document.root, "category", "");
			ReportDocument.getProperty(document.root, "category").hide(false);
			// 0 selects the first COMBOTEXTS entry, "mm".
			ReportDocument.setIntProperty(document.root, "unit", 0);
			ReportDocument.getProperty(document.root, "unit").type = 6;
			ReportDocument.getProperty(document.root, "unit").setAttribute("COMBOTEXTS", "mm;0.1 mm;inch");
			ReportDocument.getProperty(document.root, "unit").setAttribute("LOCALIZE", "1");
			// The printable width plus both side margins gives 180.1 + 14.9 + 14.9 = 209.9.
			ReportDocument.setDoubleProperty(document.root, "width", 180.1);
			ReportDocument.getProperty(document.root, "width").type = 7;
			ReportDocument.setDoubleProperty(document.root, "margin left", 14.900000);
			ReportDocument.getProperty(document.root, "margin left").type = 7;
			ReportDocument.setDoubleProperty(document.root, "margin top", 15.000000);
			ReportDocument.getProperty(document.root, "margin top").type = 7;
			ReportDocument.setDoubleProperty(document.root, "margin right", 14.900000);
			ReportDocument.getProperty(document.root, "margin right").type = 7;
			ReportDocument.setDoubleProperty(document.root, "margin bottom", 7.000000);
			ReportDocument.getProperty(document.root, "margin bottom").type = 7;
			ReportDocument.setIntProperty(document.root, "fit width", 0);
			ReportDocument.getProperty(document.root, "fit width").type = 6;
			ReportDocument.getProperty(document.root, "fit width").setAttribute("COMBOTEXTS", "no;yes");
			ReportDocument.getProperty(document.root, "fit width").setAttribute("LOCALIZE", "1");
			ReportDocument.setIntProperty(document.root, "design mode color", 14394786);
			ReportDocument.getProperty(document.root, "design mode color").type = 5;
			ReportDocument.setIntProperty(document.root, "enter mode color", 9550020);
			ReportDocument.getProperty(document.root, "enter mode color").type = 5;
			ReportDocument.setIntProperty(document.root, "enter border color", 255);
			ReportDocument.getProperty(document.root, "enter border color").type = 5;
			ReportDocument.setIntProperty(document.root, "enter background color", 16776960);
			ReportDocument.getProperty(document.root, "enter background color").type = 5;
			// Index 1 of ";portrait;landscape" selects "portrait".
			ReportDocument.setIntProperty(document.root, "print orientation", 1);
			ReportDocument.getProperty(document.root, "print orientation").type = 6;
			ReportDocument.getProperty(document.root, "print orientation").setAttribute("COMBOTEXTS", ";portrait;landscape");
			ReportDocument.getProperty(document.root, "print orientation").setAttribute("LOCALIZE", "1");
			ReportDocument.setIntProperty(document.root, "default color", 0);
			ReportDocument.getProperty(document.root, "default color").type = 5;
			ReportDocument.setIntProperty(document.root, "default font", 0);
			ReportDocument.getProperty(document.root, "default font").type = 9;
			ReportDocument.getProperty(document.root, "default font").items = normal10;
			ReportDocument.setIntProperty(document.root, "compression", 0);
			ReportDocument.getProperty(document.root, "compression").type = 6;
			ReportDocument.getProperty(document.root, "compression").setAttribute("COMBOTEXTS", ";zip");
			ReportDocument.setDoubleProperty(document.root, "shift right", 0.000000);
			ReportDocument.setDoubleProperty(document.root, "shift down", 0.000000);

			// hlavička A4
			ItemTree f1 = document.createSheet(1);
			ReportDocument.getProperty(f1, "shrink").intValue = 1;
			ReportDocument.getProperty(f1, "type").intValue = 0;

			// podkladový obdélník
			ItemTree rectangle = ReportDocument.addElement(f1, 0, document.createRectangle());
			ReportDocument.setDoubleProperty(rectangle, "height", 10.000000);
			// Full-width elements use root width - 1, i.e. 179.1, so they end just inside the
			// printable width.
			ReportDocument.getProperty(rectangle, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
			ReportDocument.setIntProperty(rectangle, "background color", 15790320);
			ReportDocument.setIntProperty(rectangle, "border color", 0);
			ReportDocument.setDoubleProperty(rectangle, "arc width", 5.000000);
			ReportDocument.setDoubleProperty(rectangle, "arc height", 5.000000);

			// speciální popis
			if (!StringUtils.isEmpty2(insId)) {
				ItemTree annotation = ReportDocument.addElement(f1, 0, document.createLabel());
				ReportDocument.getProperty(annotation, "text").stringValue = "";
				ReportDocument.setDoubleProperty(annotation, "top", 5.000000);
				ReportDocument.setDoubleProperty(annotation, "left", 76.000000);
				ReportDocument.setDoubleProperty(annotation, "width", 20.000000);
				ReportDocument.getProperty(annotation, "shrink").intValue = 1;
				ItemTree code = ReportDocument.addElement(f1, 0, document.createLabel());
				ReportDocument.getProperty(code, "text").stringValue = insId;
				ReportDocument.setDoubleProperty(code, "top", 5.000000);
				ReportDocument.setDoubleProperty(code, "left", 96.000000);
				ReportDocument.setDoubleProperty(code, "width", 30.000000);
				ReportDocument.getProperty(code, "shrink").intValue = 1;
				ReportDocument.getProperty(code, "font").items = bold10;
				ReportDocument.setDoubleProperty(code, "indentation", 0.000000);
			}

			// název firmy
			ItemTree firma = ReportDocument.addElement(f1, 0, document.createLabel());
			ReportDocument.getProperty(firma, "text").stringValue = AppContext.getSetting("FIRMA");
			ReportDocument.getProperty(firma, "font").items = bold10;
			ReportDocument.setDoubleProperty(firma, "width", 140.000000);
			ReportDocument.setDoubleProperty(firma, "left", 2.000000);
			ReportDocument.getProperty(firma, "shrink").intValue = 1;

			// období
			ItemTree label1 = ReportDocument.addElement(f1, 0, document.createLabel());
			// Two-digit year and month, e.g. year 2005, month 3 -> "05" and "3" -> "03", giving
			// "03/05".
			String yy = String.valueOf(year % 100);
			String mm = String.valueOf(month);
			if (yy.length() < 2) {
				yy = "0" + yy;
			}
			if (mm.length() < 2) {
				mm = "0" + mm;
			}
			String period = mm + "/" + yy;
			ReportDocument.getProperty(label1, "text").stringValue = "Období:";
			ReportDocument.setDoubleProperty(label1, "top", 5.000000);
			ReportDocument.setDoubleProperty(label1, "left", 2.000000);
			ReportDocument.setDoubleProperty(label1, "width", 15.000000);
			ReportDocument.getProperty(label1, "shrink").intValue = 1;
			ItemTree key = ReportDocument.addElement(f1, 0, document.createLabel());
			ReportDocument.getProperty(key, "text").stringValue = period;
			ReportDocument.setDoubleProperty(key, "top", 5.000000);
			ReportDocument.setDoubleProperty(key, "left", 17.000000);
			ReportDocument.setDoubleProperty(key, "width", 30.000000);
			ReportDocument.getProperty(key, "shrink").intValue = 1;
			ReportDocument.getProperty(key, "font").items = bold10;
			ReportDocument.setDoubleProperty(key, "indentation", 0.000000);

			// IČ
			label1 = ReportDocument.addElement(f1, 0, document.createLabel());
			ReportDocument.getProperty(label1, "text").stringValue = "";
			ReportDocument.setIntProperty(label1, "text align", 2);
			ReportDocument.setDoubleProperty(label1, "left", 140.000000);
			ReportDocument.setDoubleProperty(label1, "width", 10.000000);
			ReportDocument.getProperty(label1, "shrink").intValue = 1;
			label1 = ReportDocument.addElement(f1, 0, document.createLabel());
			ReportDocument.getProperty(label1, "text").stringValue = AppContext.getSetting("ICO");
			ReportDocument.setDoubleProperty(label1, "left", 150.000000);
			ReportDocument.setDoubleProperty(label1, "width", 30.000000);
			ReportDocument.getProperty(label1, "shrink").intValue = 1;
			ReportDocument.getProperty(label1, "font").items = bold10;
			ReportDocument.setDoubleProperty(label1, "indentation", 0.000000);
			label1 = ReportDocument.addElement(f1, 0, document.createLabel());
			ReportDocument.getProperty(label1, "text").stringValue = "";
			ReportDocument.setIntProperty(label1, "text align", 2);
			ReportDocument.setDoubleProperty(label1, "top", 5.000000);
			ReportDocument.setDoubleProperty(label1, "left", 140.000000);
			ReportDocument.setDoubleProperty(label1, "width", 10.000000);
			ReportDocument.getProperty(label1, "shrink").intValue = 1;
			ItemTree ico = ReportDocument.addElement(f1, 0, document.createLabel());
			ReportDocument.getProperty(ico, "text").stringValue = AppContext.getSetting("");
			ReportDocument.setDoubleProperty(ico, "top", 5.000000);
			ReportDocument.setDoubleProperty(ico, "left", 150.000000);
			ReportDocument.setDoubleProperty(ico, "width", 30.000000);
			ReportDocument.getProperty(ico, "shrink").intValue = 1;
			ReportDocument.getProperty(ico, "font").items = bold10;
			ReportDocument.setDoubleProperty(ico, "indentation", 0.000000);

			// nadpis tabulky
			ItemTree text = ReportDocument.addElement(f1, 0, document.createLabel());
			ReportDocument.getProperty(text, "text").stringValue = "";
			ReportDocument.setIntProperty(text, "text align", 1);
			ReportDocument.setDoubleProperty(text, "top", 12.000000);
			ReportDocument.setDoubleProperty(text, "height", 7.000000);
			ReportDocument.setDoubleProperty(text, "width", ReportDocument.getProperty(document.root, "width").doubleValue - 1.0);
			ReportDocument.getProperty(text, "font").items = bigBold;

			// prázdný další list
			ItemTree f2 = document.createSheet(document.getElementCount());
			ReportDocument.getProperty(f2, "shrink").intValue = 1;
			ReportDocument.setIntProperty(f2, "keep together", 1);

			// sloupce
			text = ReportDocument.addElement(f2, 0, document.createLabel());
			ReportDocument.getProperty(text, "text").stringValue = "";
			ReportDocument.setDoubleProperty(text, "width", 50.000000);
			ReportDocument.getProperty(text, "shrink").intValue = 1;
			text = ReportDocument.addElement(f2, 0, document.createLabel());
			ReportDocument.getProperty(text, "text").stringValue = "dokladů";
			ReportDocument.setIntProperty(text, "text align", 1);
			ReportDocument.setDoubleProperty(text, "left", 90.000000);
			ReportDocument.setDoubleProperty(text, "width", 20.000000);
			ReportDocument.getProperty(text, "shrink").intValue = 1;
			text = ReportDocument.addElement(f2, 0, document.createLabel());
			ReportDocument.getProperty(text, "text").stringValue = "počet";
			ReportDocument.setIntProperty(text, "text align", 1);
			ReportDocument.setDoubleProperty(text, "left", 110.000000);
			ReportDocument.setDoubleProperty(text, "width", 20.000000);
			ReportDocument.getProperty(text, "shrink").intValue = 1;
			text = ReportDocument.addElement(f2, 0, document.createLabel());
			ReportDocument.getProperty(text, "text").stringValue = "";
			ReportDocument.setIntProperty(text, "text align", 1);
			ReportDocument.setDoubleProperty(text, "left", 130.000000);
			ReportDocument.setDoubleProperty(text, "width", 25.000000);
			ReportDocument.getProperty(text, "shrink").intValue = 1;
			text = ReportDocument.addElement(f2, 0, document.createLabel());
			ReportDocument.getProperty(text, "text").stringValue = "";
			ReportDocument.setIntProperty(text, "text align", 1);
			ReportDocument.setDoubleProperty(text, "left", 155.000000);
			ReportDocument.setDoubleProperty(text, "width", 25.000000);
			ReportDocument.getProperty(text, "shrink").intValue = 1;

			// prvky jednotlivých dnů
			int j = 0;

			// zkopíruje a setřídí klíče
			Object[] keys;
			// The keys are Integers, so they sort numerically (9 before 10), which gives the rows
			// in calendar order.
			Arrays.sort(keys = dayKeys.keySet().toArray());

			SimpleDateFormat formatter = new SimpleDateFormat("d. M. yyyy");

			// The day is set to 1 before the month so that today's day number cannot roll the date
			// over: with day 31 kept, month 1 (February) would normalize into March.
			Calendar cal = new GregorianCalendar();
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.MONTH, month - 1);
			cal.set(Calendar.YEAR, year);

			String s;
			int h, dayOfWeek;
			double u, b, c;
			int i;
			for (i = 0; i < keys.length; i++) {
				s = (String)dayKeys.get(keys[i]);
				// The row's day is set from its key, so the weekday check and the date text below
				// refer to that exact date.
				cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(s));

				h = 0;
				try {
					// Count rounded half up, e.g. 2.6 -> 3. A missing day makes get return null,
					// and the exception is caught so the row shows 0.
					h = (int)(((Double)countsByDay.get(s)).doubleValue() + 0.5);
				} catch (Exception ex) {
				}
				u = 0;
				try {
					// The "počet" column shows the sums from amounts, which are filled from the
					// KM_NADEN field. Missing days show 0 here too.
					u = ((Double)amounts.get(s)).doubleValue();
				} catch (Exception ex) {
				}
				b = 0;
				try {
					b = ((Double)points.get(s)).doubleValue();
				} catch (Exception ex) {
				}
				c = 0;
				try {
					c = ((Double)prices.get(s)).doubleValue();
				} catch (Exception ex) {
				}

				// víkendy podbarví
				if ((dayOfWeek = cal.get(Calendar.DAY_OF_WEEK)) == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
					rectangle = ReportDocument.addElement(f2, 0, document.createRectangle());
					ReportDocument.setDoubleProperty(rectangle, "top", (j + 1) * 5.000000);
					ReportDocument.setDoubleProperty(rectangle, "height", 5.000000);
					ReportDocument.getProperty(rectangle, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
					ReportDocument.setIntProperty(rectangle, "background color", 15790320);
					ReportDocument.setIntProperty(rectangle, "border color", 15790320);
				}

				text = ReportDocument.addElement(f2, 0, document.createLabel());
				// Only the first row's labels receive a name.
				if (i == 0) {
					ReportDocument.getProperty(text, "name").stringValue = "";
				}
				ReportDocument.setIntProperty(text, "line number", i);
				// The date prints as e.g. "3. 5. 2005" with the "d. M. yyyy" pattern.
				ReportDocument.getProperty(text, "text").stringValue = formatter.format(cal.getTime());
				ReportDocument.setDoubleProperty(text, "width", 140.000000);
				ReportDocument.setDoubleProperty(text, "top", (j + 1) * 5.000000);
				ReportDocument.getProperty(text, "shrink").intValue = 1;

				text = ReportDocument.addElement(f2, 0, document.createLabel());
				if (i == 0) {
					ReportDocument.getProperty(text, "name").stringValue = "dokladů";
				}
				ReportDocument.setIntProperty(text, "line number", i);
				// Numeric labels are right-aligned and 1 narrower than their column, so the text
				// stays clear of the next vertical line.
				ReportDocument.getProperty(text, "text").stringValue = AppContext.integerFormat.format(h);
				ReportDocument.setIntProperty(text, "text align", 2);
				ReportDocument.setDoubleProperty(text, "top", (j + 1) * 5.000000);
				ReportDocument.setDoubleProperty(text, "left", 90.000000);
				ReportDocument.setDoubleProperty(text, "width", 19.000000);
				ReportDocument.getProperty(text, "shrink").intValue = 1;

				text = ReportDocument.addElement(f2, 0, document.createLabel());
				if (i == 0) {
					ReportDocument.getProperty(text, "name").stringValue = "počet";
				}
				ReportDocument.setIntProperty(text, "line number", i);
				ReportDocument.getProperty(text, "text").stringValue = AppContext.integerFormat.format(u);
				ReportDocument.setIntProperty(text, "text align", 2);
				ReportDocument.setDoubleProperty(text, "top", (j + 1) * 5.000000);
				ReportDocument.setDoubleProperty(text, "left", 110.000000);
				ReportDocument.setDoubleProperty(text, "width", 19.000000);
				ReportDocument.getProperty(text, "shrink").intValue = 1;

				text = ReportDocument.addElement(f2, 0, document.createLabel());
				if (i == 0) {
					ReportDocument.getProperty(text, "name").stringValue = "";
				}
				ReportDocument.setIntProperty(text, "line number", i);
				ReportDocument.getProperty(text, "text").stringValue = AppContext.moneyFormat.format(b);
				ReportDocument.setIntProperty(text, "text align", 2);
				ReportDocument.setDoubleProperty(text, "top", (j + 1) * 5.000000);
				ReportDocument.setDoubleProperty(text, "left", 130.000000);
				ReportDocument.setDoubleProperty(text, "width", 24.000000);
				ReportDocument.getProperty(text, "shrink").intValue = 1;

				text = ReportDocument.addElement(f2, 0, document.createLabel());
				if (i == 0) {
					ReportDocument.getProperty(text, "name").stringValue = "";
				}
				ReportDocument.setIntProperty(text, "line number", i);
				ReportDocument.getProperty(text, "text").stringValue = AppContext.moneyFormat.format(c);
				ReportDocument.setIntProperty(text, "text align", 2);
				ReportDocument.setDoubleProperty(text, "top", (j + 1) * 5.000000);
				ReportDocument.setDoubleProperty(text, "left", 155.000000);
				ReportDocument.setDoubleProperty(text, "width", 24.000000);
				ReportDocument.getProperty(text, "shrink").intValue = 1;

				// j and i grow together, so after the loop both equal the number of days.
				j++;
			}

			// šedivka před celkem
			rectangle = ReportDocument.addElement(f2, 0, document.createRectangle());
			ReportDocument.setDoubleProperty(rectangle, "top", (j + 1) * 5.000000);
			ReportDocument.setDoubleProperty(rectangle, "left", 90.000000);
			ReportDocument.setDoubleProperty(rectangle, "height", 5.000000);
			ReportDocument.getProperty(rectangle, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 91.0;
			ReportDocument.setIntProperty(rectangle, "background color", 14737632);
			ReportDocument.setIntProperty(rectangle, "border color", 16777215);

			// rámeček pod celkem
			rectangle = ReportDocument.addElement(f2, 0, document.createRectangle());
			ReportDocument.setDoubleProperty(rectangle, "border width", 0.400000);
			ReportDocument.setDoubleProperty(rectangle, "top", (j + 1) * 5.000000);
			ReportDocument.setDoubleProperty(rectangle, "height", 5.000000);
			ReportDocument.getProperty(rectangle, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
			ReportDocument.setIntProperty(rectangle, "background color", -1);
			ReportDocument.setIntProperty(rectangle, "border color", 0);

			// celkem
			text = ReportDocument.addElement(f2, 0, document.createLabel());
			ReportDocument.setIntProperty(text, "line number", i);
			ReportDocument.getProperty(text, "text").stringValue = "Celkem";
			ReportDocument.setDoubleProperty(text, "top", (j + 1) * 5.000000);
			ReportDocument.setDoubleProperty(text, "width", 110.000000);
			ReportDocument.getProperty(text, "shrink").intValue = 1;
			ReportDocument.getProperty(text, "font").items = bold10;
			text = ReportDocument.addElement(f2, 0, document.createLabel());
			ReportDocument.setIntProperty(text, "line number", i);
			// Totals for the two integer columns are rounded half up before formatting; the last
			// two columns go through moneyFormat unrounded.
			ReportDocument.getProperty(text, "text").stringValue = AppContext.integerFormat.format((int)(totalQuantity + 0.5));
			ReportDocument.setIntProperty(text, "text align", 2);
			ReportDocument.setDoubleProperty(text, "top", (j + 1) * 5.000000);
			ReportDocument.setDoubleProperty(text, "left", 90.000000);
			ReportDocument.setDoubleProperty(text, "width", 19.000000);
			ReportDocument.getProperty(text, "shrink").intValue = 1;
			text = ReportDocument.addElement(f2, 0, document.createLabel());
			ReportDocument.setIntProperty(text, "line number", i);
			ReportDocument.getProperty(text, "text").stringValue = AppContext.integerFormat.format((int)(totalKm + 0.5));
			ReportDocument.setIntProperty(text, "text align", 2);
			ReportDocument.setDoubleProperty(text, "top", (j + 1) * 5.000000);
			ReportDocument.setDoubleProperty(text, "left", 110.000000);
			ReportDocument.setDoubleProperty(text, "width", 19.000000);
			ReportDocument.getProperty(text, "shrink").intValue = 1;
			text = ReportDocument.addElement(f2, 0, document.createLabel());
			ReportDocument.setIntProperty(text, "line number", i);
			ReportDocument.getProperty(text, "text").stringValue = AppContext.moneyFormat.format(totalPoints);
			ReportDocument.setIntProperty(text, "text align", 2);
			ReportDocument.setDoubleProperty(text, "top", (j + 1) * 5.000000);
			ReportDocument.setDoubleProperty(text, "left", 130.000000);
			ReportDocument.setDoubleProperty(text, "width", 24.000000);
			ReportDocument.getProperty(text, "shrink").intValue = 1;
			text = ReportDocument.addElement(f2, 0, document.createLabel());
			ReportDocument.setIntProperty(text, "line number", i);
			ReportDocument.getProperty(text, "text").stringValue = AppContext.moneyFormat.format(totalPrice);
			ReportDocument.setIntProperty(text, "text align", 2);
			ReportDocument.setDoubleProperty(text, "top", (j + 1) * 5.000000);
			ReportDocument.setDoubleProperty(text, "left", 155.000000);
			ReportDocument.setDoubleProperty(text, "width", 24.000000);
			ReportDocument.getProperty(text, "shrink").intValue = 1;

			// vodorovné čáry
			ItemTree line = ReportDocument.addElement(f2, 0, document.createLine());
			ReportDocument.setDoubleProperty(line, "height", 0.000000);
			ReportDocument.getProperty(line, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
			ReportDocument.setIntProperty(line, "background color", 16777215);
			ReportDocument.setIntProperty(line, "border color", 0);
			line = ReportDocument.addElement(f2, 0, document.createLine());
			ReportDocument.setDoubleProperty(line, "top", 5.000000);
			ReportDocument.setDoubleProperty(line, "height", 0.000000);
			ReportDocument.getProperty(line, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
			ReportDocument.setIntProperty(line, "background color", 16777215);
			ReportDocument.setIntProperty(line, "border color", 0);
			line = ReportDocument.addElement(f2, 0, document.createLine());
			ReportDocument.setDoubleProperty(line, "top", (j + 2) * 5.000000);
			ReportDocument.setDoubleProperty(line, "height", 0.000000);
			ReportDocument.getProperty(line, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
			ReportDocument.setIntProperty(line, "background color", 16777215);
			ReportDocument.setIntProperty(line, "border color", 0);

			// svislé čáry
			line = ReportDocument.addElement(f2, 0, document.createLine());
			ReportDocument.setDoubleProperty(line, "left", 0.000000);
			ReportDocument.setDoubleProperty(line, "width", 0.000000);
			ReportDocument.setDoubleProperty(line, "height", (j + 2) * 5.000000);
			ReportDocument.setIntProperty(line, "background color", 16777215);
			ReportDocument.setIntProperty(line, "border color", 0);
			line = ReportDocument.addElement(f2, 0, document.createLine());
			ReportDocument.setDoubleProperty(line, "left", 90.000000);
			ReportDocument.setDoubleProperty(line, "width", 0.000000);
			ReportDocument.setDoubleProperty(line, "height", (j + 2) * 5.000000);
			ReportDocument.setIntProperty(line, "background color", 16777215);
			ReportDocument.setIntProperty(line, "border color", 0);
			line = ReportDocument.addElement(f2, 0, document.createLine());
			ReportDocument.setDoubleProperty(line, "left", 110.000000);
			ReportDocument.setDoubleProperty(line, "width", 0.000000);
			ReportDocument.setDoubleProperty(line, "height", (j + 2) * 5.000000);
			ReportDocument.setIntProperty(line, "background color", 16777215);
			ReportDocument.setIntProperty(line, "border color", 0);
			line = ReportDocument.addElement(f2, 0, document.createLine());
			ReportDocument.setDoubleProperty(line, "left", 130.000000);
			ReportDocument.setDoubleProperty(line, "width", 0.000000);
			ReportDocument.setDoubleProperty(line, "height", (j + 2) * 5.000000);
			ReportDocument.setIntProperty(line, "background color", 16777215);
			ReportDocument.setIntProperty(line, "border color", 0);
			line = ReportDocument.addElement(f2, 0, document.createLine());
			ReportDocument.setDoubleProperty(line, "left", 155.000000);
			ReportDocument.setDoubleProperty(line, "width", 0.000000);
			ReportDocument.setDoubleProperty(line, "height", (j + 2) * 5.000000);
			ReportDocument.setIntProperty(line, "background color", 16777215);
			ReportDocument.setIntProperty(line, "border color", 0);
			line = ReportDocument.addElement(f2, 0, document.createLine());
			// The right edge line sits at root width - 1 = 179.1, matching the full-width
			// rectangles.
			ReportDocument.getProperty(line, "left").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
			ReportDocument.setDoubleProperty(line, "width", 0.000000);
			ReportDocument.setDoubleProperty(line, "height", (j + 2) * 5.000000);
			ReportDocument.setIntProperty(line, "background color", 16777215);
			ReportDocument.setIntProperty(line, "border color", 0);

			// Added last to the table sheet, after the grid, and only if the footer setting is on.
			addHeaderBlock(f2);

			// spodek
			ItemTree f3 = document.createSheet(document.getElementCount());
			ReportDocument.getProperty(f3, "shrink").intValue = 1;
			ReportDocument.getProperty(f3, "type").intValue = 2;
			text = ReportDocument.addElement(f3, 0, document.createLabel());
			ReportDocument.getProperty(text, "text").stringValue = "" + AppInfo.getAppName() + " " + AppInfo.getVersion();
			ReportDocument.setDoubleProperty(text, "top", 10.000000);
			ReportDocument.getProperty(text, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
			ReportDocument.setIntProperty(text, "text align", 1);
			ReportDocument.getProperty(text, "shrink").intValue = 1;
			ReportDocument.getProperty(text, "font").items = smallItalic;
			ReportDocument.setIntProperty(text, "text color", 8355711);

			text = ReportDocument.addElement(f3, 0, document.createLabel());
			// The print time uses "d.M.yyyy HH:mm", e.g. "3.5.2005 14:07", and is taken when the
			// report is built, not when it is printed.
			formatter = new SimpleDateFormat("d.M.yyyy HH:mm");
			ReportDocument.getProperty(text, "text").stringValue = formatter.format(new Date());
			ReportDocument.setDoubleProperty(text, "top", 6.000000);
			ReportDocument.setDoubleProperty(text, "width", 50.000000);
			ReportDocument.getProperty(text, "shrink").intValue = 1;
			ReportDocument.getProperty(text, "font").items = smallNormal;
			ReportDocument.getProperty(text, "indentation").doubleValue = 0.000000;
			text = ReportDocument.addElement(f3, 0, document.createTextField());
			// A text field whose data source is evaluated by the form engine to show the page
			// number and count.
			ReportDocument.getProperty(text, "data source").stringValue = "Stranka_PAGE/PAGES()";
			ReportDocument.setDoubleProperty(text, "top", 6.000000);
			// Right-aligned in the last 50 before the right edge: 180.1 - 51 = 129.1 to 179.1.
			ReportDocument.setDoubleProperty(text, "left", ReportDocument.getProperty(document.root, "width").doubleValue - 51.0);
			ReportDocument.setDoubleProperty(text, "width", 50.000000);
			ReportDocument.getProperty(text, "shrink").intValue = 1;
			ReportDocument.setIntProperty(text, "text align", 2);
			ReportDocument.getProperty(text, "font").items = smallNormal;
			ReportDocument.getProperty(text, "indentation").doubleValue = 0.000000;

			// end
			document.root.setModified(false, true);
		} finally {
			AppSupport.disableShading();
		}

	}

	/**
	 * Zobrazí dialog
	 *
	 * @return 0 při zavření bez potvrzení, jinak 1
	 */
	public final int showDialog() {

		// Builds the dialog with shading on, then runs a local event loop until the dialog is
		// disposed. Only afterwards does it decide from mode whether to build and preview the
		// report.
		try {
			AppSupport.enableShading();

			// Without a parent the dialog becomes a top-level shell and skips the centering step
			// below.
			if (parentShell == null) {
				dialog = new Shell(67680);
			} else {
				dialog = new Shell(parentShell, 67680);
			}

			// The KeyGuard listener and the button listeners all receive this instance.
			dialog.addTraverseListener(new KeyGuard(this));
			dialog.setText("");

			Label panel = null;
			panel = new Label(dialog, 0);
			panel.setText("");

			// rozvržení okna s okraji
			int sw = AppContext.getSpacing();
			FormLayout preferredSize = new FormLayout();
			preferredSize.marginBottom = preferredSize.marginTop = preferredSize.marginLeft = (2 * sw) / 3;
			preferredSize.marginRight = (2 * sw) / 3;
			dialog.setLayout(preferredSize);

			// Starts with "všechny" selected, so an unchanged selection refers to every insurer.
			pageCombo = new Combo(dialog, 2060);
			pageCombo.add("všechny");
			pageCombo.select(0);
			FormData labelAttachment = new FormData();
			pageCombo.setLayoutData(labelAttachment);
			// The combo fills the width to the right of the label with one spacing between them;
			// the label is attached relative to the combo's position.
			labelAttachment.left = new FormAttachment(panel, sw);
			labelAttachment.right = new FormAttachment(100);
			labelAttachment.top = new FormAttachment(0);

			FormData comboAttachment = new FormData();
			panel.setLayoutData(comboAttachment);
			comboAttachment.left = new FormAttachment(0);
			comboAttachment.top = new FormAttachment(pageCombo, 0, 16777216);

			// načtení aktuálních pojišťoven
			try {
				// The second day of the report month, e.g. "2.3.2005", is the date each insurer's
				// validity range must include to be listed.
				String period = "2." + month + "." + year;
				Statement stmt = Database.getConnection().createStatement();
				ResultSet result = stmt.executeQuery(Database.insurerQueryForDate(-1, -1) + " AND (PLATNOST_OD <= '" + period + "') AND ('" + period + "' <= PLATNOST_DO);");
				while (result.next()) {
					pageCombo.add(result.getString("") + "  " + result.getString("NAZEV"));
					// The data key is the item count after adding, i.e. the item's index + 1: the
					// first insurer sits at index 1 and is stored under "2".
					pageCombo.setData(String.valueOf(pageCombo.getItemCount()), result.getString(""));
					pageNames.put(result.getString(""), result.getString("NAZEV"));
				}
				result.close();
				stmt.close();
			} catch (Exception ex) {
			}

			// ok tlačítko
			okButton = new Button(dialog, 8);
			okButton.setText("");
			okButton.setImage(GreenIcon.getImage());
			okButton.addSelectionListener(new InputValidator(this));

			labelAttachment = new FormData();
			okButton.setLayoutData(labelAttachment);
			// OK's right edge is 10 left of the center, Cancel's left edge 10 right of it, and
			// both are scale(90) wide, so the pair is centered under the combo.
			labelAttachment.right = new FormAttachment(50, -10);
			labelAttachment.width = AppContext.scale(90);
			labelAttachment.top = new FormAttachment(pageCombo, 2 * sw / 3);

			// cancel tlačítko
			cancelButton = new Button(dialog, 264);
			cancelButton.setText("&Storno");
			cancelButton.setToolTipText("zavřít okno");
			cancelButton.setImage(RedDotIcon.getImage());
			cancelButton.addSelectionListener(new RefreshButtonListener(this));

			FormData button2Attachment = new FormData();
			cancelButton.setLayoutData(button2Attachment);
			button2Attachment.left = new FormAttachment(50, 10);
			button2Attachment.width = AppContext.scale(90);
			// Cancel's top is aligned with OK's top, so both sit on one row.
			button2Attachment.top = new FormAttachment(okButton, 0, 128);

			// Packing sizes the shell to the laid-out controls before its bounds are used for
			// centering.
			dialog.layout();
			dialog.pack();

			// vycentruje okno nad rodičovským oknem
			if (parentShell != null) {
				Rectangle parentBounds = parentShell.getBounds();
				Rectangle dialogBounds = dialog.getBounds();
				dialog.setLocation(parentBounds.x + parentBounds.width / 2 - dialogBounds.width / 2, parentBounds.y + parentBounds.height / 2 - dialogBounds.height / 2);
			}
		} finally {
			AppSupport.disableShading();
		}

		dialog.setImage(BlueSpeechIcon.getImage());
		dialog.open();
		// When nothing is dispatched the thread sleeps until the next event. Exceptions from
		// either call are ignored so the loop keeps running until the dialog is disposed.
		while (!dialog.isDisposed()) {
			boolean ok = true;
			Display display = Display.getDefault();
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

		// konec
		dialog.dispose();
		// 0 means the dialog was closed without confirmation, matching the documented return
		// value.
		if (mode == 0) {
			return 0;
		}

		// zjistí kolik je dnů v měsíci
		int days;
		try {
			int i = 0;
			Calendar cal = new GregorianCalendar();
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month - 1);
			// For February 2005, days reaches 28, and setting day 29 yields March, so the loop
			// stops with days = 28. A 31-day month stops when day 32 is tried, and the 35 cap
			// bounds the loop.
			for (days = 1; days < 35; days++) {
				cal.set(Calendar.DAY_OF_MONTH, days + 1);
				if (cal.get(Calendar.MONTH) != month - 1) {
					break;
				}
			}

			// klíče pro každý den v měsíci
			i = 0;
			// Keys 1..days, each mapped to its own decimal string; this is what buildReport
			// iterates over.
			while (i < days) {
				String value = String.valueOf(++i);
				dayKeys.put(new Integer(i), value);
			}
		} catch (Exception ex) {
		}

		// připraví sestavu podle vstupních kritérií
		try {
			// Uses suffix as the insurer code; the report is built only now, after the dialog has
			// closed.
			buildReport(suffix);

			// název
			String yy = String.valueOf(year % 100);
			String mm = String.valueOf(month);
			if (yy.length() < 2) {
				yy = "0" + yy;
			}
			if (mm.length() < 2) {
				mm = "0" + mm;
			}
			String s = mm + yy;
			if (suffix != null && suffix.length() > 0) {
				s += "_" + suffix;
			}

			// zobrazí ji v náhledu
			PrintPreview p = new PrintPreview(document, s);
			p.promptOrientation = true;
			p.printSelectionOnly = true;
			p.open();
		} catch (Exception ex) {

			// ohlásí chybu
			AppContext.showError(ex, parentShell, "");

			// pokus o opravení chyb
			try {
				// When the message carries this text the statistics builder's own dialog is
				// opened. A null message, or a builder that was never created, throws here and is
				// ignored by the inner catch.
				if (ex.getMessage().contains("Opravte všechny chyby v protokolu")) {
					statsCollector.runDialogWithTitle();
				}
			} catch (Exception exc) {
			}
		}

		// Returned whenever the dialog was confirmed, whether or not the report could be built.
		return 1;
	}
}
