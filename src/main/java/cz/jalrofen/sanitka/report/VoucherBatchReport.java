/*
 * Builds and previews a printable list of the vouchers in the newest claims batch of one billing
 * period, either for one insurer or for every insurer known for that period. The constructor fixes
 * the parent shell, year and month. show() runs a modal window with an insurer choice and then, if
 * pendingSaveCount is non-zero once the window closes, calls buildReport and opens the result in a
 * print preview. buildReport loads the batch rows into vouchers and lays out the page header,
 * footer and one block per insurer through buildInsurerBlock. buildInsurerBlock calls
 * buildVoucherBlock, which parses each voucher's stored content and looks up each transport to
 * fill a 13-column table. insurerNames is filled by show() and read by both builders, so show()
 * has to run before buildReport.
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
import cz.jalrofen.sanitka.Mission;
import cz.jalrofen.sanitka.RecordLine;
import cz.jalrofen.sanitka.TextLineParser;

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

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Holds the window, the period and the report being built across show() and the report builders;
 * instances are used from the SWT UI thread that runs show().
 */
public final class VoucherBatchReport {

	/**
	 * Zero-pads to eight digits, so 1234 prints as 00001234; used only for the Prac. column.
	 */
	private final DecimalFormat dateFormat = new DecimalFormat("00000000");
	/**
	 * Replaced by a fresh document on every buildReport call and then handed to the print preview.
	 */
	ReportDocument report = null;

	/**
	 * Created in buildReport and reused in show() to open its dialog when a build error names the
	 * protocol; stays null if buildReport fails before creating it.
	 */
	private AmbulantReportBuilder protocol = null;
	/**
	 * One TextLineParser per batch row of the chosen period, cleared and refilled by each
	 * buildReport call.
	 */
	private final ArrayList vouchers = new ArrayList();

	/**
	 * Passed to buildReport as the insurer code and appended to the file name; empty means every
	 * insurer, otherwise it must parse as an integer.
	 */
	String fileSuffix = "";
	/**
	 * Private and never reassigned, so an insurer without vouchers always yields no block.
	 */
	private boolean skipEmptyInsurers = true;
	/**
	 * Passed to buildReport as skipEmpty; it is never reassigned, so in the all-insurers case each
	 * insurer's block starts on a new page.
	 */
	private boolean saveProtocol = true;

	/**
	 * Read only after the window is disposed: zero skips building the report, and the value is
	 * also show()'s return value.
	 */
	int pendingSaveCount = 0;

	private Shell parentShell = null;
	Shell shell = null;
	private Button okButton;
	private Button cancelButton;
	Combo insurerCombo;

	private int year;
	private int month;

	/**
	 * Maps insurer ID strings to names for the period; filled by show() and used for block order
	 * and block headings.
	 */
	private Properties insurerNames = new Properties();

