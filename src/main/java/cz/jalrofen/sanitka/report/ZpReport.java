/*
 * Shows an options dialog for an insurer report, then builds and previews a report document that
 * summarises the newest batch of the chosen period for each health insurer. showDialog registers
 * every listed insurer in insurerNames and gives it an empty totals container in insurerData, adds
 * the "" grand-total key, and runs the event loop. When the result is non-zero it computes the
 * column layout and calls buildReport. buildReport runs an AmbulantReportBuilder inside a
 * transaction that it rolls back, and fills the containers through loadProcedureCodes and then
 * loadInsurerTotals. It then lays out a header, one section per insurer from buildInsurerSection,
 * and a footer. The period, the code maps and the layout live in shared fields, so this order of
 * calls matters.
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

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * All state lives on the instance. The dialog fills the insurer maps and options, showDialog
 * computes the layout fields from those options, and buildReport and its helpers read all of it
 * back.
 */
public final class ZpReport {

	/**
	 * Report tree under construction. buildReport replaces it with a new ReportDocument on each
	 * call. buildInsurerSection and addDemoWatermark read document.root's width, so the root must
	 * exist before any section or watermark is added.
	 */
	ReportDocument	document		= null;
	Properties		insurerData		= new Properties();	// key = zdrav. pojistovna, value = kontejner se sumami za pojistovnu; key "" = celkem za vsechny pojistovny
	/**
	 * Created anew in each buildReport call and run as a dry run inside the rolled-back
	 * transaction. It is kept as a field so the error handler in showDialog can open the builder's
	 * own dialog after a failed build.
	 */
	private AmbulantReportBuilder protocol	= null;

	/**
	 * Has two roles. showDialog passes it to buildReport as the insurer id, where empty means all
	 * insurers. It is also appended to the preview file name, so "111" gives a name ending in
	 * "_111".
	 */
	String					fileSuffix					= "";
	/**
	 * When set, buildInsurerSection returns null instead of a section whenever the insurer's POCET
	 * total rounds to 0. Such insurers then leave no sheet in the report.
	 */
	boolean					skipEmpty						= false;
	/**
	 * When set and no single insurer is chosen, the per-insurer sections are skipped and only the
	 * grand-total section for "" is built.
	 */
	boolean					summaryOnly					= false;
	/**
	 * Passed to buildReport as newPageOption. Every section that is actually built then gets its
	 * "new page" property set to 1.
	 */
	boolean					newPagePerInsurer		= false;
	/**
	 * Affects both generation and naming. The builder's useAltCode is set to its negation,
	 * batchNumberOverride is set to 1 when it is true, and "O" is added to the flag part of the
	 * file name.
	 */
	boolean 				excludeDetails			= false;
	/**
	 * Switches to the flat-rate layout. The builder's filterByInsurer follows it and the header
	 * shows a centred title instead of the bank account. Only codes with a non-zero _JEPAUSAL flag
	 * are listed, each code takes two table lines, and "P" joins the file-name flags.
	 */
	boolean 				detailed						= false;
	/**
	 * Drives the INTERNI filter in loadProcedureCodes and the builder's includeInternal.
	 * buildReport sets it from AppContext.isInternalInsurer only for a non-empty insurer id. For
	 * an all-insurers run it keeps its current value, which starts as false.
	 */
	private boolean	internal						= false;
	/**
	 * Selects the wide table with paired "s dopr." and "bez dopr." columns and three header rows.
	 * showDialog widens the optional columns from 0 in this mode. The transport subtotal, the
	 * breakdown and the health-procedure table are not built, and "D" is added to the file name.
	 */
	boolean 				transport    				= false;
	/**
	 * Column geometry in the root unit, mm. The widths are the defaults for the normal table.
	 * Every left stays 0 until showDialog sets it to the sum of the widths before it. A width of
	 * 0, as for the Osob and NoDop columns outside transport mode, makes buildInsurerSection skip
	 * that column's heading and divider.
	 */
	private double 	baseWidth						= 90.0;
	private double 	leftDokladu					= 0.0;
	private double 	widthDokladu				= 19.0;
	private double 	leftOsob						= 0.0;
	private double 	widthOsob						= 0.0;
	private double 	leftPacKm					  = 0.0;
	private double 	widthPacKm					= 20.0;
	private double 	leftPacKmNoDop			= 0.0;
	private double 	widthPacKmNoDop			= 0.0;
	private double 	leftBodu						= 0.0;
	private double 	widthBodu						= 25.0;
	private double 	leftBoduNoDop				= 0.0;
	private double 	widthBoduNoDop			= 0.0;
	private double 	leftKc							= 0.0;
	private double 	widthKc					    = 25.0;
	private double 	leftKcNoDop					= 0.0;
	private double 	widthKcNoDop			  = 0.0;

	/**
	 * Read after the event loop ends. A non-zero value makes showDialog compute the layout, build
	 * the report and open the preview. It is also the value showDialog returns.
	 */
	int 			result = 0;

	/**
	 * Owner of the dialog. The dialog is centred over it, and it parents the error message shown
	 * when building fails.
	 */
	private org.eclipse.swt.widgets.Shell parentShell = null;
	/**
	 * Dialog window created in showDialog. The event loop keeps running until this shell is
	 * disposed.
	 */
	org.eclipse.swt.widgets.Shell shell 		= null;
	private org.eclipse.swt.widgets.Button okButton;
	private org.eclipse.swt.widgets.Button cancelButton;
	/**
	 * Option controls created in showDialog. The listeners attached to them there receive this
	 * instance.
	 */
	org.eclipse.swt.widgets.Button newPageCheck;
	org.eclipse.swt.widgets.Button primaryCheck;
	org.eclipse.swt.widgets.Button flatRateOnlyCheck;
	org.eclipse.swt.widgets.Button excludeDetailsCheck;
	/**
	 * Holds two fixed entries first, then one "ID  NAZEV" entry for each insurer loaded in
	 * showDialog.
	 */
	org.eclipse.swt.widgets.Combo insurerCombo;

	/**
	 * Start period. loadProcedureCodes advances these fields while stepping through months and
	 * restores them afterwards. The DAVKA query in loadInsurerTotals and the point-price lookups
	 * use them as they are.
	 */
	int						year;
	int						month;
	/**
	 * End period, -1 until it is set. With endYear still at -1, the month loop in
	 * loadProcedureCodes stops after the start month, because year <= endYear already fails after
	 * the first step.
	 */
	int						endYear							= -1;
	int						endMonth						= -1;
	Properties				insurerNames				= new Properties(); // key = zdrav. pojistovna, value = nazev zdrav. pojistovny

	/**
	 * Both code maps are cleared and refilled by each loadProcedureCodes call, so they hold the
	 * codes of the insurer id most recently loaded. loadInsurerTotals and buildInsurerSection both
	 * depend on that.
	 */
	Properties						insurerCodes		= new Properties();			// key = kod vykonu, value = popis; dale klice <kod>_JEPAUSAL a <kod>_BODUNAKM
	private Properties		healthCodes			= new Properties();			// key = kod vykonu, value = popis; dale klice <kod>_JEPAUSAL


	// nacte sumy posledni davky za danou zdrav. pojistovnu, pokud je zdrav. pojistovna = "", tak za vsechny
	private void loadInsurerTotals(String insurerId) throws SQLException {

		// Needs a container in insurerData for insurerId, or the first addAmount or get on it
		// fails. loadProcedureCodes must run first for the same id, because only codes present in
		// insurerCodes or healthCodes are summed. POCET, KM, BODU and CENA are added onto whatever
		// the container already holds, while the nine per-code maps are replaced with new ones on
		// each call.
		Properties insTotals = (Properties)insurerData.get(insurerId);		// kontejner pro pojistovnu nebo pro vsechny
		Statement stmt = AppContext.connection.createStatement();
		// Reads rows of the start period only, with non-negative TYP, newest batch number first.
		// Together with the break in the loop this keeps just the rows of the first CISLO seen:
		// for CISLO values 7, 7, 6 the two rows of batch 7 are processed.
		ResultSet rset = stmt.executeQuery("SELECT * FROM DAVKA WHERE (TYP >= 0) AND (OBDOBI_ROK="+year+") AND (OBDOBI_MESIC="+month+") ORDER BY CISLO DESC;");
		// Union of both code lists, built once before the row loop. When a key is in both maps the
		// healthCodes value wins, but only the keys are used here.
		Properties allCodes = new Properties();
		allCodes.putAll(insurerCodes);
		allCodes.putAll(healthCodes);
		Object keys[] = allCodes.keySet().toArray();
		// One accumulator per column and prefix. Each maps a procedure code to a Double summed
		// over every matching row. Plain, "b" and "s" parts are kept apart so buildInsurerSection
		// can show them in separate columns.
		Properties docSums = new Properties();
		Properties countSums = new Properties();
		Properties kmSums = new Properties();
		Properties kmSbdSums = new Properties();
		Properties kmSsdSums = new Properties();
		Properties boduSums = new Properties();
		Properties boduSbdSums = new Properties();
		Properties cenaSums = new Properties();
		Properties cenaSbdSums = new Properties();
		// -1 means no row has been seen yet. With no matching rows nothing is added, and the
		// totals are set to zero after the loop.
		int dataBatch = -1;
		while (rset.next()) {

			// The first row fixes the batch number. Rows arrive newest first, so that is the
			// highest CISLO of the period.
			if (dataBatch < 0) dataBatch = rset.getInt("CISLO");
			// jen posledni davka
			if (dataBatch != rset.getInt("CISLO")) break;

			String dataZdrPoj = rset.getString("POJISTOVNA_ID");
			// An empty insurerId accepts every row, which is how the "" grand-total container
			// receives all insurers' rows.
			if (insurerId.length() != 0 && !dataZdrPoj.equals(insurerId)) continue;

			AmbulantReportBuilder.addAmount(insTotals, "POCET", rset.getDouble("POCET"));		// navysit
			AmbulantReportBuilder.addAmount(insTotals, "KM", rset.getDouble("KM"));		// navysit
			AmbulantReportBuilder.addAmount(insTotals, "BODU", rset.getDouble("BODU"));		// navysit
			AmbulantReportBuilder.addAmount(insTotals, "CENA", rset.getDouble("CENA"));		// navysit
			// Overwritten on each row, so it ends as the CENA/BODU ratio of the last matching row.
			// buildInsurerSection only checks that this key exists before looking up a point
			// price.
			insTotals.put("CENA_BODU", new Double(rset.getDouble("CENA")/rset.getDouble("BODU")));

			// parsovani kodu vykonu, km, bodu a ceny
			Properties insZpAmbCodes = StringUtils.parseProperties(rset.getString("DOKLADU_NAKOD"), "|","=");
			// Each *_NAKOD column is split with "|" between entries and "=" between code and
			// value, giving code-to-text Properties.
			Properties insZpAmbSbdCodes = StringUtils.parseProperties(rset.getString("POCET_NAKOD"), "|","=");
			Properties hlthCodes = new Properties();		// bez prefixu
			Properties hlthSbdCodes = new Properties();	// prefix "b"
			Properties hlthSsdCodes = new Properties();	// prefix "s"
			// Kilometres come in three kinds, told apart by a one-letter prefix that is removed
			// before storing. For example "3=12|b3=5|s3=7" puts 12 in hlthCodes, 5 in hlthSbdCodes
			// and 7 in hlthSsdCodes, all under code "3".
			Properties kmcodes = StringUtils.parseProperties(rset.getString("KM_NAKOD"), "|","=");
			String[]	kmstrings;
			String		kcode;
			for (int ki = 0, kl = (kmstrings = kmcodes.keySet().toArray(new String[0])).length; 
					     ki < kl; ki++) {
				if ((kcode = kmstrings[ki]).startsWith("b")) hlthSbdCodes.put(kcode.substring(1), kmcodes.getProperty(kcode));
				else if (kcode.startsWith("s")) hlthSsdCodes.put(kcode.substring(1), kmcodes.getProperty(kcode));
				else hlthCodes.put(kcode, kmcodes.getProperty(kcode));
			}

			Properties insZpAmbBoduCodes = new Properties();
			Properties insZpAmbBoduSbdCodes = new Properties();
			// Points keep only unprefixed and "b"-prefixed entries. "s"-prefixed entries are
			// dropped here, unlike for kilometres, so there is no "s" points sum.
			Properties bodcodes = StringUtils.parseProperties(rset.getString("BODU_NAKOD"), "|","=");
			String[]	bodstrings;
			for (int bi = 0, bl = (bodstrings = bodcodes.keySet().toArray(new String[0])).length; 
			       	 bi < bl; bi++) {
				if ((kcode = bodstrings[bi]).startsWith("b")) insZpAmbBoduSbdCodes.put(kcode.substring(1), bodcodes.getProperty(kcode));
				else if (!kcode.startsWith("s")) insZpAmbBoduCodes.put(kcode, bodcodes.getProperty(kcode));
			}
			Properties insZpAmbCenaCodes = new Properties();
			Properties insZpAmbCenaSbdCodes = new Properties();
			// Prices follow the same rule as points: plain and "b" entries are kept and "s"
			// entries are ignored.
			Properties prbcodes = StringUtils.parseProperties(rset.getString("CENA_NAKOD"), "|","=");
			String[]	prbstrings;
			for (int pi = 0, pl = (prbstrings = prbcodes.keySet().toArray(new String[0])).length; 
			       	 pi < pl; pi++) {
				if ((kcode = prbstrings[pi]).startsWith("b")) insZpAmbCenaSbdCodes.put(kcode.substring(1), prbcodes.getProperty(kcode));
				else if (!kcode.startsWith("s")) insZpAmbCenaCodes.put(kcode, prbcodes.getProperty(kcode));
			}

			String c = null;
			// Only codes from the loaded code lists are summed, so a code that appears in a batch
			// row but in neither map is ignored. Keys ending in _BODUNAKM are not skipped, but
			// they find nothing unless a batch row carries such a key.
			for (int k = 0; k < keys.length; k++) { // pres vsechny kody vykonu

				// Skipping the flag keys keeps them from being looked up as procedure codes.
				if ((c = (String)keys[k]).endsWith("_JEPAUSAL")) continue;
				String d = insZpAmbCodes.getProperty(c);
				// A non-numeric value makes Double.parseDouble throw NumberFormatException. That
				// leaves the method before any per-code map is stored in the container.
				if (d != null) AmbulantReportBuilder.addAmount(docSums, c, Double.parseDouble(d));		// navysit
				d = insZpAmbSbdCodes.getProperty(c);
				if (d != null) AmbulantReportBuilder.addAmount(countSums, c, Double.parseDouble(d));		// navysit
				d = hlthCodes.getProperty(c);	// km
				if (d != null) AmbulantReportBuilder.addAmount(kmSums, c, Double.parseDouble(d));
				d = hlthSbdCodes.getProperty(c);	// km
				if (d != null) AmbulantReportBuilder.addAmount(kmSbdSums, c, Double.parseDouble(d));
				d = hlthSsdCodes.getProperty(c);	// km
				if (d != null) AmbulantReportBuilder.addAmount(kmSsdSums, c, Double.parseDouble(d));
				d = insZpAmbBoduCodes.getProperty(c);	// bodu
				if (d != null) AmbulantReportBuilder.addAmount(boduSums, c, Double.parseDouble(d));
				d = insZpAmbBoduSbdCodes.getProperty(c);	// bodu
				if (d != null) AmbulantReportBuilder.addAmount(boduSbdSums, c, Double.parseDouble(d));
				d = insZpAmbCenaCodes.getProperty(c);	// cena
				if (d != null) AmbulantReportBuilder.addAmount(cenaSums, c, Double.parseDouble(d));
				d = insZpAmbCenaSbdCodes.getProperty(c);	// cena
				if (d != null) AmbulantReportBuilder.addAmount(cenaSbdSums, c, Double.parseDouble(d));
			}
		}

		// The zero defaults mean later readers never find these four keys missing.
		// buildInsurerSection unboxes POCET, BODU and KM directly.
		if (insTotals.get("POCET") == null) insTotals.put("POCET", new Double(0.0));
		if (insTotals.get("KM") == null) insTotals.put("KM", new Double(0.0));
		if (insTotals.get("BODU") == null) insTotals.put("BODU", new Double(0.0));
		if (insTotals.get("CENA") == null) insTotals.put("CENA", new Double(0.0));
		// Stored under the same keys that buildInsurerSection reads back. Each call replaces the
		// maps stored by an earlier call.
		insTotals.put("DOKLADU_NAKOD", docSums);
		insTotals.put("POCET_NAKOD", countSums);
		insTotals.put("KM_NAKOD", kmSums);
		insTotals.put("KM_SBD_NAKOD", kmSbdSums);
		insTotals.put("KM_SSD_NAKOD", kmSsdSums);
		insTotals.put("BODU_NAKOD", boduSums);
		insTotals.put("BODU_SBD_NAKOD", boduSbdSums);
		insTotals.put("CENA_NAKOD", cenaSums);
		insTotals.put("CENA_SBD_NAKOD", cenaSbdSums);

		rset.close();
		stmt.close();
	}

