/*
 * Builds a printable per-vehicle summary of transport billing (documents, persons, patient km,
 * points and price per service code) for a month or a range of months. show() loads the vehicle
 * register and three ICP lists from settings, opens a selection dialog and runs SWT events until
 * the dialog is disposed. If saveReport is then non-zero, it calls buildReport and opens a print
 * preview. buildReport loads code descriptions for each month in the range and runs an
 * AmbulantReportBuilder inside a transaction that is rolled back in a finally block. loadRecords
 * then sums the newest DAVKA batch into per-vehicle, per-code maps, which the layout code turns
 * into rows, per-vehicle subtotals and a grand total. The fields year, month, endYear, endMonth,
 * insurerName and icpCode are shared by the dialog, the builder query and the file name.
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
 * Nothing in this class resets the running totals or vehicleData; they are only added to. Building
 * a second report with the same instance would therefore count the batch twice, so one instance
 * serves one show() call.
 */
public final class VehicleReport {

	/**
	 * Rebuilt from scratch by every buildReport call and handed to PrintPreview by show(); it
	 * stays null until a report has been built.
	 */
	ReportDocument document = null;
	/**
	 * Each inner per-code map is keyed by service code, and buildReport reads its values back as
	 * Double. show() seeds an empty entry for every registered vehicle and for the empty key "",
	 * and loadRecords creates entries for any other vehicle it meets.
	 */
	private Properties vehicleData = new Properties();			// values are Properties with keys "DOKLADU_NAKOD"...
	/**
	 * totalCount, totalKm, totalPoints and totalPrice are summed by loadRecords from the POCET,
	 * KM, BODU and CENA columns of the batch rows. totalPersons is instead summed in buildReport
	 * from the rounded per-code person counts of the printed rows. Only the person total therefore
	 * always equals the sum of the printed subtotals.
	 */
	private double totalCount = 0.0;
	private double totalPersons = 0.0;
	private double totalKm = 0.0;
	private double totalPoints = 0.0;
	private double totalPrice = 0.0;
	/**
	 * Created in buildReport and kept in a field so that show() can reopen its dialog when report
	 * building fails with a protocol error.
	 */
	private AmbulantReportBuilder reportBuilder = null;
	private boolean ready = false;
	/**
	 * Only set to true when a non-empty insurer id maps to an internal insurer. It decides which
	 * KOD_VYKONU rows are kept and is passed on as includeInternal.
	 */
	private boolean internal = false;
	/**
	 * insurerName is passed to buildReport as the insurer id, so a non-empty value must parse as
	 * an int. It is also appended to the output file name. icpCode, when non-empty, both filters
	 * the builder and extends the file name.
	 */
	String insurerName = "";
	String insurerBranch = "";
	String icpCode = "";
	/**
	 * Read after the dialog closes: any non-zero value triggers report building and preview, and
	 * show() returns it unchanged.
	 */
	int saveReport = 0;

	private int year;
	private int month;
	/**
	 * -1 in both end fields means no range end. With endYear -1, the description loop in
	 * buildReport runs once and the file name gets no "-MMYY" suffix.
	 */
	private int endYear = -1;
	private int endMonth = -1;
	/**
	 * Maps vehicle code to internal number. Its key set, not vehicleData, decides which vehicles
	 * get printed. loadRecords adds vehicles missing from the register with an empty internal
	 * number.
	 */
	Properties vehicleNumbers = new Properties();
	/**
	 * Filled per buildReport with id to POPIS and id+"_JEPAUSAL" to an Integer;
	 * serviceDescriptions uses the same layout for ZDRAVOTNI_VYKON.
	 */
	private Properties codeDescriptions   = new Properties();
	private Properties serviceDescriptions = new Properties();

	private Properties practiceNames = new Properties();		// property name=ICP, value=description
	private Properties practiceSpecialties = new Properties();	// property name=ICP, value=specialties

	/**
	 * Must run after year and month are set. It reads only the start month, not the range, and
	 * feeds vehicleData, vehicleNumbers and the four batch totals. A malformed number in any
	 * column throws NumberFormatException out of this method.
	 */
	private void loadRecords() throws SQLException {
		Statement st = AppContext.connection.createStatement();
		// Descending CISLO order puts the highest batch number first, which the loop below depends
		// on to stop after that batch.
		ResultSet rs = st.executeQuery("SELECT * FROM DAVKA WHERE (TYP >= 0) AND (OBDOBI_ROK="+year+") AND (OBDOBI_MESIC="+month+") ORDER BY CISLO DESC;");
		int number = -1;
		String vcd;
		Properties vehicle, docsByCode, countByCode, kmByCode, pointsByCode, priceByCode;
		Properties pdocs, pcount, pkm, ppoints, pprice;
		Object kod[];
		// only the batch with the highest number is summed
		for( ; rs.next(); ) {
			// The first row fixes the batch number, and the loop breaks at the first row with a
			// different one. For CISLO values 7, 7, 6 only the two rows of batch 7 are summed. An
			// empty result leaves every total at zero and vehicleData untouched.
			if( number < 0 )
				number = rs.getInt("CISLO");
			if( number != rs.getInt("CISLO") )
				break;
			totalCount += rs.getDouble("POCET");
			totalKm += rs.getDouble("KM");
			totalPoints += rs.getDouble("BODU");
			totalPrice += rs.getDouble("CENA");

			// Each *_NARIDICE column holds a list of key=value entries, parsed with "|" and "=" as
			// separators. The keys have the vehicle\code form, and all five lists are looked up by
			// the same key.
			pdocs = StringUtils.parseProperties(rs.getString("DOKLADU_NARIDICE"), "|", "=");
			pcount = StringUtils.parseProperties(rs.getString("POCET_NARIDICE"), "|", "=");
			pkm = StringUtils.parseProperties(rs.getString("KM_NARIDICE"), "|", "=");
			ppoints = StringUtils.parseProperties(rs.getString("BODU_NARIDICE"), "|", "=");
			pprice = StringUtils.parseProperties(rs.getString("CENA_NARIDICE"), "|", "=");

			// Only keys present in the price list are visited. A key that appears only in the
			// document, count, km or points list is ignored, while a price key missing from
			// another list simply adds nothing there.
			kod = pprice.keySet().toArray();
			for( int i=0; i < kod.length; i++ ) {
				vcd = (String)kod[i];

				// keys have the form vehicle\code
				int pos1 = vcd.indexOf('\\');
				// For key "1AB2345\12" the vehicle is "1AB2345" and the code is "12". A key
				// without a backslash becomes a vehicle with the empty code "". A key starting
				// with a backslash gives the empty vehicle "".
				String vehicleCode = pos1 >= 0 ? vcd.substring(0, pos1) : vcd;
				String code = pos1 >= 0 ? vcd.substring(pos1+1) : "";

				vehicle = (Properties)vehicleData.get(vehicleCode);
				// A vehicle seen for the first time gets an empty internal number in
				// vehicleNumbers, so it is printed even though show() did not load it from
				// VOZIDLO.
				if( vehicle == null ) {
					vehicleNumbers.put(vehicleCode, "");
					vehicleData.put(vehicleCode, vehicle = new Properties());
				}

				// Each per-code map is reused when present or created empty. The puts after the
				// additions store newly created maps; for existing ones they are harmless re-puts.
				docsByCode = (Properties)vehicle.get("DOKLADU_NAKOD");
				if( docsByCode == null )
					docsByCode = new Properties();
				countByCode = (Properties)vehicle.get("POCET_NAKOD");
				if( countByCode == null )
					countByCode = new Properties();
				kmByCode = (Properties)vehicle.get("KM_NAKOD");
				if( kmByCode == null )
					kmByCode = new Properties();
				pointsByCode = (Properties)vehicle.get("BODU_NAKOD");
				if( pointsByCode == null )
					pointsByCode = new Properties();
				priceByCode = (Properties)vehicle.get("CENA_NAKOD");
				if( priceByCode == null )
					priceByCode = new Properties();

				String p;
				// Every list is optional per key. A value that Double.parseDouble rejects aborts
				// the whole load, and the exception reaches show(), which reports it.
				if( (p = pdocs.getProperty(vcd)) != null )
					AmbulantReportBuilder.addAmount(docsByCode, code, Double.parseDouble(p));
				if( (p = pcount.getProperty(vcd)) != null )
					AmbulantReportBuilder.addAmount(countByCode, code, Double.parseDouble(p));
				if( (p = pkm.getProperty(vcd)) != null )
					AmbulantReportBuilder.addAmount(kmByCode, code, Double.parseDouble(p));
				if( (p = ppoints.getProperty(vcd)) != null )
					AmbulantReportBuilder.addAmount(pointsByCode, code, Double.parseDouble(p));
				if( (p = pprice.getProperty(vcd)) != null )
					AmbulantReportBuilder.addAmount(priceByCode, code, Double.parseDouble(p));

				vehicle.put("DOKLADU_NAKOD", docsByCode);
				vehicle.put("POCET_NAKOD", countByCode);
				vehicle.put("KM_NAKOD", kmByCode);
				vehicle.put("BODU_NAKOD", pointsByCode);
				vehicle.put("CENA_NAKOD", priceByCode);
			}
		}
		rs.close();
		st.close();
	}