	/**
	 * Builds the whole report into this.report for one insurer code, or for all insurers in
	 * insurerNames when file is null or empty. Shading is enabled for the whole build and always
	 * disabled in the outer finally. Any SQLException from the batch query, or any runtime
	 * exception from the builders, leaves the method and reaches show()'s handler.
	 */
	private void buildReport(final String file, final boolean skipEmpty) throws SQLException
	{
		this.report = new ReportDocument();

		try
		{
			AppSupport.enableShading();

			this.report.path = "Doklady v dávce";

			// Null is treated as empty, which selects the all-insurers branch further down.
			String insurerCode = file;
			if (insurerCode == null)
				insurerCode = "";

			// A non-numeric code makes Integer.parseInt throw here, before any layout is built.
			if (insurerCode.length() > 0)
				AppContext.isInternalInsurer(Integer.parseInt(insurerCode));

			// The protocol builder is configured and generated for the same year and month before
			// the batch rows are read.
			this.protocol = new AmbulantReportBuilder(
					AppContext.mainShell,
					null,
					this.year,
					this.month,
					1999);

			try
			{
				// Auto-commit is turned off so that whatever generate and the query leave
				// uncommitted is rolled back in the finally, which also turns auto-commit back on
				// even when the query throws.
				AppContext.connection.setAutoCommit(false);


				this.protocol.useAltCode = true;
				this.protocol.includeCommercial = false;
				this.protocol.includeType3 = false;
				this.protocol.includeType2Koroner = false;
				this.protocol.includeType4 = false;
				this.protocol.includeType5 = false;
				this.protocol.includeInternal = false;

				this.protocol.fitToPage = true;

				this.protocol.generate(false);

				final String insurerId = "";

				VoucherBatchReport.this.vouchers.clear();
				final Statement stmt = AppContext.connection.createStatement();
				// Sorting by CISLO descending puts the newest batch number first, which the loop
				// below depends on.
				final ResultSet rs = stmt.executeQuery(new StringBuilder()
						.append("SELECT * FROM DAVKA WHERE (TYP >= 0) AND ")
						.append("(OBDOBI_ROK=").append(VoucherBatchReport.this.year).append(") AND ")
						.append("(OBDOBI_MESIC=").append(VoucherBatchReport.this.month).append(") ")
						.append("ORDER BY CISLO DESC")
						.toString());

				// Holds -1 until the first row fixes the batch number to keep.
				int activeBatchNumber = -1;

				// only the rows of the newest batch number in the period are taken
				while (rs.next())
				{
					if (activeBatchNumber < 0)
						activeBatchNumber = rs.getInt("CISLO");

					// Rows are ordered by CISLO, so the first different number means the newest
					// batch is finished; with numbers 7, 7, 6 only the two rows numbered 7 are
					// kept.
					if (activeBatchNumber != rs.getInt("CISLO"))
						break;

					final String iid = rs.getString("POJISTOVNA_ID");
					if ((insurerId.length() != 0) && (!iid.equals(insurerId)))
						continue;

					// The parser carries the insurer ID in firstIndex, the voucher count POCET in
					// lastIndex, the raw KDAVKA bytes as content and DDPP in count.
					// buildInsurerBlock matches on firstIndex, and buildVoucherBlock prints the
					// other three.
					final TextLineParser rec = new TextLineParser();
					rs.getString("TYP");
					rec.firstIndex = rs.getInt("POJISTOVNA_ID");
					rs.getDouble("CENA_BODU");
					rec.lastIndex = rs.getInt("POCET");
					rs.getDouble("BODU");
					rs.getDouble("KM");
					rs.getDouble("CENA");
					rec.content = (rs.getBytes("KDAVKA"));
					rec.count = rs.getInt("DDPP");
					VoucherBatchReport.this.vouchers.add(rec);
				}

				rs.close();
				stmt.close();
			}
			finally
			{
				// Each cleanup step has its own try, so a failing rollback still lets auto-commit
				// be restored.
				try {AppContext.connection.rollback();} catch (final Exception ignored) {}
				try {AppContext.connection.setAutoCommit(true);} catch (final Exception ignored) {}
			}

			// SWT font styles: 0 is normal, 1 bold and 2 italic; all report text uses 9 or 11
			// point.
			final FontData[] titleFont = {
					new FontData("Times New Roman", 11, 0)
			};
			final FontData[] titleFontBoldLg = {
					new FontData("Times New Roman", 11, 1)
			};
			final FontData[] smallTitleFont = {
					new FontData("Times New Roman", 9, 2)
			};
			final FontData[] smallFont = {
					new FontData("Times New Roman", 9, 0)
			};
			final FontData[] smallNormal = {
					new FontData("Times New Roman", 9, 0)
			};
			final FontData[] smallBold = {
					new FontData("Times New Roman", 9, 1)
			};

			// The root item carries page-wide settings. The page width of 180.1 and the margins
			// are in the unit chosen by unit 0, the first entry of its combo texts. Several
			// elements below are sized from this width.
			this.report.root = new ItemTree();
			this.report.setStringProperty(this.report.root, "class", "Form");
			this.report.getProperty(this.report.root, "class").hide(false);
			this.report.setDateProperty(this.report.root, "created", Calendar.getInstance().getTime());
			this.report.getProperty(this.report.root, "created").hide(false);
			this.report.setStringProperty(this.report.root, "description", "");
			this.report.getProperty(this.report.root, "description").hide(false);
			this.report.setStringProperty(this.report.root, "category", "");
			this.report.getProperty(this.report.root, "category").hide(false);
			this.report.setIntProperty(this.report.root, "unit", 0);
			this.report.getProperty(this.report.root, "unit").type = 6;
			this.report.getProperty(this.report.root, "unit").setAttribute("COMBOTEXTS", "mm;0.1 mm;inch");
			this.report.getProperty(this.report.root, "unit").setAttribute("LOCALIZE", "1");
			this.report.setDoubleProperty(this.report.root, "width", 180.1D);
			this.report.getProperty(this.report.root, "width").type = 7;
			this.report.setDoubleProperty(this.report.root, "margin left", 14.9D);
			this.report.getProperty(this.report.root, "margin left").type = 7;
			this.report.setDoubleProperty(this.report.root, "margin top", 15.0D);
			this.report.getProperty(this.report.root, "margin top").type = 7;
			this.report.setDoubleProperty(this.report.root, "margin right", 14.9D);
			this.report.getProperty(this.report.root, "margin right").type = 7;
			this.report.setDoubleProperty(this.report.root, "margin bottom", 7.0D);
			this.report.getProperty(this.report.root, "margin bottom").type = 7;
			this.report.setIntProperty(this.report.root, "fit width", 0);
			this.report.getProperty(this.report.root, "fit width").type = 6;
			this.report.getProperty(this.report.root, "fit width").setAttribute("COMBOTEXTS", "no;yes");
			this.report.getProperty(this.report.root, "fit width").setAttribute("LOCALIZE", "1");
			this.report.setIntProperty(this.report.root, "design mode color", 14394786);
			this.report.getProperty(this.report.root, "design mode color").type = 5;
			this.report.setIntProperty(this.report.root, "enter mode color", 9550020);
			this.report.getProperty(this.report.root, "enter mode color").type = 5;
			this.report.setIntProperty(this.report.root, "enter border color", 255);
			this.report.getProperty(this.report.root, "enter border color").type = 5;
			this.report.setIntProperty(this.report.root, "enter background color", 16776960);
			this.report.getProperty(this.report.root, "enter background color").type = 5;
			this.report.setIntProperty(this.report.root, "print orientation", 1);
			this.report.getProperty(this.report.root, "print orientation").type = 6;
			this.report.getProperty(this.report.root, "print orientation").setAttribute("COMBOTEXTS", ";portrait;landscape");
			this.report.getProperty(this.report.root, "print orientation").setAttribute("LOCALIZE", "1");
			this.report.setIntProperty(this.report.root, "default color", 0);
			this.report.getProperty(this.report.root, "default color").type = 5;
			this.report.setIntProperty(this.report.root, "default font", 0);
			this.report.getProperty(this.report.root, "default font").type = 9;
			this.report.getProperty(this.report.root, "default font").items = titleFont;
			this.report.setIntProperty(this.report.root, "compression", 0);
			this.report.getProperty(this.report.root, "compression").type = 6;
			this.report.getProperty(this.report.root, "compression").setAttribute("COMBOTEXTS", ";zip");
			this.report.setDoubleProperty(this.report.root, "shift right", 0.0D);
			this.report.setDoubleProperty(this.report.root, "shift down", 0.0D);
			// Sheet type 0 holds the page header, a rounded box with firm name, period, title and
			// the two registration numbers.
			final ItemTree sheet = this.report.createSheet(1);
			this.report.getProperty(sheet, "shrink").intValue = 1;
			this.report.getProperty(sheet, "type").intValue = 0;
			ItemTree el;
			el = this.report.addElement(sheet, 0, this.report.createRectangle());
			this.report.setIntProperty(el, "height", 10);
			// Full-width elements are one unit narrower than the page, here 180.1 - 1 = 179.1.
			this.report.getProperty(el, "width").doubleValue = (this.report.getProperty(this.report.root, "width").doubleValue - 1.0D);
			this.report.setIntProperty(el, "background color", 15790320);
			this.report.setIntProperty(el, "border color", 0);
			this.report.setDoubleProperty(el, "arc width", 5.0D);
			this.report.setDoubleProperty(el, "arc height", 5.0D);
			el = this.report.addElement(sheet, 0, this.report.createLabel());
			this.report.getProperty(el, "text").stringValue = AppContext.getSetting("FIRMA");
			this.report.getProperty(el, "font").items = titleFontBoldLg;
			this.report.setDoubleProperty(el, "width", 140.0D);
			this.report.setDoubleProperty(el, "left", 2.0D);
			this.report.getProperty(el, "shrink").intValue = 1;
			el = this.report.addElement(sheet, 0, this.report.createLabel());
			// The period is printed as two-digit month and year; year 2005 and month 3 give 03/05.
			String ly = String.valueOf(this.year % 100);
			String lm = String.valueOf(this.month);
			if (ly.length() < 2)
				ly = "0" + ly;
			if (lm.length() < 2)
				lm = "0" + lm;
			final String period = lm + "/" + ly;
			this.report.getProperty(el, "text").stringValue = "Období:";
			this.report.setDoubleProperty(el, "top", 5.0D);
			this.report.setDoubleProperty(el, "left", 2.0D);
			this.report.setDoubleProperty(el, "width", 15.0D);
			this.report.getProperty(el, "shrink").intValue = 1;
			el = this.report.addElement(sheet, 0, this.report.createLabel());
			this.report.getProperty(el, "text").stringValue = period;
			this.report.setDoubleProperty(el, "top", 5.0D);
			this.report.setDoubleProperty(el, "left", 17.0D);
			this.report.setDoubleProperty(el, "width", 30.0D);
			this.report.getProperty(el, "shrink").intValue = 1;
			this.report.getProperty(el, "font").items = titleFontBoldLg;
			this.report.setDoubleProperty(el, "indentation", 0.0D);
			el = this.report.addElement(sheet, 0, this.report.createLabel());
			this.report.getProperty(el, "text").stringValue = "Doklady v dávce";
			this.report.setIntProperty(el, "text align", 1);
			this.report.setDoubleProperty(el, "top", 5.0D);
			this.report.setDoubleProperty(el, "left", 57.0D);
			this.report.setDoubleProperty(el, "width", 60.0D);
			this.report.getProperty(el, "shrink").intValue = 1;
			el = this.report.addElement(sheet, 0, this.report.createLabel());
			this.report.getProperty(el, "text").stringValue = "IČO:";
			this.report.setIntProperty(el, "text align", 2);
			this.report.setDoubleProperty(el, "left", 140.0D);
			this.report.setDoubleProperty(el, "width", 10.0D);
			this.report.getProperty(el, "shrink").intValue = 1;
			el = this.report.addElement(sheet, 0, this.report.createLabel());
			this.report.getProperty(el, "text").stringValue = AppContext.getSetting("ICO");
			this.report.setDoubleProperty(el, "left", 150.0D);
			this.report.setDoubleProperty(el, "width", 30.0D);
			this.report.getProperty(el, "shrink").intValue = 1;
			this.report.getProperty(el, "font").items = titleFontBoldLg;
			this.report.setDoubleProperty(el, "indentation", 0.0D);
			el = this.report.addElement(sheet, 0, this.report.createLabel());
			this.report.getProperty(el, "text").stringValue = "IČZ:";
			this.report.setIntProperty(el, "text align", 2);
			this.report.setDoubleProperty(el, "top", 5.0D);
			this.report.setDoubleProperty(el, "left", 140.0D);
			this.report.setDoubleProperty(el, "width", 10.0D);
			this.report.getProperty(el, "shrink").intValue = 1;
			el = this.report.addElement(sheet, 0, this.report.createLabel());
			this.report.getProperty(el, "text").stringValue = AppContext.getSetting("ICZ");
			this.report.setDoubleProperty(el, "top", 5.0D);
			this.report.setDoubleProperty(el, "left", 150.0D);
			this.report.setDoubleProperty(el, "width", 30.0D);
			this.report.getProperty(el, "shrink").intValue = 1;
			this.report.getProperty(el, "font").items = titleFontBoldLg;
			this.report.setDoubleProperty(el, "indentation", 0.0D);

			// With an insurer code only that insurer's block is built, and newPage is false;
			// otherwise the names loaded by show() drive the loop, and an empty map produces no
			// blocks.
			if (insurerCode.length() > 0)
				buildInsurerBlock(this.report, smallNormal, smallBold, insurerCode, false);
			else
			{
				// Keys are sorted as strings, so "1000" would come before "111".
				final Object[] keys = this.insurerNames.keySet().toArray();
				Arrays.sort(keys);
				for (int i = 0; i < keys.length; i++)
					buildInsurerBlock(this.report, smallNormal, smallBold, (String)keys[i], skipEmpty);
			}

			// Sheet type 2 is the footer, with the program name and version, the print time and a
			// page counter text field.
			final ItemTree footerSheet = this.report.createSheet(this.report.getElementCount());
			this.report.getProperty(footerSheet, "shrink").intValue = 1;
			this.report.getProperty(footerSheet, "type").intValue = 2;
			el = this.report.addElement(footerSheet, 0, this.report.createLabel());
			this.report.getProperty(el, "text").stringValue = ("Vytvořeno v programu " + AppInfo.getAppName() + " " + AppInfo.getVersion());
			this.report.setDoubleProperty(el, "top", 8.0D);
			this.report.getProperty(el, "width").doubleValue = (this.report.getProperty(this.report.root, "width").doubleValue - 1.0D);
			this.report.setIntProperty(el, "text align", 1);
			this.report.getProperty(el, "shrink").intValue = 1;
			this.report.getProperty(el, "font").items = smallTitleFont;
			this.report.setIntProperty(el, "text color", 8355711);
			el = this.report.addElement(footerSheet, 0, this.report.createLabel());
			final SimpleDateFormat df = new SimpleDateFormat("d.M.yyyy HH:mm");
			this.report.getProperty(el, "text").stringValue = df.format(new Date());
			this.report.setDoubleProperty(el, "top", 4.0D);
			this.report.setDoubleProperty(el, "width", 50.0D);
			this.report.getProperty(el, "shrink").intValue = 1;
			this.report.getProperty(el, "font").items = smallFont;
			this.report.getProperty(el, "indentation").doubleValue = 0.0D;
			el = this.report.addElement(footerSheet, 0, this.report.createTextField());
			this.report.getProperty(el, "data source").stringValue = "Stranka_PAGE/PAGES()";
			this.report.setDoubleProperty(el, "top", 4.0D);
			// The page counter is right-aligned in a 50-wide field ending one unit inside the page
			// width: 180.1 - 51 = 129.1 as its left edge.
			this.report.setDoubleProperty(el, "left", this.report.getProperty(this.report.root, "width").doubleValue - 51.0D);
			this.report.setDoubleProperty(el, "width", 50.0D);
			this.report.getProperty(el, "shrink").intValue = 1;
			this.report.setIntProperty(el, "text align", 2);
			this.report.getProperty(el, "font").items = smallFont;
			this.report.getProperty(el, "indentation").doubleValue = 0.0D;
			// Marks the finished tree as unmodified, so the preview starts from a clean state.
			this.report.root.setModified(false, true);
		}
		finally
		{
			AppSupport.disableShading();
		}
	}