	/**
	 * Adds a large "DEMO" label to the given sheet only when AppContext.isDemo() is true, and
	 * otherwise does nothing. It reads document.root's width, so the root must already exist;
	 * buildInsurerSection calls it last for each section. Font style 1 is SWT's bold.
	 */
	private void addDemoWatermark(ItemTree toSheet) {
		if (!AppContext.isDemo()) return;
		org.eclipse.swt.graphics.FontData fnt[] = { new org.eclipse.swt.graphics.FontData("Times New Roman", 99, 1) };
		ItemTree element = ReportDocument.addElement(toSheet, 0, document.createLabel());
		element.getItem("text").stringValue = "DEMO";
		// Spans the page width minus 1, the same inset used by the other full-width elements.
		ReportDocument.setDoubleProperty(element, "width", document.root.getItem("width").doubleValue - 1.0);
		ReportDocument.setDoubleProperty(element, "top", 30.0);
		ReportDocument.setDoubleProperty(element, "height", 90.0);
		ReportDocument.setIntProperty(element, "text align", 1);
		ReportDocument.setIntProperty(element, "text color", 0xFF7F7F);
		element.getItem("font").items = fnt;
	}

	// nacte platne kody vykonu za cele obdobi
	private void loadProcedureCodes(String insurerId) {

		// The loop below steps the year and month fields themselves, not locals, so their starting
		// values are kept here and written back after the loop.
		int loadYear, loadMonth;
		loadYear = year;
		loadMonth = month;

		// Clearing first makes the maps describe only the insurerId of this call, with nothing
		// carried over from an earlier call.
		insurerCodes.clear();
		healthCodes.clear();
		// One pass per month from the start period through endYear/endMonth. A code valid in
		// several months is overwritten with the values from the later month. Because this is a
		// do-while, the start month is read even when the end lies before it.
		do {
			try {
				// Validity is checked against the second day of the month, written as
				// day.month.year, for example "2.3.2024" for March 2024.
				String date = "2."+month+"."+year;
				Statement stmt;
				// Within one month, rows arrive ordered by JEPAUSAL, VZDALENOST_DO and
				// POJISTOVNA_ID. A later row with the same ID overwrites the description, flag and
				// rate stored by an earlier one.
				ResultSet hrs = (stmt = AppContext.connection.createStatement()).
												 executeQuery("SELECT * FROM KOD_VYKONU "+
												 						  "WHERE ((PLATNOST_OD <= '"+date+"') AND ('"+date+"' <= PLATNOST_DO)) "+
																		  "ORDER BY JEPAUSAL, VZDALENOST_DO, POJISTOVNA_ID ASC;");

				while (hrs.next()) {

					String dataPojistovna = hrs.getString("POJISTOVNA_ID");
					// Rows with a null or empty insurer apply to every insurer, and an empty
					// insurerId disables the filter. Otherwise a row belonging to another insurer
					// is skipped.
					if (dataPojistovna != null && !dataPojistovna.isEmpty() && !insurerId.isEmpty() && !dataPojistovna.equals(insurerId)) continue;
					// Keeps only codes whose INTERNI flag, read as non-zero, equals the internal
					// field, so internal and non-internal code sets are not mixed in one load.
					if ((hrs.getInt("INTERNI") != 0) != internal) continue;
					String id = hrs.getString("ID");
					int josp = hrs.getInt("JEPAUSAL");
					// Each code produces three keys: the code with its description, code_JEPAUSAL
					// as an Integer and code_BODUNAKM as a Double. Readers skip keys by these
					// suffixes.
					insurerCodes.put(id, hrs.getString("POPIS"));
					insurerCodes.put(id+"_JEPAUSAL", new Integer(josp));
					insurerCodes.put(id+"_BODUNAKM", new Double(hrs.getDouble("BODUNAKM")));

				}
				hrs.close();
				stmt.close();
				Statement stmt1;
				hrs = (stmt1 = AppContext.connection.createStatement()).
						executeQuery("SELECT * FROM ZDRAVOTNI_VYKON WHERE ((PLATNOST_OD <= '"+date+"') AND ('"+date+"' <= PLATNOST_DO)) "+
																  "ORDER BY JEPAUSAL, BODU;");

				// Health procedures are not filtered by insurer or INTERNI, and they get no
				// _BODUNAKM key.
				while (hrs.next()) {

					String id = hrs.getString("ID");
					int jos = hrs.getInt("JEPAUSAL");
					healthCodes.put(id, hrs.getString("POPIS"));
					healthCodes.put(id+"_JEPAUSAL", new Integer(jos));

				}

				hrs.close();
				stmt1.close();
			} catch (Exception e) { throw new RuntimeException(e); }
			// Month rollover: month 12 of 2023 becomes month 1 of 2024.
			if (++month > 12) {
				year++;
				month = 1;
			}
		} while ((year != endYear || month <= endMonth) && year <= endYear);

		year = loadYear;
		month = loadMonth;
	}