	private static void addDemoWatermark(ReportDocument parent) {
		if( !AppContext.isDemo() )
			return;

		ItemTree item = parent.createSheet(parent.getElementCount());
		item.getItem("shrink").intValue = 1;
		org.eclipse.swt.graphics.FontData[] fonts = new org.eclipse.swt.graphics.FontData[1];
		fonts[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 99, 1);

		ItemTree iname = parent.createLabel();
		iname = ReportDocument.addElement(item, 0, iname);
		iname.getItem("text").stringValue = "DEMO";
		ReportDocument.setDoubleProperty(iname, "width", parent.root.getItem("width").doubleValue - 1.0);
		ReportDocument.setDoubleProperty(iname, "height", 90.0);
		ReportDocument.setIntProperty(iname, "text align", 1);
		ReportDocument.setIntProperty(iname, "text color", 0xff7f7f);
		iname.getItem("font").items = fonts;
	}

	@SuppressWarnings("deprecation")
	private void buildReport(String insurerId) throws SQLException {
		document = new ReportDocument();
		ItemTree el, sheet, line;
		try {
			// Shading is switched on for the whole build, and the outer finally switches it off
			// again even on an early return or an exception.
			AppSupport.enableShading();

	        document.setPath("Výkaz vozidel");

	        if( insurerId == null )
	        	insurerId = "";
	        // A null id is treated as no insurer. A non-numeric id makes Integer.parseInt throw
	        // NumberFormatException before anything is loaded.
	        if( insurerId.length() > 0 )
	        	internal = AppContext.isInternalInsurer(Integer.parseInt(insurerId));

	        // The loop below advances the year and month fields themselves. The saved copies
	        // restore them afterwards, because the builder, the header and the file name all need
	        // the start month.
	        int m = month;
	        int y = year;
	        codeDescriptions.clear();
	        serviceDescriptions.clear();
	        do {
	        	try {
					// The validity date is the 2nd of the loop's current month, written
					// day.month.year. Month 3 of 2024 gives "2.3.2024", and both queries compare
					// PLATNOST_OD and PLATNOST_DO against that text.
					String org = "2."+month+"."+(year);

					Statement st = AppContext.connection.createStatement();
					// Rows with the same ID overwrite earlier entries. Across months, a
					// description valid in a later month replaces one from an earlier month.
					ResultSet rs = st.executeQuery("SELECT * FROM KOD_VYKONU WHERE ((PLATNOST_OD <= '"+org+"') AND ('"+org+"' <= PLATNOST_DO)) ORDER BY JEPAUSAL, VZDALENOST_DO;");
					String id;
					int jepausal;
					boolean record_internal;
					while( rs.next() ) {
						record_internal = rs.getInt("INTERNI") != 0;
						// A code is kept only when its INTERNI flag (non-zero) equals the internal
						// flag computed for the selected insurer.
						if( record_internal != internal )
							continue;	// keep only codes matching the internal flag
						id = rs.getString("ID");
						jepausal = rs.getInt("JEPAUSAL");
			        	codeDescriptions.put(id, rs.getString("POPIS"));
			        	codeDescriptions.put(id+"_JEPAUSAL", new Integer(jepausal));
					}
					rs.close();
					st.close();

					st = AppContext.connection.createStatement();
					// Service descriptions are not filtered by the internal flag, unlike the codes
					// above.
					rs = st.executeQuery("SELECT * FROM ZDRAVOTNI_VYKON WHERE ((PLATNOST_OD <= '"+org+"') AND ('"+org+"' <= PLATNOST_DO)) ORDER BY JEPAUSAL, BODU;");
					while( rs.next() ) {
						id = rs.getString("ID");
						jepausal = rs.getInt("JEPAUSAL");
						serviceDescriptions.put(id, rs.getString("POPIS"));
						serviceDescriptions.put(id+"_JEPAUSAL", new Integer(jepausal));
					}
					rs.close();
					st.close();

	        	}
		        catch( Exception e ) {}

				if( ++month > 12 ) {
					year++;
					month = 1;
				}
	        } while( (year != endYear || month <= endMonth) && year <= endYear );
	        year = y;
	        month = m;

	        // The builder is created for the restored start month. Its range and filters are set
	        // through fields afterwards, and reload() must come after all of them.
	        reportBuilder = new AmbulantReportBuilder(AppContext.mainShell, null, year, month, 1999);
	        try {
        		// Auto-commit is off for reload and loadRecords, so any DAVKA rows written by
        		// reload in this transaction are visible to loadRecords. The rollback below then
        		// discards them.
        		AppContext.connection.setAutoCommit(false);
				reportBuilder.endYear = endYear;
				reportBuilder.endMonth = endMonth;
	        	reportBuilder.useAltCode = true;
	        	reportBuilder.includeInternal = internal;
	        	reportBuilder.dryRun = true;
	        	reportBuilder.prefixWithCode = reportBuilder.useSpz = true;
	        	reportBuilder.insurerId = insurerId;
	        	if( !icpCode.isEmpty() )
	        		reportBuilder.extraFilter = "(ICP_FIRMY = '"+icpCode.replace("'", "''")+"')";
	        	reportBuilder.reload();
	        	loadRecords();
	        }
	        finally {
	        	// Each step in the finally has its own catch, so auto-commit is restored even when
	        	// the rollback fails. An exception from reload or loadRecords still propagates
	        	// after both steps.
	        	try { AppContext.connection.rollback(); } catch( Exception e ) {}
	        	try { AppContext.connection.setAutoCommit(true); } catch( Exception e ) {}
	        }
	        // FontData takes name, height and style, where style 0 is normal, 1 bold and 2 italic
	        // in SWT.
	        org.eclipse.swt.graphics.FontData normalFont[] = new org.eclipse.swt.graphics.FontData[1];
            normalFont[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 0);
            org.eclipse.swt.graphics.FontData boldFont[] = new org.eclipse.swt.graphics.FontData[1];
            boldFont[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 1);
            org.eclipse.swt.graphics.FontData itFont[] = new org.eclipse.swt.graphics.FontData[1];
            itFont[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 2);
            org.eclipse.swt.graphics.FontData titleFont[] = new org.eclipse.swt.graphics.FontData[1];
            titleFont[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 13, 1);
            org.eclipse.swt.graphics.FontData smallFont[] = new org.eclipse.swt.graphics.FontData[1];
            smallFont[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 0);

	        // The root tree holds page setup. Unit index 0 selects the first entry of the "mm;0.1
	        // mm;inch" list. Width 180.1 plus left and right margins of 14.9 gives 209.9 units.
	        // Most later elements size or place themselves from this width, mostly as width - 1 =
	        // 179.1.
	        document.root = new ItemTree();
			ReportDocument.setStringProperty(document.root, "class", "Form");
			ReportDocument.getProperty(document.root, "class").hide(false);
			ReportDocument.setDateProperty(document.root, "created", Calendar.getInstance().getTime());
			ReportDocument.getProperty(document.root, "created").hide(false);
			ReportDocument.setStringProperty(document.root, "description", "");
			ReportDocument.getProperty(document.root, "description").hide(false);
			ReportDocument.setStringProperty(document.root, "category", "");
			ReportDocument.getProperty(document.root, "category").hide(false);
			ReportDocument.setIntProperty(document.root, "unit", 0);
			ReportDocument.getProperty(document.root, "unit").type = 6;
			ReportDocument.getProperty(document.root, "unit").setAttribute("COMBOTEXTS", "mm;0.1 mm;inch");
			ReportDocument.getProperty(document.root, "unit").setAttribute("LOCALIZE", "1");
			ReportDocument.setDoubleProperty(document.root, "width", 180.1);
			ReportDocument.getProperty(document.root, "width").type = 7;
			ReportDocument.setDoubleProperty(document.root, "margin left", 14.9);
			ReportDocument.getProperty(document.root, "margin left").type = 7;
			ReportDocument.setDoubleProperty(document.root, "margin top", 15.0);
			ReportDocument.getProperty(document.root, "margin top").type = 7;
			ReportDocument.setDoubleProperty(document.root, "margin right", 14.9);
			ReportDocument.getProperty(document.root, "margin right").type = 7;
			ReportDocument.setDoubleProperty(document.root, "margin bottom", 7.0);
			ReportDocument.getProperty(document.root, "margin bottom").type = 7;
			ReportDocument.setIntProperty(document.root, "fit width", 0);
			ReportDocument.getProperty(document.root, "fit width").type = 6;
			ReportDocument.getProperty(document.root, "fit width").setAttribute("COMBOTEXTS", "no;yes");
			ReportDocument.getProperty(document.root, "fit width").setAttribute("LOCALIZE", "1");
			ReportDocument.setIntProperty(document.root, "design mode color", 0xdba5a2);
			ReportDocument.getProperty(document.root, "design mode color").type = 5;
			ReportDocument.setIntProperty(document.root, "enter mode color", 0x91b8c4);
			ReportDocument.getProperty(document.root, "enter mode color").type = 5;
			ReportDocument.setIntProperty(document.root, "enter border color", 0xff);
			ReportDocument.getProperty(document.root, "enter border color").type = 5;
			ReportDocument.setIntProperty(document.root, "enter background color", 0xffff00);
			ReportDocument.getProperty(document.root, "enter background color").type = 5;
			ReportDocument.setIntProperty(document.root, "print orientation", 1);
			ReportDocument.getProperty(document.root, "print orientation").type = 6;
			ReportDocument.getProperty(document.root, "print orientation").setAttribute("COMBOTEXTS", ";portrait;landscape");
			ReportDocument.getProperty(document.root, "print orientation").setAttribute("LOCALIZE", "1");
			ReportDocument.setIntProperty(document.root, "default color", 0x000000);
			ReportDocument.getProperty(document.root, "default color").type = 5;
			ReportDocument.setIntProperty(document.root, "default font", 0);
			ReportDocument.getProperty(document.root, "default font").type = 9;
			ReportDocument.getProperty(document.root, "default font").items = normalFont;
			ReportDocument.setIntProperty(document.root, "compression", 0);
			ReportDocument.getProperty(document.root, "compression").type = 6;
			ReportDocument.getProperty(document.root, "compression").setAttribute("COMBOTEXTS", ";zip");
			ReportDocument.setDoubleProperty(document.root, "shift right", 0.0);
			ReportDocument.setDoubleProperty(document.root, "shift down", 0.0);

            // The first header sheet is created at index 1 with type 0. The second header, added
            // at the end, uses type 2.
            sheet = document.createSheet(1);	//Header
            ReportDocument.getProperty(sheet, "shrink").intValue = 1;
            ReportDocument.getProperty(sheet, "type").intValue = 0;
//           --------------------------------Rectangle-------------------------------------
            el = document.createRectangle();
            el = ReportDocument.addElement(sheet, 0, el);
            ReportDocument.setDoubleProperty(el, "height", 10.0);
            ReportDocument.getProperty(el, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
            ReportDocument.setIntProperty(el, "background color", 0xf0f0f0);
            ReportDocument.setIntProperty(el, "border color", 0);
            ReportDocument.setDoubleProperty(el, "arc width", 5.0);
            ReportDocument.setDoubleProperty(el, "arc height", 5.0);

            el = document.createLabel();
            el = ReportDocument.addElement(sheet, 0, el);
            // The company name comes from the FIRMA setting. The IČO and IČZ values below are read
            // the same way from the ICO and ICZ settings.
            ReportDocument.getProperty(el, "text").stringValue = AppContext.getSetting("FIRMA");
    		ReportDocument.getProperty(el, "font").items = boldFont;
            ReportDocument.setDoubleProperty(el, "width", 140.0);
    		ReportDocument.setDoubleProperty(el, "left", 2.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;

    		el = document.createLabel();
    		el = ReportDocument.addElement(sheet, 0, el);
    		// The period is printed as two-digit month and two-digit year. Year 2024 and month 3
    		// give "03/24", and year 2005 gives year digits "05". Only the start month is shown,
    		// even for a range.
    		int rok = year % 100;
    		String srok = String.valueOf(rok);
    		String sm = String.valueOf(month);
    		if( srok.length() < 2 ) srok = "0" + srok;
    		if( sm.length() < 2 ) sm = "0" + sm;
    		String obdobi = sm  + "/" + srok;
    		ReportDocument.getProperty(el, "text").stringValue = "Období:";
    		ReportDocument.setDoubleProperty(el, "top", 5.0);
    		ReportDocument.setDoubleProperty(el, "left", 2.0);
    		ReportDocument.setDoubleProperty(el, "width", 15.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;

    		el = document.createLabel();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.getProperty(el, "text").stringValue = obdobi;
    		ReportDocument.setDoubleProperty(el, "top", 5.0);
    		ReportDocument.setDoubleProperty(el, "left", 17.0);
    		ReportDocument.setDoubleProperty(el, "width", 30.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;
    		ReportDocument.getProperty(el, "font").items = boldFont;
    		ReportDocument.setDoubleProperty(el, "indentation", 0.0);

    		el = document.createLabel();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.getProperty(el, "text").stringValue = "IČO:";
    		ReportDocument.setIntProperty(el, "text align", 2);
    		ReportDocument.setDoubleProperty(el, "left", 140.0);
    		ReportDocument.setDoubleProperty(el, "width", 10.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;

    		el = document.createLabel();
    		el = ReportDocument.addElement(sheet, 0, el);
            ReportDocument.getProperty(el, "text").stringValue = AppContext.getSetting("ICO");
    		ReportDocument.setDoubleProperty(el, "left", 150.0);
    		ReportDocument.setDoubleProperty(el, "width", 30.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;
    		ReportDocument.getProperty(el, "font").items = boldFont;
    		ReportDocument.setDoubleProperty(el, "indentation", 0.0);

    		el = document.createLabel();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.getProperty(el, "text").stringValue = "IČZ:";
    		ReportDocument.setIntProperty(el, "text align", 2);
    		ReportDocument.setDoubleProperty(el, "top", 5.0);
    		ReportDocument.setDoubleProperty(el, "left", 140.0);
    		ReportDocument.setDoubleProperty(el, "width", 10.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;

    		el = document.createLabel();
    		el = ReportDocument.addElement(sheet, 0, el);
            ReportDocument.getProperty(el, "text").stringValue = AppContext.getSetting("ICZ");
    		ReportDocument.setDoubleProperty(el, "top", 5.0);
    		ReportDocument.setDoubleProperty(el, "left", 150.0);
    		ReportDocument.setDoubleProperty(el, "width", 30.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;
    		ReportDocument.getProperty(el, "font").items = boldFont;
    		ReportDocument.setDoubleProperty(el, "indentation", 0.0);

    		el = document.createLabel();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.getProperty(el, "text").stringValue = "Výkaz vozidel";
    		ReportDocument.setIntProperty(el, "text align", 1);
    		ReportDocument.setDoubleProperty(el, "top", 3.0);
    		ReportDocument.setDoubleProperty(el, "height", 7.0);
    		ReportDocument.setDoubleProperty(el, "width", ReportDocument.getProperty(document.root, "width").doubleValue - 1.0);
    		ReportDocument.getProperty(el, "font").items = titleFont;
    		// delta becomes 5 when either the insurer line or the ICP line is present. Both lines
    		// sit at top 13, so showing both still adds only 5.
    		double delta = 0.0;
            if( insurerName == null )
            	insurerName = "";
            if( icpCode == null )
            	icpCode = "";

    		if( !insurerName.isEmpty() ) {
	    		delta = 5.0;
	    		el = document.createLabel();
	    		el = ReportDocument.addElement(sheet, 0, el);
	    		ReportDocument.getProperty(el, "text").stringValue = "Pojišťovna:  " + insurerName + " " + insurerBranch;
	    		ReportDocument.setDoubleProperty(el, "top", 13.0);
	    		ReportDocument.setDoubleProperty(el, "left", -1.0);
	    		ReportDocument.getProperty(el, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
	    		ReportDocument.getProperty(el, "shrink").intValue = 1;
    		}

    		if( !icpCode.isEmpty() ) {
	    		delta = 5.0;
	    		el = document.createLabel();
	    		el = ReportDocument.addElement(sheet, 0, el);
	    		ReportDocument.getProperty(el, "text").stringValue = "IČP: " + icpCode;
	    		ReportDocument.setIntProperty(el, "text align", 2);
	    		ReportDocument.setDoubleProperty(el, "top", 13.0);
	    		ReportDocument.setDoubleProperty(el, "left", 0.0);
	    		ReportDocument.getProperty(el, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue;
	    		ReportDocument.getProperty(el, "shrink").intValue = 1;
    		}

    		// The table header row starts at 14 without insurer or ICP and at 19 with either.
    		// Horizontal rules are drawn at delta and delta + 5, enclosing one 5-unit row.
    		delta += 14.0;
    		el = document.createLine();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.setDoubleProperty(el, "top", delta);
    		ReportDocument.setDoubleProperty(el, "height", 0.0);
    		ReportDocument.getProperty(el, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
    		ReportDocument.setIntProperty(el, "background color", 0xffffff);
    		ReportDocument.setIntProperty(el, "border color", 0);

    		el = document.createLine();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.setDoubleProperty(el, "top", delta + 5.0);
    		ReportDocument.setDoubleProperty(el, "height", 0.0);
    		ReportDocument.getProperty(el, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
    		ReportDocument.setIntProperty(el, "background color", 0xffffff);
    		ReportDocument.setIntProperty(el, "border color", 0);


    		// Column left edges are 0 (vehicle, covering internal number and plate), 50 code, 70
    		// documents, 90 persons, 110 patient km, 130 points and 155 price. Data rows reuse
    		// these edges and add one at 20.
    		el = document.createLabel();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.getProperty(el, "text").stringValue = "Vozidlo:";
    		ReportDocument.setDoubleProperty(el, "top", delta);
    		ReportDocument.setDoubleProperty(el, "width", 40.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;

    		el = document.createLabel();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.getProperty(el, "text").stringValue = "kód";
    		ReportDocument.setIntProperty(el, "text align", 1);
    		ReportDocument.setDoubleProperty(el, "top", delta);
    		ReportDocument.setDoubleProperty(el, "left", 50.0);
    		ReportDocument.setDoubleProperty(el, "width", 20.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;

    		el = document.createLabel();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.getProperty(el, "text").stringValue = "dokladů";
    		ReportDocument.setIntProperty(el, "text align", 1);
    		ReportDocument.setDoubleProperty(el, "top", delta);
    		ReportDocument.setDoubleProperty(el, "left", 70.0);
    		ReportDocument.setDoubleProperty(el, "width", 20.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;

    		el = document.createLabel();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.getProperty(el, "text").stringValue = "osob";
    		ReportDocument.setIntProperty(el, "text align", 1);
    		ReportDocument.setDoubleProperty(el, "top", delta);
    		ReportDocument.setDoubleProperty(el, "left", 90.0);
    		ReportDocument.setDoubleProperty(el, "width", 20.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;

    		el = document.createLabel();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.getProperty(el, "text").stringValue = "pac. km";
    		ReportDocument.setIntProperty(el, "text align", 1);
    		ReportDocument.setDoubleProperty(el, "top", delta);
    		ReportDocument.setDoubleProperty(el, "left", 110.0);
    		ReportDocument.setDoubleProperty(el, "width", 20.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;

    		el = document.createLabel();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.getProperty(el, "text").stringValue = "bodů";
    		ReportDocument.setIntProperty(el, "text align", 1);
    		ReportDocument.setDoubleProperty(el, "top", delta);
    		ReportDocument.setDoubleProperty(el, "left", 130.0);
    		ReportDocument.setDoubleProperty(el, "width", 25.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;

    		el = document.createLabel();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.getProperty(el, "text").stringValue = "Kč";
    		ReportDocument.setIntProperty(el, "text align", 1);
    		ReportDocument.setDoubleProperty(el, "top", delta);
    		ReportDocument.setDoubleProperty(el, "left", 155.0);
    		ReportDocument.setDoubleProperty(el, "width", 25.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;

    		el = document.createLine();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.setDoubleProperty(el, "top", delta);
    		ReportDocument.setDoubleProperty(el, "left", 0.0);
    		ReportDocument.setDoubleProperty(el, "width", 0.0);
    		ReportDocument.setDoubleProperty(el, "height", 5.0);
    		ReportDocument.setIntProperty(el, "background color", 0xffffff);
    		ReportDocument.setIntProperty(el, "border color", 0);

    		el = document.createLine();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.setDoubleProperty(el, "top", delta);
    		ReportDocument.setDoubleProperty(el, "left", 50.0);
    		ReportDocument.setDoubleProperty(el, "width", 0.0);
    		ReportDocument.setDoubleProperty(el, "height", 5.0);
    		ReportDocument.setIntProperty(el, "background color", 0xffffff);
    		ReportDocument.setIntProperty(el, "border color", 0);

    		el = document.createLine();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.setDoubleProperty(el, "top", delta);
    		ReportDocument.setDoubleProperty(el, "left", 70.0);
    		ReportDocument.setDoubleProperty(el, "width", 0.0);
    		ReportDocument.setDoubleProperty(el, "height", 5.0);
    		ReportDocument.setIntProperty(el, "background color", 0xffffff);
    		ReportDocument.setIntProperty(el, "border color", 0);

    		el = document.createLine();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.setDoubleProperty(el, "top", delta);
    		ReportDocument.setDoubleProperty(el, "left", 90.0);
    		ReportDocument.setDoubleProperty(el, "width", 0.0);
    		ReportDocument.setDoubleProperty(el, "height", 5.0);
    		ReportDocument.setIntProperty(el, "background color", 0xffffff);
    		ReportDocument.setIntProperty(el, "border color", 0);

    		el = document.createLine();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.setDoubleProperty(el, "top", delta);
    		ReportDocument.setDoubleProperty(el, "left", 110.0);
    		ReportDocument.setDoubleProperty(el, "width", 0.0);
    		ReportDocument.setDoubleProperty(el, "height", 5.0);
    		ReportDocument.setIntProperty(el, "background color", 0xffffff);
    		ReportDocument.setIntProperty(el, "border color", 0);

    		el = document.createLine();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.setDoubleProperty(el, "top", delta);
    		ReportDocument.setDoubleProperty(el, "left", 130.0);
    		ReportDocument.setDoubleProperty(el, "width", 0.0);
    		ReportDocument.setDoubleProperty(el, "height", 5.0);
    		ReportDocument.setIntProperty(el, "background color", 0xffffff);
    		ReportDocument.setIntProperty(el, "border color", 0);

    		el = document.createLine();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.setDoubleProperty(el, "top", delta);
    		ReportDocument.setDoubleProperty(el, "left", 155.0);
    		ReportDocument.setDoubleProperty(el, "width", 0.0);
    		ReportDocument.setDoubleProperty(el, "height", 5.0);
    		ReportDocument.setIntProperty(el, "background color", 0xffffff);
    		ReportDocument.setIntProperty(el, "border color", 0);

    		el = document.createLine();
    		el = ReportDocument.addElement(sheet, 0, el);
    		ReportDocument.setDoubleProperty(el, "top", delta);
    		ReportDocument.getProperty(el, "left").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
    		ReportDocument.setDoubleProperty(el, "width", 0.0);
    		ReportDocument.setDoubleProperty(el, "height", 5.0);
    		ReportDocument.setIntProperty(el, "background color", 0xffffff);
    		ReportDocument.setIntProperty(el, "border color", 0);

	        // one block of lines per vehicle
    		Object kod[] = vehicleNumbers.keySet().toArray();
    		Arrays.sort(kod, new PropertyOrderComparator(this));
	        int lineNumber = 0;
            double pocetDokladu, pocetOsob, pacientskeKm, pocetBodu, castka;
            String spz, skupina;
			Properties vehicle, docsByCode, countByCode, kmByCode, pointsByCode, priceByCode;
	        for( int j=0; j < kod.length; j++ ) {
	            // Returning here still runs the outer finally that disables shading. The footer,
	            // the watermark and the page header below are not added in that case.
	            if( j > 0 && AppContext.isDemo() )
	            	return;		// demo version shows only the first vehicle
	            int count = 0;
	            spz = (String)kod[j];
	            vehicle = (Properties)vehicleData.get(spz);
	            // A vehicle listed in vehicleNumbers but absent from vehicleData gets an empty
	            // map, so its five per-code maps are empty and count stays 0.
	            if( vehicle == null )
	            	vehicleData.put(spz, vehicle = new Properties());
		        docsByCode = (Properties)vehicle.get("DOKLADU_NAKOD");
				if( docsByCode == null )
					docsByCode = new Properties();
				countByCode = (Properties)vehicle.get("POCET_NAKOD");
				if( countByCode == null )
					countByCode = new Properties();
				kmByCode = (Properties)vehicle.get("KM_NAKOD");
				if( kmByCode == null )
					kmByCode = new Properties();
				pointsByCode = (Properties)vehicle.get("BODU_NAKOD");
				if( pointsByCode == null )
					pointsByCode = new Properties();
				priceByCode = (Properties)vehicle.get("CENA_NAKOD");
				if( priceByCode == null )
					priceByCode = new Properties();
				// The per-vehicle subtotals start from zero for each vehicle. totalPersons, by
				// contrast, keeps growing across all vehicles.
				pocetDokladu = 0.0;
				pocetOsob = 0.0;
				pacientskeKm = 0.0;
				pocetBodu = 0.0;
				castka = 0.0;

                // Codes are again taken from the price map only, so a code with documents but no
                // price is never printed.
                Object kod2[] = priceByCode.keySet().toArray();
    			Arrays.sort(kod2, new ZeroPaddedComparator(this));
	            for( int k=0; k < kod2.length; k++ ) {
	                skupina = (String)kod2[k];
	                int dokladu = 0;
	                try {
	                	// Adding 0.5 before the int cast rounds to the nearest whole number, so
	                	// 3.4 gives 3 and 3.6 gives 4. A missing entry fails on unboxing null and
	                	// stays 0 through the empty catch.
	                	dokladu = (int)((Double)docsByCode.get(skupina) + 0.5);
	                }
	                catch( Exception e ) {}

	                int osob = 0;
					// Persons are counted only for codes of at most two characters other than
					// "69". Code "12" counts persons, "69" does not, and "1234" does not.
					if( skupina.length() <= 2 && !"69".equals(skupina) ) {
						try {
							osob = (int)((Double)countByCode.get(skupina) + 0.5);
						}
						catch( Exception e ) {}
					}

	                double km = 0.0;
     				// Patient km are taken only for codes of at most two characters, so "69"
     				// contributes km but no persons. Unlike documents and persons, km is not
     				// rounded before summing.
     				if( skupina.length() <= 2 ) {
		                try {
		                	km = (Double)kmByCode.get(skupina);
		                }
		                catch( Exception e ) {}
	                }

	                double bodu = 0.0;
	                try {
	                	bodu = (Double)pointsByCode.get(skupina);
	                }
	                catch( Exception e ) {}

	                double cena = 0.0;
	                try {
	                	cena = (Double)priceByCode.get(skupina);
	                }
	                catch( Exception e ) {}

					// Every code row is its own sheet appended at the current end, marked keep
					// together and shrink.
					line = document.createSheet(document.getElementCount());
		            ReportDocument.getProperty(line, "shrink").intValue = 1;
					ReportDocument.setIntProperty(line, "keep together", 1);

					el = ReportDocument.addElement(line, 0, document.createLabel());
					// Column names are given only to the labels of the very first data row in the
					// document, because lineNumber keeps counting across vehicles and subtotal
					// rows.
					if( lineNumber == 0 ) {
						ReportDocument.getProperty(el, "name").stringValue = "Interní číslo";
					}
					ReportDocument.setIntProperty(el, "line number", lineNumber);
					// A missing or empty internal number is printed as a single space. Like the
					// plate, it appears only on a vehicle's first code row (k == 0), and later
					// rows show a space.
					String v2 = vehicleNumbers.getProperty(spz);
					if( null == v2 )
						v2 = " ";
					if( v2.isEmpty() )
						v2 = " ";
                    ReportDocument.getProperty(el, "text").stringValue = (k==0) ? v2 : " ";
					ReportDocument.setDoubleProperty(el, "width", 20.0);
					ReportDocument.getProperty(el, "shrink").intValue = 1;

					el = ReportDocument.addElement(line, 0, document.createLabel());
					if( lineNumber == 0 ) {
						ReportDocument.getProperty(el, "name").stringValue = "Vozidlo";
					}
					ReportDocument.setIntProperty(el, "line number", lineNumber);
                    ReportDocument.getProperty(el, "text").stringValue = (k==0) ? spz : " ";
					ReportDocument.setDoubleProperty(el, "left", 20.0);
					ReportDocument.setDoubleProperty(el, "width", 30.0);
					ReportDocument.getProperty(el, "shrink").intValue = 1;

					el = ReportDocument.addElement(line, 0, document.createLabel());
					if( lineNumber == 0 ) {
						ReportDocument.getProperty(el, "name").stringValue = "Kód";
					}
					ReportDocument.setIntProperty(el, "line number", lineNumber);
					ReportDocument.getProperty(el, "text").stringValue = skupina;
					ReportDocument.setIntProperty(el, "text align", 1);
					ReportDocument.setDoubleProperty(el, "left", 50.0);
					ReportDocument.setDoubleProperty(el, "width", 19.0);
					ReportDocument.getProperty(el, "shrink").intValue = 1;

					el = ReportDocument.addElement(line, 0, document.createLabel());
					// Row values are added to the vehicle subtotal before being formatted. The
					// subtotal therefore sums the rounded document and person counts and the
					// unrounded km, points and price.
					pocetDokladu += dokladu;
					if( lineNumber == 0 ) {
						ReportDocument.getProperty(el, "name").stringValue = "Dokladů";
					}
					ReportDocument.setIntProperty(el, "line number", lineNumber);
					ReportDocument.getProperty(el, "text").stringValue = AppContext.integerFormat.format(dokladu);
					ReportDocument.setIntProperty(el, "text align", 2);
					ReportDocument.setDoubleProperty(el, "left", 70.0);
					ReportDocument.setDoubleProperty(el, "width", 19.0);
					ReportDocument.getProperty(el, "shrink").intValue = 1;

					el = ReportDocument.addElement(line, 0, document.createLabel());
					pocetOsob += osob;
					// This is the only place persons reach the grand total, because loadRecords
					// does not sum a batch-level person count.
					totalPersons += osob;
					if( lineNumber == 0 ) {
						ReportDocument.getProperty(el, "name").stringValue = "Osob";
					}
					ReportDocument.setIntProperty(el, "line number", lineNumber);
					ReportDocument.getProperty(el, "text").stringValue = AppContext.integerFormat.format(osob);
					ReportDocument.setIntProperty(el, "text align", 2);
					ReportDocument.setDoubleProperty(el, "left", 90.0);
					ReportDocument.setDoubleProperty(el, "width", 19.0);
					ReportDocument.getProperty(el, "shrink").intValue = 1;

					el = ReportDocument.addElement(line, 0, document.createLabel());
					pacientskeKm += km;
					if( lineNumber == 0 ) {
						ReportDocument.getProperty(el, "name").stringValue = "Pac. km";
					}
					ReportDocument.setIntProperty(el, "line number", lineNumber);
					// km is a double but printed with integerFormat. The subtotal below likewise
					// formats the unrounded km sum with integerFormat.
					ReportDocument.getProperty(el, "text").stringValue = AppContext.integerFormat.format(km);
					ReportDocument.setIntProperty(el, "text align", 2);
					ReportDocument.setDoubleProperty(el, "left", 110.0);
					ReportDocument.setDoubleProperty(el, "width", 19.0);
					ReportDocument.getProperty(el, "shrink").intValue = 1;

					el = ReportDocument.addElement(line, 0, document.createLabel());
					pocetBodu += bodu;
					if( lineNumber == 0 ) {
						ReportDocument.getProperty(el, "name").stringValue = "Bodů";
					}
					ReportDocument.setIntProperty(el, "line number", lineNumber);
					ReportDocument.getProperty(el, "text").stringValue = AppContext.decimalFormat.format(bodu);
					ReportDocument.setIntProperty(el, "text align", 2);
					ReportDocument.setDoubleProperty(el, "left", 130.0);
					ReportDocument.setDoubleProperty(el, "width", 24.0);
					ReportDocument.getProperty(el, "shrink").intValue = 1;

					el = ReportDocument.addElement(line, 0, document.createLabel());
					castka += cena;
					if( lineNumber == 0 ) {
						ReportDocument.getProperty(el, "name").stringValue = "Kč";
					}
					ReportDocument.setIntProperty(el, "line number", lineNumber);
					ReportDocument.getProperty(el, "text").stringValue = AppContext.decimalFormat.format(cena);
					ReportDocument.setIntProperty(el, "text align", 2);
					ReportDocument.setDoubleProperty(el, "left", 155.0);
					ReportDocument.setDoubleProperty(el, "width", 24.0);
					ReportDocument.getProperty(el, "shrink").intValue = 1;

					// Nine zero-width separators, at 0, 20, 50, 70, 90, 110, 130, 155 and root
					// width - 1, draw the cell borders of this 5-unit row.
					el = ReportDocument.addElement(line, 0, document.createLine());
					ReportDocument.setDoubleProperty(el, "left", 0.0);
					ReportDocument.setDoubleProperty(el, "width", 0.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.setIntProperty(el, "background color", 0xffffff);
					ReportDocument.setIntProperty(el, "border color", 0);

					el = ReportDocument.addElement(line, 0, document.createLine());
					ReportDocument.setDoubleProperty(el, "left", 20.0);
					ReportDocument.setDoubleProperty(el, "width", 0.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.setIntProperty(el, "background color", 0xffffff);
					ReportDocument.setIntProperty(el, "border color", 0);

					el = ReportDocument.addElement(line, 0, document.createLine());
					ReportDocument.setDoubleProperty(el, "left", 50.0);
					ReportDocument.setDoubleProperty(el, "width", 0.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.setIntProperty(el, "background color", 0xffffff);
					ReportDocument.setIntProperty(el, "border color", 0);

					el = ReportDocument.addElement(line, 0, document.createLine());
					ReportDocument.setDoubleProperty(el, "left", 70.0);
					ReportDocument.setDoubleProperty(el, "width", 0.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.setIntProperty(el, "background color", 0xffffff);
					ReportDocument.setIntProperty(el, "border color", 0);

					el = ReportDocument.addElement(line, 0, document.createLine());
					ReportDocument.setDoubleProperty(el, "left", 90.0);
					ReportDocument.setDoubleProperty(el, "width", 0.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.setIntProperty(el, "background color", 0xffffff);
					ReportDocument.setIntProperty(el, "border color", 0);

					el = ReportDocument.addElement(line, 0, document.createLine());
					ReportDocument.setDoubleProperty(el, "left", 110.0);
					ReportDocument.setDoubleProperty(el, "width", 0.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.setIntProperty(el, "background color", 0xffffff);
					ReportDocument.setIntProperty(el, "border color", 0);

					el = ReportDocument.addElement(line, 0, document.createLine());
					ReportDocument.setDoubleProperty(el, "left", 130.0);
					ReportDocument.setDoubleProperty(el, "width", 0.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.setIntProperty(el, "background color", 0xffffff);
					ReportDocument.setIntProperty(el, "border color", 0);

					el = ReportDocument.addElement(line, 0, document.createLine());
					ReportDocument.setDoubleProperty(el, "left", 155.0);
					ReportDocument.setDoubleProperty(el, "width", 0.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.setIntProperty(el, "background color", 0xffffff);
					ReportDocument.setIntProperty(el, "border color", 0);

					el = ReportDocument.addElement(line, 0, document.createLine());
					ReportDocument.getProperty(el, "left").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
					ReportDocument.setDoubleProperty(el, "width", 0.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.setIntProperty(el, "background color", 0xffffff);
					ReportDocument.setIntProperty(el, "border color", 0);

					// count decides whether the vehicle gets a subtotal row. lineNumber numbers
					// every data and subtotal row across the whole document.
					count++;
	                lineNumber++;
	            }
	            // A vehicle without any printed code rows gets no subtotal, so empty vehicles
	            // leave no trace in the report.
	            if( count > 0 ) {
    				line = document.createSheet(document.getElementCount());
    				ReportDocument.getProperty(line, "shrink").intValue = 1;
    				ReportDocument.setIntProperty(line, "keep together", 1);

    				// A shaded band runs from x 50 to the right edge: a width of 180.1 - 51 =
    				// 129.1 ends at 179.1, matching the other right-edge lines.
    				el = ReportDocument.addElement(line, 0, document.createRectangle());
					ReportDocument.setDoubleProperty(el, "border width", 0.0);
					ReportDocument.setDoubleProperty(el, "left", 50.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.getProperty(el, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 51.0;
					ReportDocument.setIntProperty(el, "background color", 0xe0e0e0);
					ReportDocument.setIntProperty(el, "border color", 0xffffff);

    				el = ReportDocument.addElement(line, 0, document.createLine());
    				ReportDocument.setDoubleProperty(el, "top", 5.0);
    				ReportDocument.setDoubleProperty(el, "height", 0.0);
    				ReportDocument.getProperty(el, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
    				ReportDocument.setIntProperty(el, "background color", 0xffffff);
    				ReportDocument.setIntProperty(el, "border color", 0);

    				// Two blank 0.1-sized labels with visible set to 3 take the current line
    				// number. Together with the Celkem label, every label in the subtotal sheet
    				// carries that number.
    				el = ReportDocument.addElement(line, 0, document.createLabel());
    				ReportDocument.getProperty(el, "text").stringValue = " ";
    				ReportDocument.setIntProperty(el, "line number", lineNumber);
    				ReportDocument.setIntProperty(el, "visible", 3);
    				ReportDocument.setDoubleProperty(el, "height", 0.1);
    				ReportDocument.setDoubleProperty(el, "width", 0.1);

    				el = ReportDocument.addElement(line, 0, document.createLabel());
    				ReportDocument.getProperty(el, "text").stringValue = " ";
    				ReportDocument.setIntProperty(el, "line number", lineNumber);
    				ReportDocument.setIntProperty(el, "visible", 3);
    				ReportDocument.setDoubleProperty(el, "height", 0.1);
    				ReportDocument.setDoubleProperty(el, "width", 0.1);

    				el = ReportDocument.addElement(line, 0, document.createLabel());
    				ReportDocument.getProperty(el, "text").stringValue = "Celkem:";
    				ReportDocument.setIntProperty(el, "line number", lineNumber);
    				ReportDocument.setDoubleProperty(el, "left", 50.0);
    				ReportDocument.setDoubleProperty(el, "width", 20.0);
    				ReportDocument.getProperty(el, "shrink").intValue = 1;

    				el = ReportDocument.addElement(line, 0, document.createLabel());
    				ReportDocument.setIntProperty(el, "line number", lineNumber);
    				ReportDocument.getProperty(el, "text").stringValue = AppContext.integerFormat.format(pocetDokladu);
    				ReportDocument.setIntProperty(el, "text align", 2);
    				ReportDocument.setDoubleProperty(el, "left", 70.0);
    				ReportDocument.setDoubleProperty(el, "width", 19.0);
    				ReportDocument.getProperty(el, "shrink").intValue = 1;

    				el = ReportDocument.addElement(line, 0, document.createLabel());
    				ReportDocument.setIntProperty(el, "line number", lineNumber);
    				ReportDocument.getProperty(el, "text").stringValue = AppContext.integerFormat.format(pocetOsob);
    				ReportDocument.setIntProperty(el, "text align", 2);
    				ReportDocument.setDoubleProperty(el, "left", 90.0);
    				ReportDocument.setDoubleProperty(el, "width", 19.0);
    				ReportDocument.getProperty(el, "shrink").intValue = 1;

    				el = ReportDocument.addElement(line, 0, document.createLabel());
    				ReportDocument.setIntProperty(el, "line number", lineNumber);
    				ReportDocument.getProperty(el, "text").stringValue = AppContext.integerFormat.format(pacientskeKm);
    				ReportDocument.setIntProperty(el, "text align", 2);
    				ReportDocument.setDoubleProperty(el, "left", 110.0);
    				ReportDocument.setDoubleProperty(el, "width", 19.0);
    				ReportDocument.getProperty(el, "shrink").intValue = 1;

    				el = ReportDocument.addElement(line, 0, document.createLabel());
    				ReportDocument.setIntProperty(el, "line number", lineNumber);
    				ReportDocument.getProperty(el, "text").stringValue = AppContext.decimalFormat.format(pocetBodu);
    				ReportDocument.setIntProperty(el, "text align", 2);
    				ReportDocument.setDoubleProperty(el, "left", 130.0);
    				ReportDocument.setDoubleProperty(el, "width", 24.0);
    				ReportDocument.getProperty(el, "shrink").intValue = 1;

    				el = ReportDocument.addElement(line, 0, document.createLabel());
    				ReportDocument.setIntProperty(el, "line number", lineNumber);
    				ReportDocument.getProperty(el, "text").stringValue = AppContext.decimalFormat.format(castka);
    				ReportDocument.setIntProperty(el, "text align", 2);
    				ReportDocument.setDoubleProperty(el, "left", 155.0);
    				ReportDocument.setDoubleProperty(el, "width", 24.0);
    				ReportDocument.getProperty(el, "shrink").intValue = 1;

					el = ReportDocument.addElement(line, 0, document.createLine());
					ReportDocument.setDoubleProperty(el, "left", 0.0);
					ReportDocument.setDoubleProperty(el, "width", 0.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.setIntProperty(el, "background color", 0xffffff);
					ReportDocument.setIntProperty(el, "border color", 0);

					el = ReportDocument.addElement(line, 0, document.createLine());
					ReportDocument.setDoubleProperty(el, "left", 20.0);
					ReportDocument.setDoubleProperty(el, "width", 0.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.setIntProperty(el, "background color", 0xffffff);
					ReportDocument.setIntProperty(el, "border color", 0);

					el = ReportDocument.addElement(line, 0, document.createLine());
					ReportDocument.setDoubleProperty(el, "left", 50.0);
					ReportDocument.setDoubleProperty(el, "width", 0.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.setIntProperty(el, "background color", 0xffffff);
					ReportDocument.setIntProperty(el, "border color", 0);

					el = ReportDocument.addElement(line, 0, document.createLine());
					ReportDocument.setDoubleProperty(el, "left", 70.0);
					ReportDocument.setDoubleProperty(el, "width", 0.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.setIntProperty(el, "background color", 0xffffff);
					ReportDocument.setIntProperty(el, "border color", 0);

					el = ReportDocument.addElement(line, 0, document.createLine());
					ReportDocument.setDoubleProperty(el, "left", 90.0);
					ReportDocument.setDoubleProperty(el, "width", 0.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.setIntProperty(el, "background color", 0xffffff);
					ReportDocument.setIntProperty(el, "border color", 0);

					el = ReportDocument.addElement(line, 0, document.createLine());
					ReportDocument.setDoubleProperty(el, "left", 110.0);
					ReportDocument.setDoubleProperty(el, "width", 0.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.setIntProperty(el, "background color", 0xffffff);
					ReportDocument.setIntProperty(el, "border color", 0);

					el = ReportDocument.addElement(line, 0, document.createLine());
					ReportDocument.setDoubleProperty(el, "left", 130.0);
					ReportDocument.setDoubleProperty(el, "width", 0.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.setIntProperty(el, "background color", 0xffffff);
					ReportDocument.setIntProperty(el, "border color", 0);

					el = ReportDocument.addElement(line, 0, document.createLine());
					ReportDocument.setDoubleProperty(el, "left", 155.0);
					ReportDocument.setDoubleProperty(el, "width", 0.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.setIntProperty(el, "background color", 0xffffff);
					ReportDocument.setIntProperty(el, "border color", 0);

					el = ReportDocument.addElement(line, 0, document.createLine());
					ReportDocument.getProperty(el, "left").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
					ReportDocument.setDoubleProperty(el, "width", 0.0);
					ReportDocument.setDoubleProperty(el, "height", 5.0);
					ReportDocument.setIntProperty(el, "background color", 0xffffff);
					ReportDocument.setIntProperty(el, "border color", 0);

					// The subtotal row consumes a line number too, so the first row of the next
					// vehicle is numbered one past it.
					lineNumber++;
	            }
	        }

	        // footer of whole document
			line = document.createSheet(document.getElementCount());
			ReportDocument.getProperty(line, "shrink").intValue = 1;
			ReportDocument.setIntProperty(line, "keep together", 1);

    		el = ReportDocument.addElement(line, 0, document.createRectangle());
    		ReportDocument.setDoubleProperty(el, "left", 0.0);
    		ReportDocument.setDoubleProperty(el, "height", 5.0);
    		ReportDocument.getProperty(el, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
    		ReportDocument.setIntProperty(el, "background color", 0xe0e0e0);
    		ReportDocument.setIntProperty(el, "border color", 0xffffff);

    		el = ReportDocument.addElement(line, 0, document.createRectangle());
    		ReportDocument.setDoubleProperty(el, "border width", 0.4);
    		ReportDocument.setDoubleProperty(el, "height", 5.0);
    		ReportDocument.getProperty(el, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
    		ReportDocument.setIntProperty(el, "background color", -1);
    		ReportDocument.setIntProperty(el, "border color", 0);

    		el = ReportDocument.addElement(line, 0, document.createLabel());
    		ReportDocument.setIntProperty(el, "line number", lineNumber);
    		ReportDocument.getProperty(el, "text").stringValue = "Celkem";
    		ReportDocument.setDoubleProperty(el, "width", 50.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;
    		ReportDocument.getProperty(el, "font").items = boldFont;

    		el = ReportDocument.addElement(line, 0, document.createLabel());
    		ReportDocument.getProperty(el, "text").stringValue = " ";
    		ReportDocument.setIntProperty(el, "line number", lineNumber);
    		ReportDocument.setIntProperty(el, "visible", 3);
    		ReportDocument.setDoubleProperty(el, "height", 0.1);
    		ReportDocument.setDoubleProperty(el, "width", 0.1);

    		el = ReportDocument.addElement(line, 0, document.createLabel());
    		ReportDocument.getProperty(el, "text").stringValue = " ";
    		ReportDocument.setIntProperty(el, "line number", lineNumber);
    		ReportDocument.setIntProperty(el, "visible", 3);
    		ReportDocument.setDoubleProperty(el, "height", 0.1);
    		ReportDocument.setDoubleProperty(el, "width", 0.1);

    		el = ReportDocument.addElement(line, 0, document.createLabel());
    		ReportDocument.setIntProperty(el, "line number", lineNumber);
    		// This figure is the summed POCET column of the batch rows, not the sum of the
    		// per-code document counts printed above.
    		ReportDocument.getProperty(el, "text").stringValue = AppContext.integerFormat.format((int)(totalCount+0.5));
    		ReportDocument.setIntProperty(el, "text align", 2);
    		ReportDocument.setDoubleProperty(el, "left", 70.0);
    		ReportDocument.setDoubleProperty(el, "width", 19.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;

    		el = ReportDocument.addElement(line, 0, document.createLabel());
    		ReportDocument.setIntProperty(el, "line number", lineNumber);
    		ReportDocument.getProperty(el, "text").stringValue = AppContext.integerFormat.format((int)(totalPersons+0.5));
    		ReportDocument.setIntProperty(el, "text align", 2);
    		ReportDocument.setDoubleProperty(el, "left", 90.0);
    		ReportDocument.setDoubleProperty(el, "width", 19.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;

    		el = ReportDocument.addElement(line, 0, document.createLabel());
    		ReportDocument.setIntProperty(el, "line number", lineNumber);
    		ReportDocument.getProperty(el, "text").stringValue = AppContext.integerFormat.format((int)(totalKm+0.5));
    		ReportDocument.setIntProperty(el, "text align", 2);
    		ReportDocument.setDoubleProperty(el, "left", 110.0);
    		ReportDocument.setDoubleProperty(el, "width", 19.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;

    		el = ReportDocument.addElement(line, 0, document.createLabel());
    		ReportDocument.setIntProperty(el, "line number", lineNumber);
    		ReportDocument.getProperty(el, "text").stringValue = AppContext.decimalFormat.format(totalPoints);
    		ReportDocument.setIntProperty(el, "text align", 2);
    		ReportDocument.setDoubleProperty(el, "left", 130.0);
    		ReportDocument.setDoubleProperty(el, "width", 24.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;

    		el = ReportDocument.addElement(line, 0, document.createLabel());
    		ReportDocument.setIntProperty(el, "line number", lineNumber);
    		ReportDocument.getProperty(el, "text").stringValue = AppContext.decimalFormat.format(totalPrice);
    		ReportDocument.setIntProperty(el, "text align", 2);
    		ReportDocument.setDoubleProperty(el, "left", 155.0);
    		ReportDocument.setDoubleProperty(el, "width", 24.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;

			el = ReportDocument.addElement(line, 0, document.createLine());
			ReportDocument.setDoubleProperty(el, "top", 5.0);
			ReportDocument.setDoubleProperty(el, "height", 0.0);
			ReportDocument.getProperty(el, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
			ReportDocument.setIntProperty(el, "background color", 0xffffff);
			ReportDocument.setIntProperty(el, "border color", 0);

			el = ReportDocument.addElement(line, 0, document.createLine());
			ReportDocument.setDoubleProperty(el, "left", 0.0);
			ReportDocument.setDoubleProperty(el, "width", 0.0);
			ReportDocument.setDoubleProperty(el, "height", 5.0);
			ReportDocument.setIntProperty(el, "background color", 0xffffff);
			ReportDocument.setIntProperty(el, "border color", 0);

			el = ReportDocument.addElement(line, 0, document.createLine());
			ReportDocument.setDoubleProperty(el, "left", 50.0);
			ReportDocument.setDoubleProperty(el, "width", 0.0);
			ReportDocument.setDoubleProperty(el, "height", 5.0);
			ReportDocument.setIntProperty(el, "background color", 0xffffff);
			ReportDocument.setIntProperty(el, "border color", 0);

			el = ReportDocument.addElement(line, 0, document.createLine());
			ReportDocument.setDoubleProperty(el, "left", 70.0);
			ReportDocument.setDoubleProperty(el, "width", 0.0);
			ReportDocument.setDoubleProperty(el, "height", 5.0);
			ReportDocument.setIntProperty(el, "background color", 0xffffff);
			ReportDocument.setIntProperty(el, "border color", 0);

			el = ReportDocument.addElement(line, 0, document.createLine());
			ReportDocument.setDoubleProperty(el, "left", 90.0);
			ReportDocument.setDoubleProperty(el, "width", 0.0);
			ReportDocument.setDoubleProperty(el, "height", 5.0);
			ReportDocument.setIntProperty(el, "background color", 0xffffff);
			ReportDocument.setIntProperty(el, "border color", 0);

			el = ReportDocument.addElement(line, 0, document.createLine());
			ReportDocument.setDoubleProperty(el, "left", 110.0);
			ReportDocument.setDoubleProperty(el, "width", 0.0);
			ReportDocument.setDoubleProperty(el, "height", 5.0);
			ReportDocument.setIntProperty(el, "background color", 0xffffff);
			ReportDocument.setIntProperty(el, "border color", 0);

			el = ReportDocument.addElement(line, 0, document.createLine());
			ReportDocument.setDoubleProperty(el, "left", 130.0);
			ReportDocument.setDoubleProperty(el, "width", 0.0);
			ReportDocument.setDoubleProperty(el, "height", 5.0);
			ReportDocument.setIntProperty(el, "background color", 0xffffff);
			ReportDocument.setIntProperty(el, "border color", 0);

			el = ReportDocument.addElement(line, 0, document.createLine());
			ReportDocument.setDoubleProperty(el, "left", 155.0);
			ReportDocument.setDoubleProperty(el, "width", 0.0);
			ReportDocument.setDoubleProperty(el, "height", 5.0);
			ReportDocument.setIntProperty(el, "background color", 0xffffff);
			ReportDocument.setIntProperty(el, "border color", 0);

			el = ReportDocument.addElement(line, 0, document.createLine());
			ReportDocument.getProperty(el, "left").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
			ReportDocument.setDoubleProperty(el, "width", 0.0);
			ReportDocument.setDoubleProperty(el, "height", 5.0);
			ReportDocument.setIntProperty(el, "background color", 0xffffff);
			ReportDocument.setIntProperty(el, "border color", 0);

			//Demo watermark
            addDemoWatermark(document);

	        //additional header
	        sheet = document.createSheet(document.getElementCount());
	        ReportDocument.getProperty(sheet, "shrink").intValue = 1;
	        ReportDocument.getProperty(sheet, "type").intValue = 2;

            el = ReportDocument.addElement(sheet, 0, document.createLabel());
    		ReportDocument.getProperty(el, "text").stringValue = "Vytvořeno v programu " + AppInfo.getAppName() + " " + AppInfo.getVersion();
    		ReportDocument.setDoubleProperty(el, "top", 8.0);
    		ReportDocument.getProperty(el, "width").doubleValue = ReportDocument.getProperty(document.root, "width").doubleValue - 1.0;
    		ReportDocument.setIntProperty(el, "text align", 1);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;
    		ReportDocument.getProperty(el, "font").items = itFont;
    		ReportDocument.setIntProperty(el, "text color", 0x7F7F7F);

    		el = ReportDocument.addElement(sheet, 0, document.createLabel());
            // The timestamp shows day and month without leading zeros, the four-digit year, and
            // 24-hour time.
            SimpleDateFormat sf = new SimpleDateFormat("d.M.yyyy HH:mm");
            ReportDocument.getProperty(el, "text").stringValue = sf.format(new Date());
    		ReportDocument.setDoubleProperty(el, "top", 6.0);
    		ReportDocument.setDoubleProperty(el, "width", 50.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;
    		ReportDocument.getProperty(el, "font").items = smallFont;
    		ReportDocument.getProperty(el, "indentation").doubleValue = 0.0;

    		el = ReportDocument.addElement(sheet, 0, document.createTextField());
    		ReportDocument.getProperty(el, "data source").stringValue = "Stranka_PAGE/PAGES()";
    		ReportDocument.setDoubleProperty(el, "top", 6.0);
    		// The page field sits at left 180.1 - 51 = 129.1 with width 50, so its right-aligned
    		// text ends at 179.1 like the other rows.
    		ReportDocument.setDoubleProperty(el, "left", ReportDocument.getProperty(document.root, "width").doubleValue - 51.0);
    		ReportDocument.setDoubleProperty(el, "width", 50.0);
    		ReportDocument.getProperty(el, "shrink").intValue = 1;
    		ReportDocument.setIntProperty(el, "text align", 2);
    		ReportDocument.getProperty(el, "font").items = smallFont;
    		ReportDocument.getProperty(el, "indentation").doubleValue = 0.0;

	        document.root.setModified(false, true);
		}
		finally {
			AppSupport.disableShading();
		}
	}

	/**
	 * Only stores the parent shell and the start month. Data loading waits for show(), and the end
	 * fields keep their -1 defaults unless changed before building.
	 */
	public VehicleReport(org.eclipse.swt.widgets.Shell parent, int rok, int mesic) {
		parentShell = parent;
		year = rok;
		month = mesic;
	}

	/**
	 * shell is created by createDialog and disposed when the event loop in show() ends.
	 * insurerCombo and practiceCombo are read outside this class's shown methods.
	 */
	org.eclipse.swt.widgets.Shell shell = null;
	private org.eclipse.swt.widgets.Shell parentShell = null;
	private org.eclipse.swt.widgets.Button okButton, cancelButton;
	org.eclipse.swt.widgets.Combo insurerCombo;
	org.eclipse.swt.widgets.Combo practiceCombo;

	/**
	 * Must run after show() has filled practiceNames, since the ICP combo is populated from it
	 * here. It sets up the widgets and listeners but does not open the shell.
	 */
	private void createDialog() {
		try {
			AppSupport.enableShading();

			int tileTop, tileHeight, tileLeft, topPadding;
			topPadding = 10;
			tileHeight = AppContext.getRowHeight();
			org.eclipse.swt.widgets.Label label;

			if( parentShell == null )
				shell = new org.eclipse.swt.widgets.Shell(67680);
			else
				shell = new org.eclipse.swt.widgets.Shell(parentShell, 67680);
			shell.setSize(new org.eclipse.swt.graphics.Point(500, 180));
			if( parentShell != null ) {
				org.eclipse.swt.graphics.Rectangle r1 = parentShell.getBounds();
				org.eclipse.swt.graphics.Rectangle r2 = shell.getBounds();
				// The dialog is centred on the parent. A parent at x 100 with width 800 and a
				// 500-wide dialog gives x = 100 + 400 - 250 = 250.
				shell.setLocation(r1.x + r1.width/2 - r2.width/2, r1.y + r1.height/2 - r2.height/2);
			}
			shell.addTraverseListener(new TextInputKeyFilterE(this));
			org.eclipse.swt.graphics.Rectangle rect = shell.getClientArea();

			shell.setText("Výkaz vozidel");
		    tileTop = 15;
		    tileLeft = 15;
		    label = new org.eclipse.swt.widgets.Label(shell, 0);
		    label.setText("Pojišťovna:");
		    label.setBounds(new org.eclipse.swt.graphics.Rectangle(tileLeft, tileTop + 3, 99, tileHeight));
		    tileLeft += 100;

		    insurerCombo = new org.eclipse.swt.widgets.Combo(shell, 2060);
			insurerCombo.setBounds(new org.eclipse.swt.graphics.Rectangle(tileLeft, tileTop, rect.width - tileLeft - 15, tileHeight));
			// Index 0 is the "all" entry, so selecting it leaves no insurer-specific data key to
			// look up.
			insurerCombo.add("všechny");
			insurerCombo.select(0);
			//Načtení pojišťoven:
			try {
				String org = "2."+month+"."+(year);
			Statement st = Database.getConnection().createStatement();
			// The validity filter uses the 2nd of the start month, written like the description
			// queries, and is appended after the base query.
			ResultSet rs = st.executeQuery(Database.insurerQueryForDate(-1, -1)+" AND (PLATNOST_OD <= '"+org+"') AND ('"+org+"' <= PLATNOST_DO);");
			while( rs.next() ) {
				insurerCombo.add(rs.getString("ID")+"  "+rs.getString("NAZEV"));
				// The key is the item count after adding, which is the new item's index + 1. The
				// first insurer sits at index 1 under key "2", so a lookup by selection index must
				// add one.
				insurerCombo.setData(String.valueOf(insurerCombo.getItemCount()), rs.getString("ID"));
			}
			rs.close();
			st.close();

			}
			catch( Exception e ) {}
			tileTop += tileHeight + topPadding;
			tileLeft = 15;
			label = new org.eclipse.swt.widgets.Label(shell, 0);
		    label.setText("IČP:");
		    label.setBounds(new org.eclipse.swt.graphics.Rectangle(tileLeft, tileTop + 3, 99, tileHeight));
		    tileLeft += 100;


		    practiceCombo = new org.eclipse.swt.widgets.Combo(shell, 2060);
			practiceCombo.setBounds(new org.eclipse.swt.graphics.Rectangle(tileLeft, tileTop, rect.width - tileLeft - 15, tileHeight));
			practiceCombo.add("všechny");
			practiceCombo.select(0);
			// Codes are sorted as plain strings, so "10" comes before "9". Each item reads code,
			// two spaces, name.
			Object[] kod = practiceNames.keySet().toArray();
			Arrays.sort(kod);
			String v;
			for( int i=0; i < kod.length; i++ ) {
				v = (String)kod[i];
				practiceCombo.add(v+"  "+practiceNames.getProperty(v));
			}

			okButton = new org.eclipse.swt.widgets.Button(shell, 8);
			// Both buttons sit at y 110, 90 wide. OK ends 20 left of centre and Storno starts 20
			// right of it, leaving a 40-unit gap.
			okButton.setBounds(new org.eclipse.swt.graphics.Rectangle(rect.width/2 - 110, 110, 90, tileHeight));
			okButton.setText("&OK");
			org.eclipse.swt.graphics.Image img = GreenIcon.getImage();
			img.setBackground(okButton.getBackground());
			okButton.setImage(img);
			okButton.addSelectionListener(new SplitFieldsListener(this));

			cancelButton = new org.eclipse.swt.widgets.Button(shell, 264);
			cancelButton.setBounds(new org.eclipse.swt.graphics.Rectangle(rect.width/2 + 20, 110, 90, tileHeight));
			cancelButton.setText("&Storno");
			cancelButton.setToolTipText("zavřít okno");
			img = RedDotIcon.getImage();
			img.setBackground(cancelButton.getBackground());
			cancelButton.setImage(img);
			cancelButton.addSelectionListener(new SplitFieldsCloseListener(this));

		}
		finally {
			AppSupport.disableShading();
		}
	}

	/**
	 * Loads the register and ICP lists, shows the dialog and blocks until it is disposed. It then
	 * builds and previews the report if saveReport was set, and returns saveReport.
	 */
	public final int show() {
		String name, dn, sdn;
		try {
			Statement st = AppContext.connection.createStatement();
	        ResultSet rs = st.executeQuery("SELECT * FROM VOZIDLO;");
	        while( rs.next() ) {
	        	// Properties rejects null keys and values. A vehicle with a null plate or internal
	        	// number therefore throws, and the empty catch ends loading at that row.
	        	vehicleNumbers.put(rs.getString("SPZ"), rs.getString("INTERNI_CISLO"));
	        	vehicleData.put(rs.getString("SPZ"), new Properties());
	        }
	        rs.close();
	        st.close();
		}
		catch( Exception e ) {}
		// With "" already present, loadRecords finds an existing map for keys whose vehicle part
		// is empty and so never adds "" to vehicleNumbers.
		vehicleData.put("", new Properties());
		//Read values array
    	name = AppContext.getSetting("ICP_LIST");
    	if( name == null )
    		name = "";
    	dn = AppContext.getSetting("ICP_NAZVY_LIST");
    	if( dn == null )
    		dn = "";
    	sdn = AppContext.getSetting("ICP_ODBORNOSTI_LIST");
    	if( sdn == null )
    		sdn = "";
		int pos;
		String code, val1, val2;
		while( name.length() > 0 ) {
			pos = name.indexOf("|");
			if( pos < 0 ) {
				code = name;
				name = "";
			}
			else {
				code = name.substring(0, pos);
				name = name.substring(pos+1);
			}
			pos = dn.indexOf("|");
			if( pos < 0 ) {
				val1 = dn;
				dn = "";
			}
			else {
				val1 = dn.substring(0, pos);
				dn = dn.substring(pos+1);
			}
			pos = sdn.indexOf("|");
			if( pos < 0 ) {
				val2 = sdn;
				sdn = "";
			}
			else {
				val2 = sdn.substring(0, pos);
				sdn = sdn.substring(pos+1);
			}
			practiceNames.put(code,  val1);
			practiceSpecialties.put(code,  val2);
		}

		createDialog();
	    shell.setImage(BlueSpeechIcon.getImage());
	    shell.open();
	    org.eclipse.swt.widgets.Display display;
	    // The loop runs until one of the dialog's listeners disposes the shell. Exceptions from
	    // dispatching or sleeping are swallowed so the loop keeps running, and the thread sleeps
	    // only when no event was handled.
	    while( !shell.isDisposed() ) {
	    	boolean b = true;
	    	display = org.eclipse.swt.widgets.Display.getDefault();
		    try {
				b = display.readAndDispatch();
			} catch (Exception e) {}
			if( !b ) {
				try {
					display.sleep();
				} catch (Exception e) {}
			}
	    }
	    shell.dispose();

		// Building happens only after the dialog is gone. An exception from the database, from
		// parsing the insurer id or from layout is caught below and shown to the user.
		if( saveReport != 0 ) {
			try {
				buildReport(insurerName);

				// The file name is "VykazVozidel_" plus the two-digit month and year. Start 3/2024
				// with end 5/2024 gives "VykazVozidel_0324-0524". An end equal to the start, or
				// both end fields at -1, adds no suffix.
				String fileName = "VykazVozidel_";
				int rok = year % 100;
				String srok = String.valueOf(rok);
				String sm = String.valueOf(month);
				if( srok.length() < 2 ) srok = "0" + srok;
				if( sm.length() < 2 ) sm = "0" + sm;
				fileName += sm + srok;
				if( (endYear != -1 || endMonth != -1) && (endYear != year || endMonth != month) ) {
					rok = endYear % 100;
					srok = String.valueOf(rok);
					sm = String.valueOf(endMonth);
					if( srok.length() < 2 ) srok = "0" + srok;
					if( sm.length() < 2 ) sm = "0" + sm;
					fileName += "-" + sm + srok;
				}

				// Insurer and ICP values are appended only when StringUtils.isEmpty2 rejects them,
				// each behind its own underscore.
				if( !StringUtils.isEmpty2(insurerName) )
					fileName += "_" + insurerName;
				if( !StringUtils.isEmpty2(icpCode) )
					fileName += "_" + icpCode;

				// The preview asks for an orientation and sets printSelectionOnly before it opens.
				PrintPreview pp = new PrintPreview(document, fileName);
				pp.promptOrientation = true;
				pp.printSelectionOnly = true;
				pp.open();

			}
			catch( Exception e ) {
				// After the error dialog, a message containing the protocol text reopens the
				// builder's dialog. A null message or a builder that was never created throws
				// inside the inner try and is ignored.
				AppContext.showError(e, parentShell, "Výkaz vozidel");
				try {
					if( e.getMessage().contains("Opravte všechny chyby v protokolu") )
						reportBuilder.runDialogWithTitle();
				}
				catch( Exception e2 ) {}
			}
		}
		// The value the dialog listeners left in saveReport is returned whether or not building
		// succeeded.
		return saveReport;
	}
}