	/**
	 * Adds one voucher to the report as a header sheet followed by one sheet per transport line.
	 * The header sheet holds the insurer and batch caption, the column captions and a rule. Each
	 * sheet is placed at the current element count, so sheets appear in creation order. The return
	 * value is the last sheet created, which is the header sheet when no line is of type T.
	 */
	private ItemTree buildVoucherBlock(final ReportDocument fd, final FontData[] smallNormal, final FontData[] smallBold, final TextLineParser rec, final boolean newPage)
	{
		final boolean demo = AppContext.isDemo();

		// The thirteen widths add up to 179, just inside the 179.1 width used for full-width
		// elements; columnWidth and captions must stay the same length as the loop bound 13.
		final double[] columnWidth = {
				8.0D,
				13.0D,
				15.0D,
				11.0D,
				8.0D,
				8.0D,
				20.0D,
				16.0D,
				17.0D,
				18.0D,
				25.0D,
				12.0D,
				8.0D
		};

		final String[] captions = {
				"Poř.č.",
				"Doklad",
				"ID",
				"Datum",
				"Od",
				"Do",
				"Prac.",
				"IČP",
				"SPZ",
				"ČP",
				"Jméno",
				"Př.",
				"Počet"
		};

		// parseLines must return at least one line, because get(0) below throws on an empty list.
		final ArrayList records = rec.parseLines();

		String batch = "";
		final RecordLine r = (RecordLine)records.get(0);
		final HashMap data = r != null ? r.getFields() : null;

		// The batch number is taken only when the first line's TYP starts with D, from its DCID
		// field; otherwise the caption shows an empty batch number.
		if ((data != null) && (((ParsedField)data.get("TYP")).value.startsWith("D")))
			batch = ((ParsedField)data.get("DCID")).value;

		// keep together keeps the caption block on one page.
		ItemTree sheet = fd.createSheet(fd.getElementCount());
		sheet.getItem("shrink").intValue = 1;
		fd.setIntProperty(sheet, "keep together", 1);

		ItemTree el;

		// In demo mode a large DEMO label is laid over the block, and the row loop below stops
		// early.
		if (AppContext.isDemo())
		{
			el = this.report.addElement(sheet, 0, this.report.createLabel());
			el.getItem("text").stringValue = "DEMO";
			this.report.setDoubleProperty(el, "width", this.report.root.getItem("width").doubleValue - 1.0D);
			this.report.setDoubleProperty(el, "top", 30.0D);
			this.report.setDoubleProperty(el, "height", 90.0D);
			this.report.setIntProperty(el, "text align", 1);
			this.report.setIntProperty(el, "text color", 16744319);
			el.getItem("font").items = new FontData[] {
					new FontData("Times New Roman", 99, 1)
			};
		}

		if (newPage)
			fd.setIntProperty(sheet, "new page", 1);

		el = this.report.addElement(sheet, 0, fd.createLabel());
		el.getItem("font").items = smallBold;
		// Caption reads insurer ID, its name from insurerNames (null if the ID is unknown), batch
		// number, the DDPP value stored in count and the voucher count stored in lastIndex.
		el.getItem("text").stringValue = rec.firstIndex + " " + this.insurerNames.getProperty(String.valueOf(rec.firstIndex)) + "       Číslo dávky: " + batch + "       Druh pojištění: " + rec.count + "       Počet dokladů: " + rec.lastIndex;
		this.report.setDoubleProperty(el, "top", 5.0D);

		this.report.getProperty(el, "width").doubleValue = (this.report.getProperty(fd.root, "width").doubleValue - 1.0D);
		this.report.getProperty(el, "shrink").intValue = 1;

		// Captions are laid left to right, each starting where the previous width ended: 0, 8, 21,
		// 36 and so on.
		double left = 0.0D;
		for (int x = 0; x < 13; x++)
		{
			el = this.report.addElement(sheet, 0, fd.createLabel());
			this.report.getProperty(el, "font").items = smallNormal;
			this.report.setIntProperty(el, "text align", 1);
			this.report.getProperty(el, "text").stringValue = captions[x];
			this.report.setDoubleProperty(el, "indentation", 0.0D);
			this.report.setDoubleProperty(el, "top", 10.0D);
			this.report.setDoubleProperty(el, "left", left);
			this.report.setDoubleProperty(el, "width", columnWidth[x]);
			this.report.getProperty(el, "shrink").intValue = 1;
			left += columnWidth[x];
		}

		el = this.report.addElement(sheet, 0, fd.createLine());
		this.report.setDoubleProperty(el, "top", 15.0D);
		this.report.setDoubleProperty(el, "height", 0.0D);
		this.report.getProperty(el, "width").doubleValue = (this.report.getProperty(fd.root, "width").doubleValue - 1.0D);
		this.report.setIntProperty(el, "background color", 16777215);
		this.report.setIntProperty(el, "border color", 0);

		PreparedStatement missionStmt = null;

		try
		{
			try
			{
				// If preparing the lookup fails, missionStmt stays null and the Prac., Jméno,
				// Příznaky and Počet cells are left empty.
				missionStmt = AppContext.connection.prepareStatement("SELECT * FROM TRANSPORT WHERE TRANSPORT_ID = ? ORDER BY ID DESC;");
			}
			catch (final SQLException ignored) {}

			int lineCount = 0;

			final Iterator it = records.iterator();
			// Only lines whose TYP starts with T become table rows; a line without a TYP field
			// throws inside the try and is skipped.
			while (it.hasNext())
			{
				left = 0.0D;

				final RecordLine line = (RecordLine)it.next();
				final HashMap fields = line.getFields();

				String type;
				try
				{
					type = ((ParsedField)fields.get("TYP")).value;
					if (!type.startsWith("T"))
						continue;
				}
				catch (final Exception e)
				{
					continue;
				}

				// A TCID that is not an integer throws here and ends the whole build, with the
				// statement still closed by the finally.
				final int transportId = Integer.parseInt(((ParsedField)fields.get("TCID")).value);

				Mission m = null;
				ResultSet mission = null;
				String dispatchNumber = "";

				if (missionStmt != null)
				{
					try
					{
						missionStmt.setInt(1, transportId);
						mission = missionStmt.executeQuery();
						// The query orders by ID descending, so only the newest TRANSPORT row for
						// this ID is read.
						if (mission.next())
						{
							final int id = mission.getInt("ID");
							final int transportType = mission.getInt("TYP");
							final int transportIndex = mission.getInt("TRANSPORT_ID");
							int insurerId = 0;

							// A failing POJISTOVNA_ID read leaves the insurer as 0 instead of
							// aborting the lookup.
							try
							{
								insurerId = mission.getInt("POJISTOVNA_ID");
							}
							catch (final Exception ignored) {}

							// Falls back to the requester's document number when the dispatch
							// number is empty, and to an empty string when both are missing.
							dispatchNumber = mission.getString("CISLO_DISPECINKU");
							if (StringUtils.isEmpty2(dispatchNumber))
								dispatchNumber = mission.getString("CISLO_DOKLADU_ZADATELE");

							if (dispatchNumber == null)
								dispatchNumber = "";

							// The flags come from transportCodeFlags keyed by transport code plus
							// a suffix; a missing key throws inside the try and leaves the flag
							// false.
							boolean flatRate = false;
							try
							{
								flatRate = ((Integer)AppContext.transportCodeFlags.get(mission.getString("KOD_DOPRAVY") + "_JEPAUSAL")).intValue() != 0;
							}
							catch (final Exception ignored) {}

							boolean infection = false;
							try
							{
								infection = ((Integer)AppContext.transportCodeFlags.get(mission.getString("KOD_DOPRAVY") + "_JEINFEKCE")).intValue() != 0;
							}
							catch (final Exception ignored) {}

							// m is assigned only after every column has been read, so an
							// SQLException leaves it null. Only SQLException is caught here; any
							// other exception from these reads leaves the method.
							m = new Mission(
									id,
									mission.getInt("DISPECINK_ID"),
									transportType,
									transportIndex,
									mission.getDate("DNE"),
									mission.getDate("ODJEZD"),
									mission.getDate("PRIJEZD"),
									insurerId,
									mission.getString("SPZ"),
									mission.getString("RC"),
									mission.getString("PRIJMENI").trim(),
									mission.getString("DUVOD"),
									mission.getInt("DOPROVOD") != 0,
									flatRate,
									infection,
									mission.getInt("CIZINEC"),
									mission.getInt("DAVKA"),
									mission.getInt("SEKUNDARNITRANSPORT"),
									mission.getInt("KORONER"),
									mission.getInt("XxlPacient"),
									AppContext.readTransportDetails(transportType, mission),
									mission.getInt("BADTRANSPORTTIME"),
									mission.getString("ICP"),
									mission.getString("ICP_FIRMY"));
						}
					}
					catch (final SQLException ignored) {}
					finally
					{
						// The result set is closed for every line, whether or not the lookup
						// succeeded.
						try {if (mission != null) mission.close();} catch (final Exception ignored) {}
					}
				}

				// Each row gets its own 5-high sheet with keep together, so a row is never split
				// across pages.
				sheet = fd.createSheet(fd.getElementCount());
				fd.getProperty(sheet, "shrink").intValue = 1;
				fd.setIntProperty(sheet, "keep together", 1);

				fd.setDoubleProperty(sheet, "height", 5.0D);
				// Cell x sits at the running left offset and uses columnWidth[x], matching the
				// caption above it.
				for (int x = 0; x < 13; x++)
				{
					String text = "";
					el = this.report.addElement(sheet, 0, fd.createLabel());
					this.report.getProperty(el, "font").items = smallNormal;
					this.report.setIntProperty(el, "text align", 1);

					// the first row also names its cells
					switch (x)
					{
						case 0:
							text = ((ParsedField)fields.get("TPOR")).value;
							if (lineCount == 0)
								this.report.getProperty(el, "name").stringValue = "Poř. číslo";
							break;

						case 1:
							text = String.valueOf(transportId);
							if (lineCount == 0)
								this.report.getProperty(el, "name").stringValue = "Číslo dokladu";
							break;

						case 2:
							text = dispatchNumber;
							if (lineCount == 0)
								this.report.getProperty(el, "name").stringValue = "ID";
							break;

						case 3:
							text = ((ParsedField)fields.get("TDUT")).value;
							// The first four characters become day and month; a value beginning
							// 1503 prints as 15.03., and a value shorter than four characters
							// throws.
							text = text.substring(0, 2) + "." + text.substring(2, 4) + ".";
							if (lineCount == 0)
								this.report.getProperty(el, "name").stringValue = "Datum";
							break;

						case 4:
							text = ((ParsedField)fields.get("TODJ")).value;
							// The first four characters become hours and minutes; a value
							// beginning 0745 prints as 07:45.
							text = text.substring(0, 2) + ":" + text.substring(2, 4);
							if (lineCount == 0)
								this.report.getProperty(el, "name").stringValue = "Od";
							break;

						case 5:
							text = ((ParsedField)fields.get("TPRI")).value;
							text = text.substring(0, 2) + ":" + text.substring(2, 4);
							if (lineCount == 0)
								this.report.getProperty(el, "name").stringValue = "Do";
							break;

						case 6:
							// maxValue is zero-padded to eight digits by dateFormat, so 1234
							// becomes 00001234.
							text = m != null ? this.dateFormat.format(m.maxValue) : "";
							if (lineCount == 0)
								this.report.getProperty(el, "name").stringValue = "Prac.";
							break;

						case 7:
							text = ((ParsedField)fields.get("ICP")).value;
							if (lineCount == 0)
								this.report.getProperty(el, "name").stringValue = "IČP";
							break;

						case 8:
							text = ((ParsedField)fields.get("SPZ")).value;
							if (lineCount == 0)
								this.report.getProperty(el, "name").stringValue = "SPZ";
							break;

						case 9:
							text = ((ParsedField)fields.get("RC")).value;
							if (lineCount == 0)
								this.report.getProperty(el, "name").stringValue = "ČP";
							break;

						case 10:
							text = m != null ? m.lastName : "";
							try
							{
								// Turns a surname like NOVAK into Novak; an empty name throws in
								// substring and the cell stays empty.
								text = text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
							}
							catch (final Exception ignored) {}

							if (lineCount == 0)
								this.report.getProperty(el, "name").stringValue = "Jméno";
							break;

						case 11:
							text = m != null ? m.flagsCode() : "";
							if (lineCount == 0)
								this.report.getProperty(el, "name").stringValue = "Příznaky";
							break;

						case 12:
							text = m != null ? AmbulantReportBuilder.formatRoundedPoints(m.weight) : "";
							if (lineCount == 0)
								this.report.getProperty(el, "name").stringValue = "Počet";
							break;
					}

					this.report.getProperty(el, "text").stringValue = text;
					this.report.setDoubleProperty(el, "indentation", 0.0D);
					this.report.setDoubleProperty(el, "height", 5.0D);
					// Columns 9 and 10 use text align 0 instead of the 1 set for the other cells.
					if ((x == 9) || (x == 10))
						this.report.setIntProperty(el, "text align", 0);
					// Every cell records its row index, starting at 0 for the first T line.
					this.report.setIntProperty(el, "line number", lineCount);
					this.report.setDoubleProperty(el, "left", left);
					this.report.setDoubleProperty(el, "width", columnWidth[x]);
					this.report.getProperty(el, "shrink").intValue = 1;
					left += columnWidth[x];
				}

				++lineCount;

				// With demo set, the loop stops once lineCount passes 10, so at most 11 rows are
				// printed.
				if ((demo) && (lineCount > 10))
					break;
			}
		}
		finally
		{
			// The prepared statement is closed even when a row throws.
			try {if (missionStmt != null) missionStmt.close();} catch (final Exception ignored) {}
		}

		return sheet;
	}