	/**
	 * A null or empty insurerId builds a section per insurer plus a grand total, while a non-empty
	 * id builds one section and must parse as an int. The method expects showDialog to have set
	 * endYear, endMonth, the layout fields and an insurerData container for every insurer name and
	 * for "". All data is loaded before any layout, because buildInsurerSection reads insurerData.
	 */
	final void buildReport(String insurerId, boolean newPageOption)
		 throws SQLException {

		/**
		 * 1) Nacist data ze zaznamu DAVKA
		 * 2) Vratit zmeny v databazi -> autocommit
		 * 3) Naplnit hlavni kontejner daty
		 * 4) Naplnit sestavu
		 */

		document = new ReportDocument();
		// Shading is switched on for the whole build and switched off in the outer finally on
		// every exit.
		try {

			AppSupport.enableShading();

			document.path = "V\u00fdkaz pro ZP";

			if (insurerId == null) insurerId = "";	
			// A non-numeric id makes Integer.parseInt throw NumberFormatException here, before any
			// data is read.
			if (insurerId.length() > 0) internal = AppContext.isInternalInsurer(Integer.parseInt(insurerId));
			// A new builder for the start period on each build. It receives the end period and
			// options through its fields just below.
			protocol = new AmbulantReportBuilder(AppContext.mainShell, 
							null, year, month, 1999);
			try {

				// With auto-commit off, the generation step and the reads below share one
				// transaction, which the finally block rolls back. The DAVKA rows therefore have
				// to be read inside this try, before that rollback.
				AppContext.connection.setAutoCommit(false);	// -> transakce

				// Nacist davku
				protocol.endYear = endYear;
				// The builder follows this dialog's options. It gets the end period, useAltCode as
				// the inverse of excludeDetails, internal as includeInternal, and detailed as
				// filterByInsurer. fitToPage and dryRun are always on here.
				protocol.endMonth = endMonth;
				protocol.useAltCode = !excludeDetails;
				protocol.includeInternal = internal;
				protocol.filterByInsurer = detailed;
				protocol.fitToPage = true;
				protocol.dryRun = true;
				// With excludeDetails the builder's batch number is set to 1.
				if (excludeDetails) protocol.batchNumberOverride = 1;

				// Nothing is read back from the builder in this method. The report uses the DAVKA
				// rows queried next.
				protocol.generate(false);
				// For each insurer the code lists are loaded first, because loadInsurerTotals sums
				// only codes present in them. The grand total "" comes last, with
				// insurer-unfiltered codes. Afterwards the code maps hold the "" lists, and
				// buildInsurerSection reloads them for each section.
				Object[] keys = insurerNames.keySet().toArray();
				for (int x = 0; x < keys.length; x++) {
					loadProcedureCodes((String)keys[x]);
					loadInsurerTotals((String)keys[x]);
				}
				loadProcedureCodes("");
				loadInsurerTotals("");
				
			} finally {

				// Vratit zaznamenane zmeny a uzavrit transakci

				try { AppContext.connection.rollback(); } catch (Exception e) {}
				// Auto-commit is restored after the rollback. Each call swallows its own errors,
				// so a failed rollback cannot stop this call or replace an exception from the
				// loading step.
				try { AppContext.connection.setAutoCommit(true); } catch (Exception e) {}
			}

			// SWT FontData styles: 0 is normal, 1 bold and 2 italic. SMALL_FONT is therefore
			// 9-point italic, used for the credit line.
			org.eclipse.swt.graphics.FontData NORMAL_FONT[] = { new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 0) };
			org.eclipse.swt.graphics.FontData BOLD_FONT[] = { new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 1) };
			org.eclipse.swt.graphics.FontData SMALL_FONT[] = { new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 2) };
			org.eclipse.swt.graphics.FontData SMALL_NORMAL_FONT[] = { new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 0) };

			// ========================= Hlavicka

			document.root = new ItemTree();
			// Page-wide settings of the form. Each property gets a type and, for choice
			// properties, a COMBOTEXTS list that its int value indexes; unit 0 picks "mm" and fit
			// width 0 picks "no".
			ReportDocument.setStringProperty(document.root, "class", "Form");
			document.root.getItem("class").hide(false);
			ReportDocument.setDateProperty(document.root, "created", Calendar.getInstance().getTime());
			document.root.getItem("created").hide(false);
			ReportDocument.setStringProperty(document.root, "description", "");
			document.root.getItem("description").hide(false);
			ReportDocument.setStringProperty(document.root, "category", "");
			document.root.getItem("category").hide(false);
			ReportDocument.setIntProperty(document.root, "unit", 0);	// mm
			document.root.getItem("unit").type = 6;
			document.root.getItem("unit").setAttribute("COMBOTEXTS","mm;0.1 mm;inch");
			document.root.getItem("unit").setAttribute("LOCALIZE","1");
			// Width 180.1 plus the two 14.9 margins gives 209.9 mm. Full-width elements use width
			// - 1 = 179.1, and both table layouts end their last column at 179.
			ReportDocument.setDoubleProperty(document.root, "width", 180.1);
			document.root.getItem("width").type = 7;
			ReportDocument.setDoubleProperty(document.root, "margin left", 14.9);
			document.root.getItem("margin left").type = 7;
			ReportDocument.setDoubleProperty(document.root, "margin top", 15.0);
			document.root.getItem("margin top").type = 7;
			ReportDocument.setDoubleProperty(document.root, "margin right", 14.9);
			document.root.getItem("margin right").type = 7;
			ReportDocument.setDoubleProperty(document.root, "margin bottom", 7.0);
			document.root.getItem("margin bottom").type = 7;
			ReportDocument.setIntProperty(document.root, "fit width", 0);
			document.root.getItem("fit width").type = 6;
			document.root.getItem("fit width").setAttribute("COMBOTEXTS","no;yes");
			document.root.getItem("fit width").setAttribute("LOCALIZE","1");
			ReportDocument.setIntProperty(document.root, "design mode color", 0xDBA5A2);
			document.root.getItem("design mode color").type = 5;
			ReportDocument.setIntProperty(document.root, "enter mode color", 0x91B8C4);
			document.root.getItem("enter mode color").type = 5;
			ReportDocument.setIntProperty(document.root, "enter border color", 0xFF);
			document.root.getItem("enter border color").type = 5;
			ReportDocument.setIntProperty(document.root, "enter background color", 0xFFFF00);
			document.root.getItem("enter background color").type = 5;
			// Value 1 selects the second entry of ";portrait;landscape", which is portrait; entry
			// 0 is empty.
			ReportDocument.setIntProperty(document.root, "print orientation", 1);
			document.root.getItem("print orientation").type = 6;
			document.root.getItem("print orientation").setAttribute("COMBOTEXTS",";portrait;landscape");
			document.root.getItem("print orientation").setAttribute("LOCALIZE","1");
			ReportDocument.setIntProperty(document.root, "default color", 0);
			document.root.getItem("default color").type = 5;
			ReportDocument.setIntProperty(document.root, "default font", 0);
			document.root.getItem("default font").type = 9;
			document.root.getItem("default font").items = NORMAL_FONT;
			ReportDocument.setIntProperty(document.root, "compression", 0);
			document.root.getItem("compression").type = 6;
			document.root.getItem("compression").setAttribute("COMBOTEXTS",";zip");
			ReportDocument.setDoubleProperty(document.root, "shift right", 0.0);
			ReportDocument.setDoubleProperty(document.root, "shift down", 0.0);

			// Header sheet, created before any section sheet.
			ItemTree sheet = document.createSheet(1);
			sheet.getItem("shrink").intValue = 1;
			sheet.getItem("type").intValue = 0;

			ItemTree element;
			ItemTree subelement;

			// Filled box 10 high with arc size 5 behind the two header lines, spanning width - 1.
			ReportDocument.setDoubleProperty(element = ReportDocument.addElement(sheet, 0, document.createLine()), "height", 10.0);
			element.getItem("width").doubleValue = document.root.getItem("width").doubleValue - 1.0;
			ReportDocument.setIntProperty(element, "background color", 0xF0F0F0);
			ReportDocument.setIntProperty(element, "border color", 0);
			ReportDocument.setDoubleProperty(element, "arc width", 5.0);
			ReportDocument.setDoubleProperty(element, "arc height", 5.0);
			element = ReportDocument.addElement(sheet, 0, document.createLabel());
			// Company name from the FIRMA setting, bold and 140 wide, on the first header line.
			element.getItem("text").stringValue = AppContext.getSetting("FIRMA");
			element.getItem("font").items = BOLD_FONT;
			ReportDocument.setDoubleProperty(element, "width", 140.0);
			ReportDocument.setDoubleProperty(element, "left", 2.0);
			element.getItem("shrink").intValue = 1;

					/** Obdobi **/

			element = ReportDocument.addElement(sheet, 0, document.createLabel());

			// Period as MM/YY: year 2024 and month 3 give "03/24". When the end differs the text
			// becomes a range such as "03/24 - 05/24", so endYear and endMonth must be set before
			// this point.
			String fromYear = String.valueOf(year%100);
			String fromMonth = String.valueOf(month);
			if (fromYear.length() < 2) fromYear = "0" + fromYear;
			if (fromMonth.length() < 2) fromMonth = "0" + fromMonth;
			String odDatum = fromMonth + "/" + fromYear;
			
			String toYear = String.valueOf(endYear%100);
			String toMonth = String.valueOf(endMonth);
			if (toYear.length() < 2) toYear = "0" + toYear;
			if (toMonth.length() < 2) toMonth = "0" + toMonth;
			String doDatum = toMonth + "/" + toYear;
			
			if (!odDatum.equals(doDatum)) odDatum = odDatum + " - " + doDatum;
		
			ReportDocument.getProperty(element, "text").stringValue = "Obdob\u00ed:";
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "left", 2.0);
			ReportDocument.setDoubleProperty(element, "width", 15.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			
			ReportDocument.getProperty(element = ReportDocument.addElement(sheet, 0, document.createLabel()), "text").stringValue = odDatum;
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "left", 17.0);
			ReportDocument.setDoubleProperty(element, "width", 30.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = BOLD_FONT;
			ReportDocument.setDoubleProperty(element, "indentation", 0.0);
		
			// Detailed reports show a title over the middle half of the page (left = width/4 ≈ 45,
			// width = width/2 ≈ 90) instead of the bank account.
			if (detailed) {
	
				ReportDocument.getProperty(element = ReportDocument.addElement(sheet, 0, document.createLabel()), "text").stringValue = "V\u00fdkaz pau\u0161\u00e1l\u016f";
				ReportDocument.setIntProperty(element, "text align", 1);
				ReportDocument.setDoubleProperty(element, "top", 5.0);
				ReportDocument.setDoubleProperty(element, "left", ReportDocument.getProperty(document.root, "width").doubleValue / 4.0);
				ReportDocument.setDoubleProperty(element, "width", ReportDocument.getProperty(document.root, "width").doubleValue / 2.0);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element, "font").items = BOLD_FONT;
				ReportDocument.setDoubleProperty(element, "indentation", 0.0);
				
			} else {
				
					/** Ucet **/

				ReportDocument.getProperty(element = ReportDocument.addElement(sheet, 0, document.createLabel()), "text").stringValue = "\u00da\u010det:";
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", 5.0);
				ReportDocument.setDoubleProperty(element, "left", 70.0);
				ReportDocument.setDoubleProperty(element, "width", 11.0);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
	
				// Account shown as the CISLO_UCTU setting, "/", then the KOD_BANKY setting.
				ReportDocument.getProperty(element = ReportDocument.addElement(sheet, 0, document.createLabel()), "text").stringValue = AppContext.getSetting("CISLO_UCTU") + "/" + AppContext.getSetting("KOD_BANKY");
				ReportDocument.setDoubleProperty(element, "top", 5.0);
				ReportDocument.setDoubleProperty(element, "left", 81.0);
				ReportDocument.setDoubleProperty(element, "width", 45.0);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element, "font").items = BOLD_FONT;
				ReportDocument.setDoubleProperty(element, "indentation", 0.0);
			}
			
					/** ICO **/

			ReportDocument.getProperty(element = ReportDocument.addElement(sheet, 0, document.createLabel()), "text").stringValue = "I\u010cO:";
			ReportDocument.setIntProperty(element, "text align", 2);
			ReportDocument.setDoubleProperty(element, "left", 140.0);
			ReportDocument.setDoubleProperty(element, "width", 10.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;

			ReportDocument.getProperty(element = ReportDocument.addElement(sheet, 0, document.createLabel()), "text").stringValue = AppContext.getSetting("ICO");
			ReportDocument.setDoubleProperty(element, "left", 150.0);
			ReportDocument.setDoubleProperty(element, "width", 30.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = BOLD_FONT;
			ReportDocument.setDoubleProperty(element, "indentation", 0.0);

					/** ICZ **/
			
			ReportDocument.getProperty(element = ReportDocument.addElement(sheet, 0, document.createLabel()), "text").stringValue = "I\u010cZ:";
			ReportDocument.setIntProperty(element, "text align", 2);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "left", 140.0);
			ReportDocument.setDoubleProperty(element, "width", 10.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
	
			ReportDocument.getProperty(element = ReportDocument.addElement(sheet, 0, document.createLabel()), "text").stringValue = AppContext.getSetting("ICZ");
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "left", 150.0);
			ReportDocument.setDoubleProperty(element, "width", 30.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = BOLD_FONT;
			ReportDocument.setDoubleProperty(element, "indentation", 0.0);

			// Zapsat tabulky

			if (insurerId.length() > 0) {
				
				// A chosen insurer gets exactly one section and no grand total.
				ItemTree isec = buildInsurerSection(document, BOLD_FONT, insurerId, year, month);
				if (newPageOption) ReportDocument.setIntProperty(isec, "new page", 1);

			} else {

				// The ids are sorted as strings, so "111" comes before "201" and "201" before
				// "91".
				Object[] keys = insurerNames.keySet().toArray();
				Arrays.sort(keys);
				if (!summaryOnly) for (int b = 0; b < keys.length; b++) {

					ItemTree isec = buildInsurerSection(document, BOLD_FONT, (String)keys[b], year, month);
					// A null section comes from skipEmpty. The grand total below is checked for
					// null in the same way.
					if (newPageOption && isec != null) ReportDocument.setIntProperty(isec, "new page", 1);

				}
				// The "" grand-total section is built in every all-insurers run, including with
				// summaryOnly.
				ItemTree isec = buildInsurerSection(document, BOLD_FONT, "", year, month);
				if (newPageOption && isec != null) ReportDocument.setIntProperty(isec, "new page", 1);
			}			

			// ========================= Paticka
			
			ReportDocument.getProperty(sheet = document.createSheet(document.getElementCount()), "shrink").intValue = 1;
			// Footer sheet, type 2, holding the credit line, the build time and a page field.
			ReportDocument.getProperty(sheet, "type").intValue = 2;

			// Application name and version come from AppInfo at build time. The label is grey,
			// small and spans width - 1.
			ReportDocument.getProperty(element = ReportDocument.addElement(sheet, 0, document.createLabel()), "text").stringValue = "Vytvo\u0159eno v programu "+AppInfo.getAppName()+" "+AppInfo.getVersion();
			ReportDocument.setDoubleProperty(element, "top", 8.0);
			ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = SMALL_FONT;
			ReportDocument.setIntProperty(element, "text color", 0x7F7F7F); // seda
			subelement = ReportDocument.addElement(sheet, 0, document.createLabel());
			// Build time in d.M.yyyy HH:mm, left aligned on the footer's second line.
			ReportDocument.getProperty(subelement, "text").stringValue = new SimpleDateFormat("d.M.yyyy HH:mm").format(new Date());
			ReportDocument.setDoubleProperty(subelement, "top", 4.0);
			ReportDocument.setDoubleProperty(subelement, "width", 50.0);
			ReportDocument.getProperty(subelement, "shrink").intValue = 1;
			ReportDocument.getProperty(subelement, "font").items = SMALL_NORMAL_FONT;
			ReportDocument.getProperty(subelement, "indentation").doubleValue = 0.0;
			// This field takes its text from the data source expression, not from a fixed string.
			ReportDocument.getProperty(subelement = ReportDocument.addElement(sheet, 0, document.createTextField()), "data source").stringValue = 
						"Stranka_PAGE/PAGES()";
			ReportDocument.setDoubleProperty(subelement, "top", 4.0);
			// A 50-wide field ending at width - 1: left = 180.1 - 51 = 129.1.
			ReportDocument.setDoubleProperty(subelement, "left", ReportDocument.getProperty(document.root, "width").doubleValue - 51.0);
			ReportDocument.setDoubleProperty(subelement, "width", 50.0);
			ReportDocument.getProperty(subelement, "shrink").intValue = 1;
			ReportDocument.setIntProperty(subelement, "text align", 2);
			ReportDocument.getProperty(subelement, "font").items = SMALL_NORMAL_FONT;
			ReportDocument.getProperty(subelement, "indentation").doubleValue = 0.0;

			document.root.setModified(false, true);

		} finally {

			AppSupport.disableShading();
		}
	}

	/**
	 * Builds one table sheet for insurerId, where "" means all insurers, and returns it. It
	 * returns null when skipEmpty is set and POCET rounds to 0. Rows sit on a 5-unit grid: row
	 * counts table lines, chr counts export lines. There are three layouts: detailed (flat-rate
	 * codes only, two lines each), transport (paired columns) and normal (transport codes,
	 * breakdown, then health codes).
	 */
	private ItemTree buildInsurerSection(ReportDocument document, org.eclipse.swt.graphics.FontData[] boldFont, String insurerId, int year, int month) {

		// Reloads the code lists for this insurer so the rows match its codes. This replaces
		// whatever the maps held after the last loadInsurerTotals call.
		loadProcedureCodes(insurerId);

		// Running totals. The LSPP bucket takes codes accepted by AddressHelper.isSpecialDocType,
		// then flat-rate and normal transport codes, plus health codes. The Sbd sums total the
		// "b"-prefixed values for the transport "bez dopr." cells.
		int row = 0;
		int countSum = 0;
		int kmSumSbd = 0;
		double bodSumSbd = 0.0;
		double cenaSumSbd = 0.0;
		int docsNormal = 0;
		int docsLspp = 0;
		int docsFlat = 0;
		double kmNormal = 0.0;
		double kmLspp = 0.0;
		double kmFlat = 0.0;
		double kmHealth = 0.0;
		double boduNormal = 0.0;
		double boduLspp = 0.0;
		double boduFlat = 0.0;
		double boduHealth = 0.0;
		double kcNormal = 0.0;
		double kcLspp = 0.0;
		double kcFlat = 0.0;
		double kcHealth = 0.0;
		// Header lines: three for transport, whose headings carry "\r" between two parts,
		// otherwise two. Code rows start at (row + columns) * 5, so the first row sits at 10 or
		// 15.
		int columns = transport ? 3 : 2 ;	// pocet radku zahlavi tabulky
		Properties	insurance, docNcodes, optNCodes, kmNCodes, kmSbdNCodes, kmSsdNCodes, 
							bodNCodes, bodSbdNCodes, kcNCodes, kcSbdNCodes;
		// insurance is null when insurerData has no container for this id. The per-code maps then
		// fall back to empty Properties, and the value labels below get no text.
		insurance = (Properties)insurerData.get(insurerId);
		docNcodes = insurance != null ? (Properties)insurance.get("DOKLADU_NAKOD") : new Properties();
		optNCodes = insurance != null ? (Properties)insurance.get("POCET_NAKOD") : new Properties();
		kmNCodes = insurance != null ? (Properties)insurance.get("KM_NAKOD") : new Properties();
		kmSbdNCodes = insurance != null ? (Properties)insurance.get("KM_SBD_NAKOD") : new Properties();
		kmSsdNCodes = insurance != null ? (Properties)insurance.get("KM_SSD_NAKOD") : new Properties();
		bodNCodes = insurance != null ? (Properties)insurance.get("BODU_NAKOD") : new Properties();
		bodSbdNCodes = insurance != null ? (Properties)insurance.get("BODU_SBD_NAKOD") : new Properties();
		kcNCodes = insurance != null ? (Properties)insurance.get("CENA_NAKOD") : new Properties();
		kcSbdNCodes = insurance != null ? (Properties)insurance.get("CENA_SBD_NAKOD") : new Properties();	

		// Rounds half up before comparing: POCET 0.4 gives 0 and skips the section, 0.6 gives 1
		// and keeps it. Returning before createSheet leaves no empty sheet behind.
		if (skipEmpty && 0 == (int)(((Double)insurance.get("POCET")).doubleValue() + 0.5)) return null;
	
		ItemTree section, element;

		// The whole section is one sheet with keep together set to 1.
		ReportDocument.getProperty(section = document.createSheet(document.getElementCount()), "shrink").intValue = 1;
		ReportDocument.setIntProperty(section, "keep together", 1);
	
		element = ReportDocument.addElement(section, 0, document.createLabel());
		// The title is the id, four spaces and the name from insurerNames, or the all-insurers
		// caption for "".
		if (insurerId.length() > 0) ReportDocument.getProperty(element, "text").stringValue = insurerId + "    " + insurerNames.getProperty(insurerId);
		else ReportDocument.getProperty(element, "text").stringValue = "Celkem za v\u0161echny zdravotn\u00ed poji\u0161\u0165ovny:";
		ReportDocument.setDoubleProperty(element, "width", 120.0);
		ReportDocument.getProperty(element, "shrink").intValue = 1;
		ReportDocument.getProperty(element, "font").items = boldFont;
		// -1 means no price was looked up. That is the case for the grand total and when no batch
		// row matched, since CENA_BODU is then absent. A failed lookup gives 0 instead, which
		// still passes the later > -1e-6 checks.
		double cenaBodu = -1., cenaBoduZvl = -1.;
		// The outer catch swallows any failure in this block, including in adding the label, so a
		// problem here only leaves the title without a price.
		if (insurance != null && insurerId.length() > 0 && insurance.get("CENA_BODU") != null) try {
			element = ReportDocument.addElement(section, 0, document.createLabel());
			try {
				// Two prices for the start period. The plain one is printed here and feeds the
				// theoretical payment, while the ZV one appears in the health heading when it
				// differs.
				cenaBodu = AmbulantReportBuilder.getPointPrice(year, month, insurerId, (StringBuffer)null);
			} catch (Exception e) {
				cenaBodu = 0.0;
			}
			try {
				cenaBoduZvl = AmbulantReportBuilder.getPointPriceWithZv(year, month, insurerId, null);
			} catch (Exception e) {
				cenaBoduZvl = 0.0;
			}
			// The price label ends at 130 + 49 = 179, flush with the table's last column.
			ReportDocument.getProperty(element, "text").stringValue = "K\u010d/bod: "+AppContext.moneyFormat.format(cenaBodu);
			ReportDocument.setIntProperty(element, "text align", 2);
			ReportDocument.setDoubleProperty(element, "left", 130.0);
			ReportDocument.setDoubleProperty(element, "width", 49.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
		} catch (Exception e) {
		}
		// Horizontal rules are zero-height rectangles: one under the title at 5, one under the
		// header lines at columns * 5.
		ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0,
			document.createRectangle()), "top", 5.0);
		ReportDocument.setDoubleProperty(element, "height", 0.0);
		ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
		ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
		ReportDocument.setIntProperty(element, "border color", 0);
	 
		ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0,
			document.createRectangle()), "top", columns * 5.0);
		ReportDocument.setDoubleProperty(element, "height", 0.0);
		ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
		ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
		ReportDocument.setIntProperty(element, "line color", 0x707070);

		// Detailed headings: seven columns at x 0, 20, 40, 60, 90, 120 and 150 with widths 20, 20,
		// 20, 30, 30, 30 and 30, filling 180. Zero-width rectangles 5 high draw the dividers
		// between them.
		if (detailed) {

			ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "Doklad\u016f";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setDoubleProperty(element, "indentation", 0.0);
			ReportDocument.setDoubleProperty(element, "left", 0.0);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", 20.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "V\u00fdkon\u016f";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setDoubleProperty(element, "indentation", 0.0);
			ReportDocument.setDoubleProperty(element, "left", 20.0);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", 20.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "Vyk\u00e1z. km";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setDoubleProperty(element, "indentation", 0.0);
			ReportDocument.setDoubleProperty(element, "left", 40.0);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", 20.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "\u00dahrada [K\u010d]";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setDoubleProperty(element, "indentation", 0.0);
			ReportDocument.setDoubleProperty(element, "left", 60.0);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", 30.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "Skut. km bez D";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setDoubleProperty(element, "indentation", 0.0);
			ReportDocument.setDoubleProperty(element, "left", 90.0);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", 30.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "Skute\u010dn\u00e9 km s D";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setDoubleProperty(element, "indentation", 0.0);
			ReportDocument.setDoubleProperty(element, "left", 120.0);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", 30.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			// The theoretical-payment heading only gets text when a point price was looked up. The
			// label is placed in either case, so the column layout stays the same.
			element = ReportDocument.addElement(section, 0, document.createLabel());
			if (cenaBodu > -1.0E-6) ReportDocument.getProperty(element, "text").stringValue = "Teoret. \u00fahrada";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setDoubleProperty(element, "indentation", 0.0);
			ReportDocument.setDoubleProperty(element, "left", 150.0);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", 30.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;

			// Header dividers for the six inner column edges. The outer left and right borders are
			// drawn once for every layout at the end of the method.
			ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", 20.0);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 5.0);
			ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(element, "border color", 0);
			ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", 40.0);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 5.0);
			ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(element, "border color", 0);
			ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", 60.0);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 5.0);
			ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(element, "border color", 0);
			ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", 90.0);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 5.0);
			ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(element, "border color", 0);
			ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", 120.0);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 5.0);
			ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(element, "border color", 0);
			ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", 150.0);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 5.0);
			ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(element, "border color", 0);

		} else {

			// Normal and transport headings use the computed left and width fields. The first cell
			// reads "Kód" in transport mode and "Dopravní výkony:" otherwise, and spans baseWidth,
			// which is 10 or 90.
			element = ReportDocument.addElement(section, 0, document.createLabel());
			if (transport) ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.getProperty(element, "text").stringValue = transport ? "K\u00f3d" : "Dopravn\u00ed v\u00fdkony:";
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", baseWidth);
			ReportDocument.getProperty(element, "shrink").intValue = 1;

			ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "doklad\u016f";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setDoubleProperty(element, "left", leftDokladu);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", widthDokladu);
			ReportDocument.getProperty(element, "shrink").intValue = 1;

			// Optional columns get a heading only when their width exceeds 0.01. Outside transport
			// mode those widths are 0, so only doklady, pac. km, bodů and Kč appear.
			if (widthOsob > 0.01) {
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "osob";
				ReportDocument.setIntProperty(element, "text align", 1);
				ReportDocument.setDoubleProperty(element, "left", leftOsob);
				ReportDocument.setDoubleProperty(element, "top", 5.0);
				ReportDocument.setDoubleProperty(element, "width", widthOsob);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
			}

			// In transport mode each measure has an "s dopr." column and, to its left, a "bez
			// dopr." column. For pac. km that puts "bez" at 40 and "s" at 60.
			ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = transport ? "pac. km\rs dopr." : "pac. km";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setDoubleProperty(element, "left", leftPacKm);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", widthPacKm);
			ReportDocument.getProperty(element, "shrink").intValue = 1;

			if (widthPacKmNoDop > 0.01) {
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = transport ? "pac. km\rbez dopr." : "pac. km";
				ReportDocument.setIntProperty(element, "text align", 1);
				ReportDocument.setDoubleProperty(element, "left", leftPacKmNoDop);
				ReportDocument.setDoubleProperty(element, "top", 5.0);
				ReportDocument.setDoubleProperty(element, "width", widthPacKmNoDop);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
			}

			ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = transport ? "bod\u016f\rs dopr." : "bod\u016f";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setDoubleProperty(element, "left", leftBodu);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", widthBodu);
			ReportDocument.getProperty(element, "shrink").intValue = 1;

			if (widthBoduNoDop > 0.01) {
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = transport ? "bod\u016f\rbez dopr." : "bod\u016f";
				ReportDocument.setIntProperty(element, "text align", 1);
				ReportDocument.setDoubleProperty(element, "left", leftBoduNoDop);
				ReportDocument.setDoubleProperty(element, "top", 5.0);
				ReportDocument.setDoubleProperty(element, "width", widthBoduNoDop);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
			}

			ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = transport ? "K\u010d\rs dopr." : "K\u010d";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setDoubleProperty(element, "left", leftKc);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", widthKc);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
	
			if (widthKcNoDop > 0.01) {
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = transport ? "K\u010d\rbez dopr." : "K\u010d";
				ReportDocument.setIntProperty(element, "text align", 1);
				ReportDocument.setDoubleProperty(element, "left", leftKcNoDop);
				ReportDocument.setDoubleProperty(element, "top", 5.0);
				ReportDocument.setDoubleProperty(element, "width", widthKcNoDop);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
			}
		}

		String rkey;
		// Transport and flat-rate rows come from insurerCodes. The suffix keys are skipped below,
		// so each code yields one row.
		String[] keys = insurerCodes.keySet().toArray(new String[0]);
		int chr = 0;	// cislo radku pro export
		// Row order comes from PaddedKeyComparator, so the rows, the line numbers in chr and the
		// export order all follow it.
		Arrays.sort(keys, new PaddedKeyComparator(this));
		for (int k = 0; k < keys.length; k++) {
			if ((rkey = keys[k]).endsWith("_JEPAUSAL") || rkey.endsWith("_BODUNAKM")) continue;
			// loadProcedureCodes stores code_JEPAUSAL as an Integer for each code, so the cast
			// finds one. A non-zero value marks a flat-rate code.
			boolean	jepausal = ((Integer)insurerCodes.get(rkey+"_JEPAUSAL")).intValue() != 0;
			double bodunakm = -1.;
			// The catch leaves -1 when the rate key is missing or not a Double. The later checks
			// treat a negative rate as absent.
			try {bodunakm = (Double)insurerCodes.get(rkey+"_BODUNAKM");} catch (Exception c) {}

			// Detailed mode lists only flat-rate codes. Normal codes add nothing to any bucket
			// there.
			if (detailed && !jepausal) continue;
		 	ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "break").intValue = 0;
		 	// Codes 66 to 69 show their rate unit as bodů, all others as bodů/km. The unit text
		 	// appears only in detailed mode.
		 	String locKm = (	"66".equals(rkey) ||
		 										"67".equals(rkey) ||
		 										"68".equals(rkey) ||
		 										"69".equals(rkey)
		 										) ? "bod\u016f" : "bod\u016f/km";
		
			// The description, which in detailed mode adds the rate formatted by rateFormat, the
			// unit and a colon. The same text goes into the hidden Popis export label.
			String axik = insurerCodes.getProperty(rkey) + (detailed ? " ("+AppContext.rateFormat.format(bodunakm)+" "+locKm+"):" : ""); 
			// One-character codes get a leading zero, so "5" becomes "05". Transport rows show
			// only this padded code, without the description.
			String test = (rkey.length() == 1 ? "0"+rkey : rkey) + " - " + axik;
			ReportDocument.getProperty(element, "text").stringValue = transport ? (rkey.length() == 1 ? "0"+rkey : rkey) : test;
			if (transport) ReportDocument.setIntProperty(element, "text align", 1);
			
			// In detailed mode row advances twice per code, so the description sits on one line
			// and its numbers on the line below.
			ReportDocument.setDoubleProperty(element, "top", (row+columns)*5.0);
			// 150 wide in detailed mode to leave room for the rate text, otherwise baseWidth.
			ReportDocument.setDoubleProperty(element, "width", detailed ? 150.0 : baseWidth);
			ReportDocument.getProperty(element, "shrink").intValue = 1;

			// Each value defaults to 0 when the code has no entry, because unboxing a null Double
			// throws and the catch keeps the default. Counts round half up, so 2.5 documents
			// become 3.
			int dpc =	0;
			try	{
				dpc = (int)((Double)docNcodes.get(rkey) + 0.5);
			} catch (Exception F) {}
			int pvd =	0;
			try	{
				pvd = (int)((Double)optNCodes.get(rkey) + 0.5);
			} catch (Exception F) {}
			double kmc =	0.0;
			try	{
				kmc = (Double)kmNCodes.get(rkey);
			} catch (Exception F) {}
			double kmst =	0.0;
			double kmsst =	0.0;
			// Codes 66 and 67 show 0 for the "b" and "s" kilometre parts whatever the batch held,
			// and add nothing to kmSumSbd.
			if (!"66".equals(rkey) && !"67".equals(rkey)) {
				try	{
					kmst = (Double)kmSbdNCodes.get(rkey);
				} catch (Exception F) {}
				try	{
					kmsst = (Double)kmSsdNCodes.get(rkey);
				} catch (Exception F) {}
			}
			double bc =	0.0;
			try	{
				bc = (Double)bodNCodes.get(rkey);
			} catch (Exception F) {} 
			double bst =	0.0;
			try	{
				bst = (Double)bodSbdNCodes.get(rkey);
			} catch (Exception F) {}
			double cc =	0.0;
			try	{
				cc = (Double)kcNCodes.get(rkey);
			} catch (Exception F) {}
			double cst =	0.0;
			try	{
				cst = (Double)kcSbdNCodes.get(rkey);
			} catch (Exception F) {}
			// A non-numeric code parses to 0 and is classified by isSpecialDocType(0).
			int datc =	0;
			try {
				datc = Integer.parseInt(rkey);
			} catch (Exception F) {}
			// The special-document test runs first, so a flat-rate code it accepts counts as LSPP,
			// not flat-rate. The buckets take the batch kilometres before detailed mode
			// recalculates kmc.
			if (AddressHelper.isSpecialDocType(datc)) {
				docsLspp += dpc;
				kmLspp += kmc;
				boduLspp += bc;
				kcLspp += cc;
			} else if (jepausal) {
				docsFlat += dpc;
				kmFlat += kmc;
				boduFlat += bc;
				kcFlat += cc;
			} else {
				docsNormal += dpc;
				kmNormal += kmc;
				boduNormal += bc;
				kcNormal += cc;
			} 
			// skryte polozky pro export
			ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
				StringUtils.isEmpty2(insurerId) ? "  " : insurerId;
			if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "Poji\u0161\u0165ovna";
			ReportDocument.setIntProperty(element, "line number", chr);
			ReportDocument.setIntProperty(element, "visible", 3);
			ReportDocument.setDoubleProperty(element, "height", 0.1);
			ReportDocument.setDoubleProperty(element, "width", 0.1);
			ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = ((rkey.length() == 1) ? "0"+rkey : rkey);
			if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "Kod";
			ReportDocument.setIntProperty(element, "line number", chr);
			ReportDocument.setIntProperty(element, "visible", 3);
			ReportDocument.setDoubleProperty(element, "height", 0.1);
			ReportDocument.setDoubleProperty(element, "width", 0.1);
			ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = axik;
			if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "Popis";
			ReportDocument.setIntProperty(element, "line number", chr);
			ReportDocument.setIntProperty(element, "visible", 3);
			ReportDocument.setDoubleProperty(element, "height", 0.1);
			ReportDocument.setDoubleProperty(element, "width", 0.1);
			// The "b" kilometre total adds per-row rounded values, so two rows of 2.4 give 4. The
			// bucket kilometres are rounded only after summing, so the same rows would give 4.8,
			// shown as 5.
			countSum += pvd;
			kmSumSbd += (int)(kmst + 0.5);
			bodSumSbd += bst;
			cenaSumSbd += cst;
			// Detailed row: a rule at the top of the description line, then row advances and the
			// values go on the next line between another rule and seven dividers. With columns 2
			// the first code's description sits at 10, its values at 15, and the next code at 20.
			if (detailed) {
				ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "height", 0.0);
				ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
				ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
				ReportDocument.setIntProperty(element, "border color", 0);

				row++;
				// Reported kilometres are derived from points and rate except for code 69: 300
				// points at 12 points per km give 25 km. Only the displayed value changes, because
				// the buckets were already summed.
				if (bodunakm > 0.0 && !"69".equals(rkey)) kmc = bc / bodunakm;
				element = ReportDocument.addElement(section, 0, document.createLabel());
				if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "Doklad\u016f";
				ReportDocument.setIntProperty(element, "line number", chr);
				// Values get text only when insurance is non-null, so a section without a
				// container shows its grid with empty cells.
				if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.integerFormat.format(dpc);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", 0.0);
				ReportDocument.setDoubleProperty(element, "width", 19.0);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
	
				element = ReportDocument.addElement(section, 0, document.createLabel());
				if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "V\u00fdkon\u016f";
				ReportDocument.setIntProperty(element, "line number", chr);
				if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.integerFormat.format(pvd);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", 20.0);
				ReportDocument.setDoubleProperty(element, "width", 19.0);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
	
				element = ReportDocument.addElement(section, 0, document.createLabel());
				if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "Vyk\u00e1z. km";
				ReportDocument.setIntProperty(element, "line number", chr);
				if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.integerFormat.format((int)(kmc + 0.5));
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", 40.0);
				ReportDocument.setDoubleProperty(element, "width", 19.0);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
	
				element = ReportDocument.addElement(section, 0, document.createLabel());
				if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "\u00dahrada";
				ReportDocument.setIntProperty(element, "line number", chr);
				if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.moneyFormat.format(cc);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", 60.0);
				ReportDocument.setDoubleProperty(element, "width", 29.0);
				ReportDocument.getProperty(element, "shrink").intValue = 1;

				element = ReportDocument.addElement(section, 0, document.createLabel());
				if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "Skut. km bez D";
				ReportDocument.setIntProperty(element, "line number", chr);
				if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.integerFormat.format((int)(kmst + 0.5));
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", 90.0);
				ReportDocument.setDoubleProperty(element, "width", 29.0);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				
				element = ReportDocument.addElement(section, 0, document.createLabel());
				if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "Skut. km s D";
				ReportDocument.setIntProperty(element, "line number", chr);
				if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.integerFormat.format((int)(kmsst + 0.5));
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", 120.0);
				ReportDocument.setDoubleProperty(element, "width", 29.0);
				ReportDocument.getProperty(element, "shrink").intValue = 1;

				element = ReportDocument.addElement(section, 0, document.createLabel());
				if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "Teoret. \u00fahrada";
				ReportDocument.setIntProperty(element, "line number", chr);
				// Theoretical payment = rounded "s" kilometres × rate × point price, rounded half
				// up to an int. For example 41.6 km rounds to 42, and 42 × 12 × 1.05 = 529.2 gives
				// 529. It is shown only when a rate and a price were found.
				if (bodunakm > -1E-6 && cenaBodu > -1.0E-6 && insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.moneyFormat.format((int)(((int)(kmsst + 0.5))*bodunakm*cenaBodu+0.5));
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", 150.0);
				ReportDocument.setDoubleProperty(element, "width", 28.0);
				ReportDocument.getProperty(element, "shrink").intValue = 1;

				ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "height", 0.0);
				ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
				ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
				ReportDocument.setIntProperty(element, "border color", 0);

				ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", 20.0);
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "width", 0.0);
				ReportDocument.setDoubleProperty(element, "height", 5.0);
				ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
				ReportDocument.setIntProperty(element, "border color", 0);
				ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", 40.0);
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "width", 0.0);
				ReportDocument.setDoubleProperty(element, "height", 5.0);
				ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
				ReportDocument.setIntProperty(element, "border color", 0);
				ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", 60.0);
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "width", 0.0);
				ReportDocument.setDoubleProperty(element, "height", 5.0);
				ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
				ReportDocument.setIntProperty(element, "border color", 0);
				ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", 90.0);
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "width", 0.0);
				ReportDocument.setDoubleProperty(element, "height", 5.0);
				ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
				ReportDocument.setIntProperty(element, "border color", 0);
				ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", 120.0);
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "width", 0.0);
				ReportDocument.setDoubleProperty(element, "height", 5.0);
				ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
				ReportDocument.setIntProperty(element, "border color", 0);
				ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", 150.0);
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "width", 0.0);
				ReportDocument.setDoubleProperty(element, "height", 5.0);
				ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
				ReportDocument.setIntProperty(element, "border color", 0);

			} else {

				// Normal and transport value cells. The Osob and "bez dopr." cells exist only in
				// transport mode: Osob shows the POCET_NAKOD count, and the "bez" cells show the
				// "b"-prefixed kilometres, points and Kč.
				element = ReportDocument.addElement(section, 0, document.createLabel());
				if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "Doklad\u016f";
				ReportDocument.setIntProperty(element, "line number", chr);
				if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.integerFormat.format(dpc);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftDokladu);
				ReportDocument.setDoubleProperty(element, "width", widthDokladu);
				ReportDocument.getProperty(element, "shrink").intValue = 1;

				// Osob sits between doklady and the kilometre pair, at leftOsob = 25 in the
				// transport layout.
				if (transport) {
					element = ReportDocument.addElement(section, 0, document.createLabel());
					if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "Osob";
					ReportDocument.setIntProperty(element, "line number", chr);
					if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.integerFormat.format(pvd);
					ReportDocument.setIntProperty(element, "text align", 2);
					ReportDocument.setDoubleProperty(element, "top", (row+columns)*5.0);
					ReportDocument.setDoubleProperty(element, "left", leftOsob);
					ReportDocument.setDoubleProperty(element, "width", widthOsob);
					ReportDocument.getProperty(element, "shrink").intValue = 1;
				}

				if (transport) {
					element = ReportDocument.addElement(section, 0, document.createLabel());
					if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "Pac. km bez dopr.";
					ReportDocument.setIntProperty(element, "line number", chr);
					if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.integerFormat.format((int)(kmst + 0.5));
					ReportDocument.setIntProperty(element, "text align", 2);
					ReportDocument.setDoubleProperty(element, "top", (row+columns)*5.0);
					ReportDocument.setDoubleProperty(element, "left", leftPacKmNoDop);
					ReportDocument.setDoubleProperty(element, "width", widthPacKmNoDop);
					ReportDocument.getProperty(element, "shrink").intValue = 1;
				}

				element = ReportDocument.addElement(section, 0, document.createLabel());
				if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = transport ? "Pac. km s dopr." : "Pac. km";
				ReportDocument.setIntProperty(element, "line number", chr);
				if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.integerFormat.format((int)(kmc + 0.5));
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftPacKm);
				ReportDocument.setDoubleProperty(element, "width", widthPacKm);
				ReportDocument.getProperty(element, "shrink").intValue = 1;

				if (transport) {
					element = ReportDocument.addElement(section, 0, document.createLabel());
					if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "Bod\u016f bez dopr.";
					ReportDocument.setIntProperty(element, "line number", chr);
					if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.moneyFormat.format(bst);
					ReportDocument.setIntProperty(element, "text align", 2);
					ReportDocument.setDoubleProperty(element, "top", (row+columns)*5.0);
					ReportDocument.setDoubleProperty(element, "left", leftBoduNoDop);
					ReportDocument.setDoubleProperty(element, "width", widthBoduNoDop);
					ReportDocument.getProperty(element, "shrink").intValue = 1;
				}

				element = ReportDocument.addElement(section, 0, document.createLabel());
				if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = transport ? "Bod\u016f s dopr." : "Bod\u016f";
				ReportDocument.setIntProperty(element, "line number", chr);
				if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.moneyFormat.format(bc);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftBodu);
				ReportDocument.setDoubleProperty(element, "width", widthBodu);
				ReportDocument.getProperty(element, "shrink").intValue = 1;

				if (transport) {
					element = ReportDocument.addElement(section, 0, document.createLabel());
					if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "K\u010d bez dopr.";
					ReportDocument.setIntProperty(element, "line number", chr);
					if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.moneyFormat.format(cst);
					ReportDocument.setIntProperty(element, "text align", 2);
					ReportDocument.setDoubleProperty(element, "top", (row+columns)*5.0);
					ReportDocument.setDoubleProperty(element, "left", leftKcNoDop);
					ReportDocument.setDoubleProperty(element, "width", widthKcNoDop);
					ReportDocument.getProperty(element, "shrink").intValue = 1;
				}

				element = ReportDocument.addElement(section, 0, document.createLabel());
				if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = transport ? "K\u010d s dopr." : "K\u010d";
				ReportDocument.setIntProperty(element, "line number", chr);
				if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.moneyFormat.format(cc);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftKc);
				ReportDocument.setDoubleProperty(element, "width", widthKc);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
			}
			// row counts table lines and chr counts export lines. They advance together here, but
			// row also gains extra lines in detailed mode and between the two tables.
			row++;
			chr++;
		}
		// Totals block for the normal and transport layouts. Detailed mode skips it and goes
		// straight to the closing rule and borders.
		if (!detailed) {
			// Only the normal layout gets the transport subtotal, the breakdown by bucket and the
			// health-procedure table.
			if (!transport) {
				// A thicker 0.4 rule above the subtotal line.
				ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "border width", 0.4);
				ReportDocument.setDoubleProperty(element, "top", (row + columns)*5.0);
				ReportDocument.setDoubleProperty(element, "height", 0.0);
				ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
				ReportDocument.setIntProperty(element, "background color", -1);
				ReportDocument.setIntProperty(element, "line color", 0x707070);
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "Dopravn\u00ed v\u00fdkony celkem";
				ReportDocument.setDoubleProperty(element, "top", (row + columns)*5.0);
				ReportDocument.setDoubleProperty(element, "width", 110.0);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element, "font").items = boldFont;
				// The subtotal adds the three buckets. Kilometres are rounded after summing,
				// points and Kč are formatted as money.
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.integerFormat.format(docsLspp + docsNormal + docsFlat);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftDokladu);
				ReportDocument.setDoubleProperty(element, "width", widthDokladu);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element, "font").items = boldFont;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.integerFormat.format((int)(kmLspp + kmNormal + kmFlat + 0.5));
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftPacKm);
				ReportDocument.setDoubleProperty(element, "width", widthPacKm);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element, "font").items = boldFont;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.moneyFormat.format(boduLspp + boduNormal + boduFlat);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftBodu);
				ReportDocument.setDoubleProperty(element, "width", widthBodu);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element, "font").items = boldFont;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.moneyFormat.format(kcLspp + kcNormal + kcFlat);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftKc);
				ReportDocument.setDoubleProperty(element, "width", widthKc);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element, "font").items = boldFont;
				
				// The breakdown fills the next three lines: LSPP, transports without flat rate and
				// transports with flat rate, each under the subtotal's columns.
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "Z toho:";
				ReportDocument.setDoubleProperty(element, "top", (row+columns+1)*5.0);
				ReportDocument.setDoubleProperty(element, "width", 30.0);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "LSPP";
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns+1)*5.0);
				ReportDocument.setDoubleProperty(element, "left", 30.0);
				ReportDocument.setDoubleProperty(element, "width", 59.0);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "Transporty bez pau\u0161\u00e1lu";
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns+2)*5.0);
				ReportDocument.setDoubleProperty(element, "width", 89.0);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "Transporty s pau\u0161\u00e1lem";
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns+3)*5.0);
				ReportDocument.setDoubleProperty(element, "width", 89.0);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				
				// LSPP
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.integerFormat.format(docsLspp);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns+1)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftDokladu);
				ReportDocument.setDoubleProperty(element, "width", widthDokladu);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.integerFormat.format((int)(kmLspp + 0.5));
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns+1)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftPacKm);
				ReportDocument.setDoubleProperty(element, "width", widthPacKm);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.moneyFormat.format(boduLspp);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns+1)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftBodu);
				ReportDocument.setDoubleProperty(element, "width", widthBodu);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.moneyFormat.format(kcLspp);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns+1)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftKc);
				ReportDocument.setDoubleProperty(element, "width", widthKc);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				
				// transporty bez pausalu
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.integerFormat.format(docsNormal);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns+2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftDokladu);
				ReportDocument.setDoubleProperty(element, "width", widthDokladu);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.integerFormat.format((int)(kmNormal + 0.5));
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns+2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftPacKm);
				ReportDocument.setDoubleProperty(element, "width", widthPacKm);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.moneyFormat.format(boduNormal);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns+2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftBodu);
				ReportDocument.setDoubleProperty(element, "width", widthBodu);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.moneyFormat.format(kcNormal);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns+2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftKc);
				ReportDocument.setDoubleProperty(element, "width", widthKc);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				
				// transporty s pausalem
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.integerFormat.format(docsFlat);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns+3)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftDokladu);
				ReportDocument.setDoubleProperty(element, "width", widthDokladu);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.integerFormat.format((int)(kmFlat + 0.5));
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns+3)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftPacKm);
				ReportDocument.setDoubleProperty(element, "width", widthPacKm);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.moneyFormat.format(boduFlat);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns+3)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftBodu);
				ReportDocument.setDoubleProperty(element, "width", widthBodu);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.moneyFormat.format(kcFlat);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+columns+3)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftKc);
				ReportDocument.setDoubleProperty(element, "width", widthKc);
				ReportDocument.getProperty(element, "shrink").intValue = 1;

				// Moves past the subtotal and the breakdown. With columns 2, a subtotal on line
				// r+2 and the breakdown on r+3 to r+5 give row r+4, so the rules at (row+2) and
				// (row+3) frame the health heading on line r+6.
				row += columns + 2;
				
				ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "top", (row+2)*5.0);
				ReportDocument.setDoubleProperty(element, "height", 0.0);
				ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
				ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
				ReportDocument.setIntProperty(element, "border color", 0);
				ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "top", (row+3)*5.0);
				ReportDocument.setDoubleProperty(element, "height", 0.0);
				ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
				ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
				ReportDocument.setIntProperty(element, "line color", 0x707070);

				// Zdravotni vykony
		
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "Zdravotn\u00ed v\u00fdkony:";
				// Shows the ZV point price only when it differs from the plain price by more than
				// 0.00001. For the grand total both are -1, so the plain heading stays.
				if (Math.abs(cenaBodu - cenaBoduZvl) > 0.00001) ReportDocument.getProperty(element, "text").stringValue = "Zdravotn\u00ed v\u00fdkony (" + AppContext.moneyFormat.format(cenaBoduZvl) + " K\u010d/bod):";
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "width", 75.0);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "doklad\u016f";
				ReportDocument.setIntProperty(element, "text align", 1);
				ReportDocument.setDoubleProperty(element, "left", leftDokladu);
				ReportDocument.setDoubleProperty(element, "top", (row+2)*5.0);
				ReportDocument.setDoubleProperty(element, "width", widthDokladu);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "v\u00fdkon\u016f";
				ReportDocument.setIntProperty(element, "text align", 1);
				ReportDocument.setDoubleProperty(element, "left", leftPacKm);
				ReportDocument.setDoubleProperty(element, "top", (row+2)*5.0);
				ReportDocument.setDoubleProperty(element, "width", widthPacKm);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "bod\u016f";
				ReportDocument.setIntProperty(element, "text align", 1);
				ReportDocument.setDoubleProperty(element, "left", leftBodu);
				ReportDocument.setDoubleProperty(element, "top", (row+2)*5.0);
				ReportDocument.setDoubleProperty(element, "width", widthBodu);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "K\u010d";
				ReportDocument.setIntProperty(element, "text align", 1);
				ReportDocument.setDoubleProperty(element, "left", leftKc);
				ReportDocument.setDoubleProperty(element, "top", (row+2)*5.0);
				ReportDocument.setDoubleProperty(element, "width", widthKc);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				// Moves past the heading so the first health code sits at (row + 2) * 5, directly
				// under the second rule.
				row++;
		
				// Health rows come from healthCodes, ordered by PaddedKeyOrderComparator. chr
				// keeps counting from the transport rows, so export line numbers continue across
				// both tables.
				String[] healthKeys = healthCodes.keySet().toArray(new String[0]);
				Arrays.sort(healthKeys, new PaddedKeyOrderComparator(this));
				for (int k = 0; k < healthKeys.length; k++) {

					if ((rkey = healthKeys[k]).endsWith("_JEPAUSAL")) continue;
					String axik = healthCodes.getProperty(rkey);
					// skryte polozky pro export
					ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
						StringUtils.isEmpty2(insurerId) ? "  " : insurerId;
					if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "Poji\u0161\u0165ovna";
					ReportDocument.setIntProperty(element, "line number", chr);
					ReportDocument.setIntProperty(element, "visible", 3);
					ReportDocument.setDoubleProperty(element, "height", 0.1);
					ReportDocument.setDoubleProperty(element, "width", 0.1);
					ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
						(rkey.length() == 1 ? "0"+rkey : rkey);
					if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "Kod";
					ReportDocument.setIntProperty(element, "line number", chr);
					ReportDocument.setIntProperty(element, "visible", 3);
					ReportDocument.setDoubleProperty(element, "height", 0.1);
					ReportDocument.setDoubleProperty(element, "width", 0.1);
					ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = axik;
					if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "Popis";
					ReportDocument.setIntProperty(element, "line number", chr);
					ReportDocument.setIntProperty(element, "visible", 3);
					ReportDocument.setDoubleProperty(element, "height", 0.1);
					ReportDocument.setDoubleProperty(element, "width", 0.1);

					// The visible description uses the code unpadded, and only the hidden Kod
					// label is zero-padded. Height 5 with shrink 0 gives the row a constant
					// height.
					ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = rkey + " - " + axik;
					ReportDocument.setDoubleProperty(element, "top", (row+2)*5.0);
					ReportDocument.setDoubleProperty(element, "width", 90.0);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					ReportDocument.getProperty(element, "shrink").intValue = 0;

					// Same defaults and rounding as the transport rows. The POCET_NAKOD count goes
					// into countSum but is not displayed in this table.
					int dpc =	0;
					try {dpc = (int)((Double)docNcodes.get(rkey) + 0.5);} catch (Exception F) {}
					int pvd =	0;
					try {pvd = (int)((Double)optNCodes.get(rkey) + 0.5);} catch (Exception F) {}
					double kmc =	0.0;
					try {kmc = (Double)kmNCodes.get(rkey);} catch (Exception F) {}
					double bc =	0.0;
					try {bc = (Double)bodNCodes.get(rkey);} catch (Exception F) {}
					double cc =	0.0;
					try {cc = (Double)kcNCodes.get(rkey);} catch (Exception F) {}
					kmHealth += kmc;
					boduHealth += bc;
					kcHealth += cc;
					countSum += pvd;
					element = ReportDocument.addElement(section, 0, document.createLabel());
					if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "Doklad\u016f";
					ReportDocument.setIntProperty(element, "line number", chr);
					if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.integerFormat.format(dpc);
					ReportDocument.setIntProperty(element, "text align", 2);
					ReportDocument.setDoubleProperty(element, "top", (row+2)*5.0);
					ReportDocument.setDoubleProperty(element, "left", leftDokladu);
					ReportDocument.setDoubleProperty(element, "width", widthDokladu);
					ReportDocument.getProperty(element, "shrink").intValue = 1;

					element = ReportDocument.addElement(section, 0, document.createLabel());
					if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "Pac. km";
					ReportDocument.setIntProperty(element, "line number", chr);
					if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.integerFormat.format((int)(kmc + 0.5));
					ReportDocument.setIntProperty(element, "text align", 2);
					ReportDocument.setDoubleProperty(element, "top", (row+2)*5.0);
					ReportDocument.setDoubleProperty(element, "left", leftPacKm);
					ReportDocument.setDoubleProperty(element, "width", widthPacKm);
					ReportDocument.getProperty(element, "shrink").intValue = 1;

					element = ReportDocument.addElement(section, 0, document.createLabel());
					if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "Bod\u016f";
					ReportDocument.setIntProperty(element, "line number", chr);
					if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.moneyFormat.format(bc);
					ReportDocument.setIntProperty(element, "text align", 2);
					ReportDocument.setDoubleProperty(element, "top", (row+2)*5.0);
					ReportDocument.setDoubleProperty(element, "left", leftBodu);
					ReportDocument.setDoubleProperty(element, "width", widthBodu);
					ReportDocument.getProperty(element, "shrink").intValue = 1;

					element = ReportDocument.addElement(section, 0, document.createLabel());
					if (chr == 0) ReportDocument.getProperty(element, "name").stringValue = "K\u010d";
					ReportDocument.setIntProperty(element, "line number", chr);
					if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.moneyFormat.format(cc);
					ReportDocument.setIntProperty(element, "text align", 2);
					ReportDocument.setDoubleProperty(element, "top", (row+2)*5.0);
					ReportDocument.setDoubleProperty(element, "left", leftKc);
					ReportDocument.setDoubleProperty(element, "width", widthKc);
					ReportDocument.getProperty(element, "shrink").intValue = 1;

					row++;
					chr++;
				}
				// Health subtotal of kilometres, points and Kč from the health rows, with no
				// document count. The caption is as wide as the space left of the pac. km column.
				ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "border width", 0.4);
				ReportDocument.setDoubleProperty(element, "top", (row+2)*5.0);
				ReportDocument.setDoubleProperty(element, "height", 0.0);
				ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
				ReportDocument.setIntProperty(element, "background color", -1);
				ReportDocument.setIntProperty(element, "line color", 0x707070);
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = "Zdravotn\u00ed v\u00fdkony celkem";
				ReportDocument.setDoubleProperty(element, "top", (row+2)*5.0);
				ReportDocument.setDoubleProperty(element, "width", leftPacKm);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element, "font").items = boldFont;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.integerFormat.format((int)(kmHealth + 0.5));
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftPacKm);
				ReportDocument.setDoubleProperty(element, "width", widthPacKm);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element, "font").items = boldFont;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.moneyFormat.format(boduHealth);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftBodu);
				ReportDocument.setDoubleProperty(element, "width", widthBodu);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element, "font").items = boldFont;
				ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = 
					AppContext.moneyFormat.format(kcHealth);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row+2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftKc);
				ReportDocument.setDoubleProperty(element, "width", widthKc);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element, "font").items = boldFont;
			}
			// The section's grand-total line goes on the next line, over a grey band 5 high.
			row++;
			ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createLine()), "top", (row + 2)*5.0);
			ReportDocument.setDoubleProperty(element, "left", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 5.0);
			ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
			ReportDocument.setIntProperty(element, "background color", 0xE0E0E0);
			ReportDocument.setIntProperty(element, "border color", 0xFFFFFF);

			ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "border width", 0.4);
			ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
			ReportDocument.setDoubleProperty(element, "height", 0.0);
			ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
			ReportDocument.setIntProperty(element, "background color", -1);
			ReportDocument.setIntProperty(element, "border color", 0);
			ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createLabel()), "text").stringValue = transport ? 
				"Celk." : "Celkem";
			ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
			ReportDocument.setDoubleProperty(element, "width", baseWidth + 5.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = boldFont;
			element = ReportDocument.addElement(section, 0, document.createLabel());
			if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = 
				AppContext.integerFormat.format((int)(((Double)insurance.get("POCET")).doubleValue() + 0.5));
			ReportDocument.setIntProperty(element, "text align", 2);
			ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
			ReportDocument.setDoubleProperty(element, "left", leftDokladu);
			ReportDocument.setDoubleProperty(element, "width", widthDokladu);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = boldFont;
			element = ReportDocument.addElement(section, 0, document.createLabel());
			// Points total: in transport mode the sum of the three buckets, otherwise the BODU sum
			// stored from the batch rows, whichever codes are listed.
			double boduTotal = transport ? boduLspp + boduNormal + boduFlat : ((Double)insurance.get("BODU")).doubleValue();
			if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.moneyFormat.format(boduTotal);
			ReportDocument.setIntProperty(element, "text align", 2);
			ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
			ReportDocument.setDoubleProperty(element, "left", leftBodu);
			ReportDocument.setDoubleProperty(element, "width", widthBodu);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = boldFont;
			element = ReportDocument.addElement(section, 0, document.createLabel());
			// The Kč total is computed from the listed rows: the three transport buckets plus the
			// health codes, which stay 0 in transport mode.
			double kcTotal = kcLspp + kcNormal + kcFlat + kcHealth;
			if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.moneyFormat.format(kcTotal);
			ReportDocument.setIntProperty(element, "text align", 2);
			ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
			ReportDocument.setDoubleProperty(element, "left", leftKc);
			ReportDocument.setDoubleProperty(element, "width", widthKc);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = boldFont;
			// Transport mode adds totals for persons (countSum), kilometres from the batch KM
			// total, and the "b" sums for kilometres, points and Kč.
			if (transport) {
				element = ReportDocument.addElement(section, 0, document.createLabel());
				if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.integerFormat.format(countSum);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftOsob);
				ReportDocument.setDoubleProperty(element, "width", widthOsob);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element, "font").items = boldFont;
				element = ReportDocument.addElement(section, 0, document.createLabel());
				if (insurance != null) ReportDocument.getProperty(element, "text").stringValue =
					AppContext.integerFormat.format((int)(((Double)insurance.get("KM")).doubleValue() + 0.5));
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftPacKm);
				ReportDocument.setDoubleProperty(element, "width", widthPacKm);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element, "font").items = boldFont;
				element = ReportDocument.addElement(section, 0, document.createLabel());
				if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.integerFormat.format(kmSumSbd);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftPacKmNoDop);
				ReportDocument.setDoubleProperty(element, "width", widthPacKmNoDop);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element, "font").items = boldFont;
				element = ReportDocument.addElement(section, 0, document.createLabel());
				if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.moneyFormat.format(bodSumSbd);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftBoduNoDop);
				ReportDocument.setDoubleProperty(element, "width", widthBoduNoDop);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element, "font").items = boldFont;
				element = ReportDocument.addElement(section, 0, document.createLabel());
				if (insurance != null) ReportDocument.getProperty(element, "text").stringValue = AppContext.moneyFormat.format(cenaSumSbd);
				ReportDocument.setIntProperty(element, "text align", 2);
				ReportDocument.setDoubleProperty(element, "top", (row + 2)*5.0);
				ReportDocument.setDoubleProperty(element, "left", leftKcNoDop);
				ReportDocument.setDoubleProperty(element, "width", widthKcNoDop);
				ReportDocument.getProperty(element, "shrink").intValue = 1;
				ReportDocument.getProperty(element, "font").items = boldFont;
			}
			// Vertical dividers start at 5 and are (row + 1) * 5 high, so they end at (row + 2) *
			// 5, exactly on the closing rule drawn after this block.
			row++;
			ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", leftDokladu);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", (row + 1)*5.0);
			ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(element, "border color", 0);
			if (widthOsob > 0.01) {
				ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", leftOsob);
				ReportDocument.setDoubleProperty(element, "top", 5.0);
				ReportDocument.setDoubleProperty(element, "width", 0.0);
				ReportDocument.setDoubleProperty(element, "height", (row + 1)*5.0);
				ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
				ReportDocument.setIntProperty(element, "border color", 0);
			}
			ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", leftPacKm);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", (row + 1)*5.0);
			ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(element, "border color", 0);
			if (widthPacKmNoDop > 0.01) {
				ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", leftPacKmNoDop);
				ReportDocument.setDoubleProperty(element, "top", 5.0);
				ReportDocument.setDoubleProperty(element, "width", 0.0);
				ReportDocument.setDoubleProperty(element, "height", (row + 1)*5.0);
				ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
				ReportDocument.setIntProperty(element, "border color", 0);
			}
			ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", leftBodu);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", (row + 1)*5.0);
			ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(element, "border color", 0);
			if (widthBoduNoDop > 0.01) {
				ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", leftBoduNoDop);
				ReportDocument.setDoubleProperty(element, "top", 5.0);
				ReportDocument.setDoubleProperty(element, "width", 0.0);
				ReportDocument.setDoubleProperty(element, "height", (row + 1)*5.0);
				ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
				ReportDocument.setIntProperty(element, "border color", 0);
			}
			ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", leftKc);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", (row + 1)*5.0);
			ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
			ReportDocument.setIntProperty(element, "border color", 0);
			if (widthKcNoDop > 0.01) {
				ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", leftKcNoDop);
				ReportDocument.setDoubleProperty(element, "top", 5.0);
				ReportDocument.setDoubleProperty(element, "width", 0.0);
				ReportDocument.setDoubleProperty(element, "height", (row + 1)*5.0);
				ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
				ReportDocument.setIntProperty(element, "border color", 0);
			}
		}

		// Closing rule, drawn for every layout. In detailed mode with n codes, row is 2n, so it
		// sits at (2n + 2) * 5.
		ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "top", (row + 2)*5.0);
		ReportDocument.setDoubleProperty(element, "height", 0.0);
		ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
		ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
		ReportDocument.setIntProperty(element, "border color", 0);	

		ReportDocument.setDoubleProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left", 0.0);
		ReportDocument.setDoubleProperty(element, "top", 5.0);
		ReportDocument.setDoubleProperty(element, "width", 0.0);
		ReportDocument.setDoubleProperty(element, "height", (row + 1)*5.0);
		ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
		ReportDocument.setIntProperty(element, "border color", 0);
		// The right border sits at width - 1, where the rules end. It uses the same 5 + (row + 1)
		// * 5 span as the left border.
		ReportDocument.getProperty(element = ReportDocument.addElement(section, 0, document.createRectangle()), "left").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
		ReportDocument.setDoubleProperty(element, "top", 5.0);
		ReportDocument.setDoubleProperty(element, "width", 0.0);
		ReportDocument.setDoubleProperty(element, "height", (row + 1)*5.0);
		ReportDocument.setIntProperty(element, "background color", 0xFFFFFF);
		ReportDocument.setIntProperty(element, "border color", 0);

		// The watermark is added last, after every row is in place.
		addDemoWatermark(section);

		return section;
	}

	/**
	 * Stores only the owner and the start period. The end period stays -1, and the insurers,
	 * options and layout are filled in later, starting in showDialog.
	 */
	public ZpReport(org.eclipse.swt.widgets.Shell parentShell, int year, int month) {
		this.parentShell = parentShell;
		this.year = year;
		this.month = month;
	}

	/**
	 * Builds and runs the options dialog. After the window closes with a non-zero result, it
	 * computes the column layout, builds the report and opens a print preview. Build errors are
	 * shown to the user, while errors in setting up the dialog propagate. Returns result.
	 */
	public final int showDialog() {

		try {

			AppSupport.enableShading();

			org.eclipse.swt.layout.FormData data = null;

			// Without an owner the shell is top level. The style value is the same either way.
			if (parentShell == null) shell = new org.eclipse.swt.widgets.Shell(67680);
			else
				shell =
					new org.eclipse.swt.widgets.Shell(parentShell, 67680);
			shell.addTraverseListener(new TraverseKeyListener(this));

			shell.setText("V\u00fdkaz pro ZP");

			org.eclipse.swt.widgets.Label insurerNumb = null;

			int charWidth = AppContext.charUnit();
			org.eclipse.swt.layout.FormLayout layout = new org.eclipse.swt.layout.FormLayout();
			// The margins are two thirds of a character width, so a charUnit of 9 gives 6 pixels.
			layout.marginLeft = layout.marginTop = layout.marginRight = layout.marginBottom = 2 * charWidth / 3;
			shell.setLayout(layout);

			insurerNumb =
				new org.eclipse.swt.widgets.Label(shell, 0);
			insurerNumb.setText("Poji\u0161\u0165ovna:");
			insurerCombo =
				new org.eclipse.swt.widgets.Combo(
					shell,
					2060);
			// The two fixed entries come first, so insurers start at item index 2.
			insurerCombo.add("v\u0161echny");
			insurerCombo.add("celkem za v\u0161echny");
			insurerCombo.select(0);
			insurerCombo.setLayoutData(data = new org.eclipse.swt.layout.FormData());
			data.left = new org.eclipse.swt.layout.FormAttachment(insurerNumb, charWidth);
			data.right = new org.eclipse.swt.layout.FormAttachment(100);
			data.top = new org.eclipse.swt.layout.FormAttachment(0);
			insurerNumb.setLayoutData(data = new org.eclipse.swt.layout.FormData());
			data.left = new org.eclipse.swt.layout.FormAttachment(0);
			data.top = new org.eclipse.swt.layout.FormAttachment(insurerCombo, 0, 16777216);

			try {

				// Same second-of-month validity date as loadProcedureCodes, for the start period
				// only.
				String date = "2."+this.month+"."+this.year;
				Statement stmt;
				ResultSet hrs = (stmt = Database.getConnection().createStatement()).
												 executeQuery(Database.insurerQueryForDate(-1, -1)+" AND (PLATNOST_OD <= '"+date+"') AND ('"+date+"' <= PLATNOST_DO);");
				while (hrs.next()) {

					insurerCombo.add(hrs.getString("ID")+"  "+hrs.getString("NAZEV"));
					// The data key is the item count after adding, which is the item's index plus
					// one. The first insurer, at index 2, is stored under "3".
					insurerCombo.setData(String.valueOf(insurerCombo.getItemCount()), hrs.getString("ID"));
					// Each listed insurer also gets a name and an empty totals container, which
					// buildReport later iterates over and fills.
					insurerNames.put(hrs.getString("ID"), hrs.getString("NAZEV"));
					insurerData.put(hrs.getString("ID"), new Properties());
				}
				hrs.close();
				stmt.close();
			} catch (Exception e) {}
			// Any failure in the query is swallowed, and the combo then offers only the two fixed
			// entries. The "" container is added regardless, since the grand total reads it.
			insurerData.put("", new Properties());

			newPageCheck = new org.eclipse.swt.widgets.Button(shell, 32);
			newPageCheck.setText(" tisk ka\u017ed\u00e9 ZP na novou str\u00e1nku");
			newPageCheck.setLayoutData(data = new org.eclipse.swt.layout.FormData());
			data.left = new org.eclipse.swt.layout.FormAttachment(insurerCombo, 0, 16384);
			data.top = new org.eclipse.swt.layout.FormAttachment(insurerCombo, charWidth/4);

			primaryCheck = new org.eclipse.swt.widgets.Button(shell, 32);
			primaryCheck.setText(" p\u016fvodn\u00ed d\u00e1vka");
			primaryCheck.addSelectionListener(new ZpReportExcludeDetailsStateListener(this));
			primaryCheck.setLayoutData(data = new org.eclipse.swt.layout.FormData());
			data.left = new org.eclipse.swt.layout.FormAttachment(newPageCheck, 3*charWidth);
			data.right = new org.eclipse.swt.layout.FormAttachment(100);
			data.top = new org.eclipse.swt.layout.FormAttachment(insurerCombo,3);

			org.eclipse.swt.widgets.Label fromNumb = null;
			fromNumb = new org.eclipse.swt.widgets.Label(shell, 16777216);
			fromNumb.setText("Obdob\u00ed od:");
			org.eclipse.swt.widgets.Combo fromCombo =
				new org.eclipse.swt.widgets.Combo(
					shell,
					2060);
			fromCombo.setLayoutData(data = new org.eclipse.swt.layout.FormData());
			data.left = new org.eclipse.swt.layout.FormAttachment(insurerCombo, 0, 16384);
			// Wide enough for the text "00/00" plus one character.
			data.width = AppContext.textExtent("00/00",(org.eclipse.swt.graphics.Font)null).x + charWidth;
			data.top = new org.eclipse.swt.layout.FormAttachment(newPageCheck, charWidth/4);
			fromNumb.setLayoutData(data = new org.eclipse.swt.layout.FormData());
			data.left = new org.eclipse.swt.layout.FormAttachment(0);
			data.top = new org.eclipse.swt.layout.FormAttachment(fromCombo, 0, 16777216);

			org.eclipse.swt.widgets.Label toNumb = null;
			toNumb = new org.eclipse.swt.widgets.Label(shell, 16777216);
			toNumb.setText("do:");
			org.eclipse.swt.widgets.Combo toCombo =
				new org.eclipse.swt.widgets.Combo(
					shell,
					2060);
			toCombo.setLayoutData(data = new org.eclipse.swt.layout.FormData());
			data.left = new org.eclipse.swt.layout.FormAttachment(toNumb, charWidth/4);
			data.width = AppContext.textExtent("00/00",(org.eclipse.swt.graphics.Font)null).x + charWidth;
			data.top = new org.eclipse.swt.layout.FormAttachment(fromCombo, 0, 128);
			toNumb.setLayoutData(data = new org.eclipse.swt.layout.FormData());
			data.left = new org.eclipse.swt.layout.FormAttachment(fromCombo, charWidth/4);
			data.top = new org.eclipse.swt.layout.FormAttachment(toCombo, 0, 16777216);

			int 		startYear;
			int 		startMonth;
			String		item;
			int 		currentYear, currentMonth;
			// Start years below 100 get 2000 added, so 19 becomes 2019. A missing or non-numeric
			// setting makes parseInt throw out of showDialog before the dialog opens.
			startYear	 = Integer.parseInt(AppContext.getSetting("START_ROK"));
			if (startYear < 100) startYear += 2000;
			startMonth = Integer.parseInt(AppContext.getSetting("START_MESIC"));
			// The current year and month from the clock bound the list of offered periods.
			currentYear = Integer.parseInt((new SimpleDateFormat("yyyy")).format(new Date()));
			currentMonth = Integer.parseInt((new SimpleDateFormat("M")).format(new Date()));
			item = String.valueOf(month);
			while (item.length() < 2) item = "0"+item;
			item = String.valueOf(year%100);
			while (item.length() < 2) item = "0"+item;
	
			// nabidka obdobi od pocatku evidence do aktualniho mesice
			do {
				// Both combos get identical MM/YY items. The start period is preselected in both
				// only when it falls in the list; otherwise neither has a selection.
				item = String.valueOf(startMonth);
				while (item.length() < 2) item = "0"+item;
				String yearNumb = String.valueOf(startYear%100);
				while (yearNumb.length() < 2) yearNumb = "0"+yearNumb;
				fromCombo.add(item+"/"+yearNumb);
				toCombo.add(item+"/"+yearNumb);
				if (startYear == this.year && startMonth == this.month) {
					fromCombo.select(fromCombo.getItemCount() - 1);
					toCombo.select(toCombo.getItemCount() - 1);
				}
				// Same rollover and stop rule as loadProcedureCodes. With a current month of
				// 5/2024 the last item is "05/24", and the loop stops after stepping to month 6.
				if (++startMonth > 12) {
					startYear++;
					startMonth = 1;
				}
			} while ((startYear != currentYear || startMonth <= currentMonth) && startYear <= currentYear);

			flatRateOnlyCheck = new org.eclipse.swt.widgets.Button(shell, 32);
			flatRateOnlyCheck.setText(" pouze pau\u0161\u00e1ly");
			flatRateOnlyCheck.addSelectionListener(new EnableStateListener(this));
			flatRateOnlyCheck.setLayoutData(data = new org.eclipse.swt.layout.FormData());
			data.left = new org.eclipse.swt.layout.FormAttachment(primaryCheck, 0, 16384);
			data.right = new org.eclipse.swt.layout.FormAttachment(100);
			data.top = new org.eclipse.swt.layout.FormAttachment(primaryCheck);
			excludeDetailsCheck = new org.eclipse.swt.widgets.Button(shell, 32);
			excludeDetailsCheck.setText(" bez doprovod\u016f");
			excludeDetailsCheck.setLayoutData(data = new org.eclipse.swt.layout.FormData());
			data.left = new org.eclipse.swt.layout.FormAttachment(primaryCheck, 0, 16384);
			data.right = new org.eclipse.swt.layout.FormAttachment(100);
			data.top = new org.eclipse.swt.layout.FormAttachment(flatRateOnlyCheck);

			okButton = new org.eclipse.swt.widgets.Button(shell, 8);
			okButton.setText("&OK");
			okButton.setImage(GreenIcon.getImage());
			// The OK listener receives both period combos together with this instance.
			okButton.addSelectionListener(new ValidityPeriodSaveListener(this, fromCombo, toCombo));
			okButton.setLayoutData(data = new org.eclipse.swt.layout.FormData());
			data.right = new org.eclipse.swt.layout.FormAttachment(50, -10);
			data.width = AppContext.scale(90);
			data.top = new org.eclipse.swt.layout.FormAttachment(toCombo, 2*charWidth/3);
			cancelButton = new org.eclipse.swt.widgets.Button(shell, 264);
			cancelButton.setText("&Storno");
			cancelButton.setToolTipText("zav\u0159\u00edt okno");
			cancelButton.setImage(RedDotIcon.getImage());
			cancelButton.addSelectionListener(
				new ZpReportCancelListener(this));
			cancelButton.setLayoutData(data = new org.eclipse.swt.layout.FormData());
			data.left = new org.eclipse.swt.layout.FormAttachment(50, 10);
			data.width = AppContext.scale(90);
			data.top = new org.eclipse.swt.layout.FormAttachment(okButton, 0, 128);

			shell.layout();
			shell.pack();
			// vycentrovat nad rodicovskym oknem
			org.eclipse.swt.graphics.Rectangle parentSize = parentShell.getBounds();
			// Centres the dialog over its owner: an owner at x 100, 800 wide, with a 300-wide
			// dialog gives x = 100 + 400 - 150 = 350.
			org.eclipse.swt.graphics.Rectangle ourSize = shell.getBounds();
			shell.setLocation(parentSize.x + parentSize.width / 2 - ourSize.width / 2, parentSize.y + parentSize.height / 2 - ourSize.height / 2);

		} finally {

			AppSupport.disableShading();
		}

		shell.setImage(BlueSpeechIcon.getImage());
		shell.open();
		// Event loop. Exceptions from readAndDispatch are swallowed so a failing handler does not
		// end the dialog. busy starts true, so after an exception the loop retries instead of
		// sleeping. The loop ends only when the shell is disposed.
		while (!shell.isDisposed()) {
			boolean busy = true;
			org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
			try {
				busy = display.readAndDispatch();
			} catch (Exception u) {
			}
			if (!busy) {
				try {
					display.sleep();
				} catch (Exception u) {
				}
			}
		}

		shell.dispose();

		// The report is built only when result is non-zero, and every exception from here on goes
		// to the error dialog.
		if (result != 0) try { 

			// Transport widths, which also give the optional columns a non-zero width. Otherwise
			// the defaults stay and those widths remain 0.
			if (transport) {
				baseWidth = 10.;
				widthDokladu = 15.;
				widthOsob = 15.;
				widthPacKm = 20.;
				widthPacKmNoDop = 20.;
				widthBodu = 24.5;
				widthBoduNoDop = 24.5;
				widthKc = 25.;
				widthKcNoDop = 25.;
			}
			// Each left is the sum of the widths before it, with every "bez" column placed before
			// its "s" partner. Transport: doklady 10, Osob 25, pac. km bez 40, pac. km 60, bodů
			// bez 80, bodů 104.5, Kč bez 129, Kč 154, ending at 179. Normal: doklady 90, pac. km
			// 109, bodů 129, Kč 154, also ending at 179.
			leftDokladu = baseWidth;
			leftOsob = baseWidth + widthDokladu;
			leftPacKmNoDop = baseWidth + widthDokladu + widthOsob;
			leftPacKm = baseWidth + widthDokladu + widthOsob + widthPacKmNoDop;
			leftBoduNoDop = baseWidth + widthDokladu + widthOsob + widthPacKm + widthPacKmNoDop;
			leftBodu = baseWidth + widthDokladu + widthOsob + widthPacKm + widthPacKmNoDop + widthBoduNoDop;
			leftKcNoDop = baseWidth + widthDokladu + widthOsob + widthPacKm + widthPacKmNoDop + widthBodu + widthBoduNoDop;
			leftKc = baseWidth + widthDokladu + widthOsob + widthPacKm + widthPacKmNoDop + widthBodu + widthBoduNoDop + widthKcNoDop;

			// fileSuffix serves as the insurer id here.
			buildReport(fileSuffix, newPagePerInsurer);
			String yname = String.valueOf(this.year%100);
			String mname = String.valueOf(this.month);
			if (yname.length() < 2) yname = "0"+yname;
			if (mname.length() < 2) mname = "0"+mname;
			// The file name comes from the period: 3/2024 gives "VykazZP_0324", and an end of
			// 5/2024 appends "-0524". A suffix "111" adds "_111", and the flags follow, so
			// excludeDetails with transport adds "_OD".
			String nm = "VykazZP_" + mname + yname;
			if (this.endYear != this.year || endMonth != this.month) {
				yname = String.valueOf(this.endYear%100);
				mname = String.valueOf(endMonth);
				if (yname.length() < 2) yname = "0"+yname;
				if (mname.length() < 2) mname = "0"+mname;
				nm += "-"+mname+yname;
			}
			if (fileSuffix != null && !fileSuffix.isEmpty()) nm = nm + "_"+ fileSuffix;
			if (excludeDetails || detailed || transport) nm += "_"+(excludeDetails ? "O" : "") + (detailed ? "P" : "") + (transport ? "D" : "");
			// The preview opens over the built document under the composed name. Both flags are
			// set before open is called.
			PrintPreview pp;
			(pp = new PrintPreview(document, nm)).promptOrientation = true;
			pp.printSelectionOnly = true;
			pp.open();

		} catch (Exception e) {
			// The error is shown over the owner shell. If its message contains the protocol-error
			// text, the builder's own dialog opens as well. A null message or a builder that was
			// never created throws inside the inner try, and that is ignored.
			AppContext.showError(e, parentShell, "V\u00fdkaz pro ZP");

			try {
				if (e.getMessage().contains("Opravte v\u0161echny chyby v protokolu")) protocol.runDialogWithTitle();
			} catch (Exception c) {}
		}

		// Returned whether or not building succeeded.
		return result;
	}

}