	/**
	 * Collects the batch vouchers whose insurer ID equals targetInsurer, compared as strings, and
	 * builds one voucher block for each in batch order. Only the first block gets newPage. The
	 * result is the sheet returned for that first voucher, or null when the insurer has no
	 * vouchers.
	 */
	private ItemTree buildInsurerBlock(final ReportDocument fd, final FontData[] smallNormal, final FontData[] smallBold, final String targetInsurer, final boolean newPage)
	{
		ItemTree block = null;

		final ArrayList items = new ArrayList();

		Iterator it = this.vouchers.iterator();
		while (it.hasNext())
		{
			final TextLineParser rec = (TextLineParser)it.next();
			if (targetInsurer.equals(String.valueOf(rec.firstIndex)))
				items.add(rec);
		}

		// skipEmptyInsurers is always true, so an insurer without vouchers adds nothing to the
		// report.
		if ((this.skipEmptyInsurers) && (items.size() == 0))
			return null;

		it = items.iterator();
		while (it.hasNext())
		{
			final TextLineParser rec = (TextLineParser)it.next();
			if (block == null)
				block = buildVoucherBlock(fd, smallNormal, smallBold, rec, newPage);
			else
				buildVoucherBlock(fd, smallNormal, smallBold, rec, false);
		}
		return block;
	}

	/**
	 * Only stores its arguments; nothing is built or shown until show() is called.
	 */
	public VoucherBatchReport(final Shell p, final int y, final int m)
	{
		this.parentShell = p;
		this.year = y;
		this.month = m;
	}

	/**
	 * Opens the insurer window and blocks in its own event loop until the window is disposed. It
	 * then builds and previews the report when pendingSaveCount is non-zero, and returns
	 * pendingSaveCount. Build errors are shown to the user and are not thrown.
	 */
	public final int show()
	{
		try
		{
			AppSupport.enableShading();

			if (this.parentShell == null)
				this.shell = new Shell(67680);
			else
				this.shell = new Shell(this.parentShell, 67680);
			this.shell.addTraverseListener(new VoucherBatchFocusKeyListener(this));
			this.shell.setText("Doklady v dávce");
			final int shellWidth = AppContext.getSpacing();
			final FormLayout formLayout = new FormLayout();
			// All four margins are two thirds of the app spacing; a spacing of 12 gives 8.
			formLayout.marginRight = (formLayout.marginLeft = formLayout.marginTop = formLayout.marginBottom = shellWidth * 2 / 3);
			this.shell.setLayout(formLayout);

			Label label;
			label = new Label(this.shell, 0);
			label.setText("Pojišťovna:");

			// The first entry, všechny, is selected by default and stands for every insurer.
			this.insurerCombo = new Combo(this.shell, 2060);
			this.insurerCombo.add("všechny");
			this.insurerCombo.select(0);

			FormData data;
			this.insurerCombo.setLayoutData(data = new FormData());
			data.left = new FormAttachment(label, shellWidth);
			data.right = new FormAttachment(100);
			data.top = new FormAttachment(0);

			label.setLayoutData(data = new FormData());
			data.left = new FormAttachment(0);
			data.top = new FormAttachment(this.insurerCombo, 0, 16777216);

			Statement stmt;
			try
			{
				// Insurers are filtered by validity on day 2 of the period; month 3 of 2005 gives
				// 2.3.2005 for both date comparisons.
				final String checkDate = "2." + this.month + "." + this.year;

				stmt = Database.getConnection().createStatement();
				final ResultSet rs = stmt.executeQuery(Database.insurerQueryForDate(-1, -1) + " AND (PLATNOST_OD <= '" + checkDate + "') AND ('" + checkDate + "' <= PLATNOST_DO);");

				while (rs.next())
				{
					// Each row appends one item, so after the first insurer the count is 2 and its
					// ID is stored under "2" while the item sits at index 1; keys therefore run
					// one above the item index.
					this.insurerCombo.add(rs.getString("ID") + "  " + rs.getString("NAZEV"));
					// the insurer id is kept under the current item count
					this.insurerCombo.setData(String.valueOf(this.insurerCombo.getItemCount()), rs.getString("ID"));
					// Any failure in this block is swallowed, leaving only the všechny entry and
					// an empty insurerNames, so an all-insurers report then has no insurer blocks.
					this.insurerNames.put(rs.getString("ID"), rs.getString("NAZEV"));
				}

				rs.close();
				stmt.close();
			}
			catch (final Exception ignored) {}

			this.okButton = new Button(this.shell, 8);
			this.okButton.setText("&OK");
			this.okButton.setImage(GreenIcon.getImage());
			this.okButton.addSelectionListener(new ParseSaveListener(this));
			this.okButton.setLayoutData(data = new FormData());
			data.right = new FormAttachment(50, -10);
			data.width = AppContext.scale(90);
			data.top = new FormAttachment(this.insurerCombo, shellWidth * 2 / 3);

			this.cancelButton = new Button(this.shell, 264);
			this.cancelButton.setText("&Storno");
			this.cancelButton.setToolTipText("zavřít okno");
			this.cancelButton.setImage(RedDotIcon.getImage());
			this.cancelButton.addSelectionListener(new RefreshTriggerListener(this));

			this.cancelButton.setLayoutData(data = new FormData());
			data.left = new FormAttachment(50, 10);
			data.width = AppContext.scale(90);
			data.top = new FormAttachment(this.okButton, 0, 128);

			this.shell.layout();
			this.shell.pack();

			// center the dialog over its parent
			if (this.parentShell != null)
			{
				final Rectangle parentBounds = this.parentShell.getBounds();
				final Rectangle shellBounds = this.shell.getBounds();

				// Centres the window on its parent; a parent at x 100 with width 800 and a
				// 300-wide window gives x 100 + 400 - 150 = 350.
				this.shell.setLocation(parentBounds.x + parentBounds.width / 2 - shellBounds.width / 2, parentBounds.y + parentBounds.height / 2 - shellBounds.height / 2);
			}
		}
		finally
		{
			AppSupport.disableShading();
		}

		// The icon is set and the window opened after shading is turned off.
		this.shell.setImage(BlueSpeechIcon.getImage());
		this.shell.open();

		// Exceptions thrown while dispatching events are swallowed, so the loop keeps running
		// until the window is disposed.
		while (!this.shell.isDisposed())
		{
			boolean f = true;
			final Display display = Display.getDefault();

			try {f = display.readAndDispatch();} catch (final Exception ignored) {}
			if (!f)
				try {display.sleep();} catch (final Exception ignored) {}
		}

		this.shell.dispose();

		// Nothing is built when pendingSaveCount is still zero after the window closes.
		if (this.pendingSaveCount != 0)
			try
			{
				// fileSuffix selects a single insurer when it is non-empty, and saveProtocol is
				// passed as skipEmpty, so each insurer in the all-insurers case starts on a new
				// page.
				buildReport(this.fileSuffix, this.saveProtocol);

				String yp = String.valueOf(this.year % 100);
				String mp = String.valueOf(this.month);
				if (yp.length() < 2)
					yp = '0' + yp;
				if (mp.length() < 2)
					mp = '0' + mp;

				// Month and year are zero-padded to MMYY, so month 3 of 2005 gives
				// DokladyVDavce_0305, or DokladyVDavce_0305_111 with suffix 111.
				String filename = "DokladyVDavce_" + mp + yp;
				if ((this.fileSuffix != null) && (!this.fileSuffix.isEmpty())) {
					filename += "_" + this.fileSuffix;
				}

				// The preview prompts for orientation and prints only the selection.
				final PrintPreview pv = new PrintPreview(this.report, filename);
				pv.promptOrientation = true;
				pv.printSelectionOnly = true;
				pv.open();
			}catch (final Exception e) {
				// Any build or preview failure is shown against the parent shell instead of being
				// thrown.
				AppContext.showError(e, this.parentShell, "Doklady v dávce");
				// When the message contains this text, the protocol dialog is opened. A null
				// message or a null protocol throws inside this try and is ignored.
				try {if (e.getMessage().contains("Opravte všechny chyby v protokolu"))
					this.protocol.runDialogWithTitle();} catch (Exception ex2) {}
			}

		// Returned whether or not the report was built or previewed successfully.
		return this.pendingSaveCount;
	}
}
