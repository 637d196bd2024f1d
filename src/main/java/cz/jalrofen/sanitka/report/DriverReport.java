/*
 * Asks the user to pick an insurer and an ICP in a modal SWT dialog, then builds and previews a
 * printable report of one month's newest batch, broken down by driver and by code, with per-driver
 * subtotals and a grand total. openDialog drives everything: it loads the ICP lists from settings
 * and runs its own event loop until the dialog is disposed. Only if printFlag is then nonzero does
 * it call buildReport and hand the result to PrintPreview. buildReport loads code and service
 * descriptions for the month range and runs AmbulantReportBuilder as a dry run inside a
 * transaction that is always rolled back; inside that transaction it calls accumulateDavka to fill
 * codeData and the running totals, which the layout code then turns into sheets. Nothing here
 * resets the totals, codeData or icpCodes, so a second buildReport on the same instance would add
 * to the first run's sums.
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

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * All state lives in instance fields: the dialog widgets, the period, the user's selection and the
 * accumulated sums. The listener objects created in openDialog receive this instance, and the
 * package-visible fields insurer, insurerName, companyIcp, printFlag and the two combos are the
 * ones open to them.
 */
public final class DriverReport {

    /**
     * report is replaced on every buildReport call, and openDialog passes it to the preview.
     * codeData maps a driver id to a Properties holding five inner Properties under DOKLADU_NAKOD,
     * POCET_NAKOD, KM_NAKOD, BODU_NAKOD and CENA_NAKOD; each inner map goes from a code to its
     * Double sum.
     */
    ReportDocument report = null;
    // per-driver sums keyed by driver id
    private Properties codeData = new Properties();
    
    /**
     * Grand totals for the last line of the report. accumulateDavka adds to all but totalPersons
     * straight from the batch rows' POCET, KM, BODU and CENA columns. totalPersons is summed
     * during layout from the person counts shown on the code rows, so it follows the same rule
     * that shows 0 for code 69 and for codes longer than two characters.
     */
    private double totalCount = 0.0;
    private double totalPersons = 0.0;
    private double totalKm = 0.0;
    private double totalPoints = 0.0;
    private double totalPrice = 0.0;
    
    /**
     * Created in buildReport and kept so that openDialog's error handler can call
     * runDialogWithTitle on it. It stays null if the first buildReport fails before reaching the
     * constructor.
     */
    private AmbulantReportBuilder builder = null;

    private boolean ready = false;
    private boolean internal = false;
    
    /**
     * Selection and result fields, starting empty or zero. An empty insurer leaves internal false
     * and passes an empty insurerId to the builder; an empty companyIcp adds no extraFilter and no
     * header line. printFlag must be nonzero after the dialog closes for a report to be built.
     */
    String insurer = "";
    String insurerName = "";
    String companyIcp = "";
    int printFlag = 0;

    /**
     * The dialog shell and its widgets are created fresh in each openDialog call; dialog is
     * disposed once the event loop ends.
     */
    private Shell parentShell = null;
    Shell dialog = null;
    private Button okButton;
    private Button cancelButton;
    Combo icpCombo;
    Combo nameCombo;
    /**
     * Report period. buildReport steps year and month forward while walking the range and restores
     * them before anything else reads them. toYear and toMonth end the range; left at -1, the
     * description loop runs only for the start month.
     */
    private int year;
    private int month;
    private int toYear = -1;
    private int toMonth = -1;

    /**
     * icpCodes maps each driver id to the text shown in the second column. openDialog seeds it
     * from AppContext.defaults, and accumulateDavka adds an empty entry for any driver seen in a
     * batch but not yet present. Every key becomes a driver group in the report. codeNames and
     * serviceNames collect descriptions and pausal flags for each code over the months of the
     * range.
     */
    Properties icpCodes = new Properties();
    private Properties codeNames = new Properties();
    private Properties serviceNames = new Properties();
    
    /**
     * Filled by openDialog from the parallel ICP settings lists; icpNames also supplies the
     * entries of nameCombo.
     */
    private Properties icpNames = new Properties();
    private Properties icpSpecialties = new Properties();
    
    // Adds the latest batch of the period to the totals and to the per-driver, per-code sums.
    private void accumulateDavka() throws SQLException {
    	// Rows come with the highest batch number first, so the first row fixes number and the
    	// loop stops at the first row with a different CISLO. With CISLO values 7, 7, 6, the two
    	// rows of 7 are added and the row of 6 is never read. An empty result leaves every total
    	// and codeData unchanged. Any SQLException propagates to buildReport, which is still
    	// inside the builder's open transaction at that point.
    	Statement statement = AppContext.connection.createStatement();
        ResultSet result;
        result = statement.executeQuery("SELECT * FROM DAVKA WHERE (TYP >= 0) AND (OBDOBI_ROK=" + year + ") AND (OBDOBI_MESIC=" + month + ") ORDER BY CISLO DESC;");
        int number = -1;
        while (result.next()) {
        	if (number < 0) {
        	    number = result.getInt("CISLO");
        	}
            if (number != result.getInt("CISLO")) {
                 break;
            } 
        	// These batch-level sums feed the grand total line directly, apart from the per-driver
        	// breakdown below.
        	totalCount += result.getDouble("POCET");
        	totalKm += result.getDouble("KM");
        	totalPoints += result.getDouble("BODU");
        	totalPrice += result.getDouble("CENA");
        	
            // Each NARIDICE column is split by StringUtils.parseProperties, with '|' between
            // entries and '=' between key and value. The loop below looks up one key in all five
            // maps, so a given key addresses the same driver and code in every map.
            Properties docCounts = StringUtils.parseProperties(result.getString("DOKLADU_NARIDICE"), "|", "=");
            Properties counts = StringUtils.parseProperties(result.getString("POCET_NARIDICE"), "|", "=");
            Properties kms = StringUtils.parseProperties(result.getString("KM_NARIDICE"), "|", "=");
            Properties pointsObj = StringUtils.parseProperties(result.getString("BODU_NARIDICE"), "|", "=");
            Properties prices = StringUtils.parseProperties(result.getString("CENA_NARIDICE"), "|", "=");
            
            // Only the keys of the price map are walked. A key present in the other maps but
            // absent here is never added, while a key missing from one of the other maps just
            // leaves that sum unchanged.
            Object[] objs = prices.keySet().toArray();
            String key;
            for (int i = 0; i < objs.length; i++) {
                key = (String) objs[i];
                // keys have the form driver\code
                int sl = key.indexOf('\\');
                String lecba = (sl >= 0) ? key.substring(0, sl) : key;
                String ijip = (sl >= 0) ? key.substring(sl + 1) : "";
                // The first time a driver is seen, its map is created. If the driver has no
                // display text yet, it also gets an empty entry in icpCodes, so the layout loop,
                // which walks icpCodes, still lists it.
                Properties data = (Properties) codeData.get(lecba);
                if (data == null) {
                	if (icpCodes.containsKey(lecba) == false) {
                		icpCodes.put(lecba, "");
                	}
                    codeData.put(lecba, data = new Properties());
                }
                // Each of the five per-code maps is fetched, or created if absent, and written
                // back by the put calls further down. Those puts are the only thing that stores a
                // freshly created map, so without them a driver's first amounts would be lost.
                Properties p = (Properties) data.get("DOKLADU_NAKOD");
                if (p == null) {
                    p = new Properties();
                }
                Properties c = (Properties) data.get("POCET_NAKOD");
                if (c == null) {
                    c = new Properties();
                }
                Properties k = (Properties) data.get("KM_NAKOD");
                if (k == null) {
                    k = new Properties();
                }
                Properties pts = (Properties) data.get("BODU_NAKOD");
                if (pts == null) {
                    pts = new Properties();
                }
                Properties pc = (Properties) data.get("CENA_NAKOD");
                if (pc == null) {
                    pc = new Properties();
                }
                String amount;
                // Each value found is parsed with Double.parseDouble and handed to
                // AmbulantReportBuilder.addAmount, with the code part as key. A malformed amount
                // throws NumberFormatException, which ends the method and reaches buildReport.
                if ((amount = docCounts.getProperty(key)) != null) {
                    AmbulantReportBuilder.addAmount(p, ijip, Double.parseDouble(amount));
                }
                if ((amount = counts.getProperty(key)) != null) {
                    AmbulantReportBuilder.addAmount(c, ijip, Double.parseDouble(amount));
                }
                if ((amount = kms.getProperty(key)) != null) {
                    AmbulantReportBuilder.addAmount(k, ijip, Double.parseDouble(amount));
                }
                if ((amount = pointsObj.getProperty(key)) != null) {
                    AmbulantReportBuilder.addAmount(pts, ijip, Double.parseDouble(amount));
                }
                if ((amount = prices.getProperty(key)) != null) {
                    AmbulantReportBuilder.addAmount(pc, ijip, Double.parseDouble(amount));
                }
                data.put("DOKLADU_NAKOD", p);
                data.put("POCET_NAKOD", c);
                data.put("KM_NAKOD", k);
                data.put("BODU_NAKOD", pts);
                data.put("CENA_NAKOD", pc);
            }        
        }
        result.close();
        statement.close();				
	}
    
    /**
     * Adds a watermark sheet only in demo mode and otherwise does nothing. The sheet is appended
     * at the current end of the document and holds a single DEMO label that spans the root width
     * less 1 and is 90 high. buildReport calls it after the grand total sheet and before the
     * footer sheet.
     */
    private static void addDemoWatermark(ReportDocument doc) {
        if (!AppContext.isDemo()) {
            return;
        }
        ItemTree sheet = doc.createSheet(doc.getElementCount());
        sheet.getItem("shrink").intValue = 1;
        // The label's font list is replaced with a one-element FontData array: Times New Roman, 99
        // points, bold style.
        org.eclipse.swt.graphics.FontData[] fontRef = new org.eclipse.swt.graphics.FontData[1];
        fontRef[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 99, 1);
        ItemTree item = ReportDocument.addElement(sheet, 0, doc.createLabel());
        item.getItem("text").stringValue = "DEMO";
        ItemTree root = doc.root;
        ReportDocument.setDoubleProperty(item, "width", root.getItem("width").doubleValue - 1);
        ReportDocument.setDoubleProperty(item, "height", 90);
        ReportDocument.setIntProperty(item, "text align", 1);
        ReportDocument.setIntProperty(item, "text color", 0xff7f7f);
        item.getItem("font").items = fontRef;
    }
    
    /**
     * Stores only the parent shell and the start period; nothing is loaded until openDialog runs.
     * With a null parent, openDialog creates a top-level shell centred on the display instead of
     * on the parent.
     */
    public DriverReport(Shell parent, int year, int month) {
        this.parentShell = parent;
        this.year = year;
        this.month = month;
    }
    
    /**
     * Rebuilds report for the given insurer id and the stored period, in three phases:
     * descriptions for every month of the range; a dry-run reload of AmbulantReportBuilder
     * together with accumulateDavka; and the layout of the header, per-driver rows, subtotals,
     * grand total, optional watermark and footer. Shading is enabled for the whole method and
     * disabled in the outer finally block, also when an SQLException, or a NumberFormatException
     * from a non-numeric icp, ends the method early.
     */
    private void buildReport(String icp) throws SQLException {
    	report = new ReportDocument();
        String ret;
        try {
            AppSupport.enableShading();
        	// The document path gets the same text as the title label and the dialog caption.
        	report.setPath("Výkaz řidičů podle ZP a kódů");        	 

        	// A null insurer is treated like an empty one. Only a non-empty id is parsed with
        	// Integer.parseInt to decide whether internal codes apply; otherwise internal keeps
        	// its previous value.
        	if (icp == null) { 
            	icp = "";
            }
            if (icp.length() > 0) {
                internal = AppContext.isInternalInsurer(Integer.parseInt(icp));
            }

            // The loop below steps the period fields themselves, so their start values are saved
            // here and restored after it. The builder, accumulateDavka and the header period label
            // all depend on that restore; without it they would use the month after the end of the
            // range.
            int year0 = year;
            int month0 = month;
            
            codeNames.clear();
            serviceNames.clear();
            
            // load code and service descriptions for every month up to the end of the range
            do {
                // Each month is queried with the text 2.<month>.<year>, placed as a quoted literal
                // against PLATNOST_OD and PLATNOST_DO. An exception here only skips the rest of
                // that month; the loop then moves on to the next month.
                try {
                    ret = "2." + month + "." + year;
                    ResultSet result;
                    Statement statement = AppContext.connection.createStatement();
                    result = statement.executeQuery(
                    	    "SELECT * FROM KOD_VYKONU WHERE ((PLATNOST_OD <= '" + ret + "') AND ('" + ret + "' <= PLATNOST_DO)) ORDER BY JEPAUSAL, VZDALENOST_DO;");
                    while (result.next()) {
                        // Codes whose INTERNI flag differs from internal are skipped, so the
                        // insurer chosen above decides which code set is described. A later month
                        // overwrites an earlier entry with the same ID, and each ID also gets an
                        // ID_JEPAUSAL entry holding its flag as an Integer.
                        boolean in = result.getInt("INTERNI") != 0;
                        if (in != internal) {
                            continue;
                        }
                        String id = result.getString("ID"); 
                        int jepausal = result.getInt("JEPAUSAL");
                        codeNames.put(id, result.getString("POPIS"));
                        codeNames.put(id + "_JEPAUSAL", new Integer(jepausal));
                    }
                    result.close();
                    statement.close();
                    
                    statement = AppContext.connection.createStatement();
                    result = statement.executeQuery(
                    	    "SELECT * FROM ZDRAVOTNI_VYKON WHERE ((PLATNOST_OD <= '" + ret + "') AND ('" + ret +
                    	    "' <= PLATNOST_DO)) ORDER BY JEPAUSAL, BODU;");
                    // Services are not filtered by INTERNI; they are stored the same way as codes,
                    // in a separate map.
                    while (result.next()) {
                        String id = result.getString("ID");
                        int jepausal = result.getInt("JEPAUSAL");
                        serviceNames.put(id, result.getString("POPIS"));
                        serviceNames.put(id + "_JEPAUSAL", new Integer(jepausal));
                    }
                    result.close();
                    statement.close();
                }
                catch (Exception e) {
                }
                // Worked range: starting at month 11 of year Y, with toYear Y+1 and toMonth 2, the
                // loop loads months 11, 12, 1 and 2. Month 3 of Y+1 then fails the first test and
                // ends the loop. With toYear left at -1, the body runs once and the year <= toYear
                // test stops it.
                month++;
                if (month > 12) {
                    month = 1;
                    year++;
                }
            }
            while (!((year == toYear) && (month > toMonth)) && (year <= toYear));
                   
            year = year0;
            month = month0;
           
            builder = new AmbulantReportBuilder(AppContext.mainShell, null, year, month, 1999);
            
            try {
                // Autocommit is switched off so that whatever reload writes stays in one
                // transaction. accumulateDavka then reads DAVKA through the same connection before
                // the rollback in finally, so it sees that uncommitted state, and the rollback
                // discards it afterwards.
                AppContext.connection.setAutoCommit(false);  
            	// The builder covers the range from the restored start month to toYear/toMonth and
            	// uses the same internal decision as the description loop. It receives the insurer
            	// id even when that id is empty, while companyIcp adds an ICP_FIRMY condition only
            	// when non-empty.
            	builder.endYear = toYear;
                builder.endMonth = toMonth;
            	builder.useAltCode = true;
            	builder.includeInternal = internal;
            	builder.dryRun = true;
            	builder.prefixWithCode = true;
            	builder.insurerId =  icp;
            	if (!companyIcp.isEmpty()) {
            		builder.extraFilter = "(ICP_FIRMY = '" + companyIcp + "')";
            	}
            	
            	builder.reload();
                accumulateDavka();
            }	        
            finally {
                // the builder's changes are only needed for this report
                try {
                	// Rollback and the autocommit restore each have their own try, so a failure of
                	// the first does not skip the second. Both failures are ignored, so an
                	// exception already thrown from the try block still propagates unchanged.
                	AppContext.connection.rollback();
                }
                catch (Exception e) {	                    
                }
                try {
                	AppContext.connection.setAutoCommit(true);	                    
                }
                catch (Exception e) {	                    
                }
            }

            // Five one-element font lists: fontData is 11 pt regular and serves as the default
            // font; fontData1 is 11 pt bold for emphasised values; fontData2 is 9 pt italic for
            // the footer credit; fontData3 is 13 pt bold for the title; fontData4 is 9 pt regular
            // for the footer time and page field.
            org.eclipse.swt.graphics.FontData[] fontData = new org.eclipse.swt.graphics.FontData[1];
            org.eclipse.swt.graphics.FontData[] fontData1 = new org.eclipse.swt.graphics.FontData[1];
            org.eclipse.swt.graphics.FontData[] fontData2 = new org.eclipse.swt.graphics.FontData[1];
            org.eclipse.swt.graphics.FontData[] fontData3 = new org.eclipse.swt.graphics.FontData[1];
            org.eclipse.swt.graphics.FontData[] fontData4 = new org.eclipse.swt.graphics.FontData[1];
            fontData[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 0);
            fontData1[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 1);
            fontData2[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 2);
            fontData3[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 13, 1);
            fontData4[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 0);
            
            // Root page settings. unit 0 selects the first entry of the mm;0.1 mm;inch list, so
            // all coordinates below are millimetres.
            report.root = new ItemTree();
            ReportDocument.setStringProperty(report.root, "class", "Form");
            ReportDocument.getProperty(report.root, "class").hide(false);
            ReportDocument.setDateProperty(report.root, "created", Calendar.getInstance().getTime());
            ReportDocument.getProperty(report.root, "created").hide(false);
            ReportDocument.setStringProperty(report.root, "description", "");
            ReportDocument.getProperty(report.root, "description").hide(false);
            ReportDocument.setStringProperty(report.root, "category", "");
            ReportDocument.getProperty(report.root, "category").hide(false);
            ReportDocument.setIntProperty(report.root, "unit", 0);
            ReportDocument.getProperty(report.root, "unit").type = 6;
            ReportDocument.getProperty(report.root, "unit").setAttribute("COMBOTEXTS", "mm;0.1 mm;inch");
            ReportDocument.getProperty(report.root, "unit").setAttribute("LOCALIZE", "1");
            // The width of 180.1 plus two margins of 14.9 gives 209.9. Full-width items read this
            // width back and subtract 1, giving 179.1, so changing the root width moves them all.
            ReportDocument.setDoubleProperty(report.root, "width", 180.1);
            ReportDocument.getProperty(report.root, "width").type = 7;
            ReportDocument.setDoubleProperty(report.root, "margin left", 14.9);
            ReportDocument.getProperty(report.root, "margin left").type = 7;
            ReportDocument.setDoubleProperty(report.root, "margin top", 15);
            ReportDocument.getProperty(report.root, "margin top").type = 7;
            ReportDocument.setDoubleProperty(report.root, "margin right", 14.9);
            ReportDocument.getProperty(report.root, "margin right").type = 7;
            ReportDocument.setDoubleProperty(report.root, "margin bottom", 7);
            ReportDocument.getProperty(report.root, "margin bottom").type = 7;
            ReportDocument.setIntProperty(report.root, "fit width", 0);
            ReportDocument.getProperty(report.root, "fit width").type = 6;
            ReportDocument.getProperty(report.root, "fit width").setAttribute("COMBOTEXTS", "no;yes");
            ReportDocument.getProperty(report.root, "fit width").setAttribute("LOCALIZE", "1");
            ReportDocument.setIntProperty(report.root, "design mode color", 0xdba5a2);
            ReportDocument.getProperty(report.root, "design mode color").type = 5;
            ReportDocument.setIntProperty(report.root, "enter mode color", 0x91b8c4);
            ReportDocument.getProperty(report.root, "enter mode color").type = 5;
            ReportDocument.setIntProperty(report.root, "enter border color", 0x0000ff);
            ReportDocument.getProperty(report.root, "enter border color").type = 5;
            ReportDocument.setIntProperty(report.root, "enter background color", 0xffff00);
            ReportDocument.getProperty(report.root, "enter background color").type = 5;
            // Orientation 1 selects the second entry of ;portrait;landscape, because the empty
            // first entry is index 0.
            ReportDocument.setIntProperty(report.root, "print orientation", 1);
            ReportDocument.getProperty(report.root, "print orientation").type = 6;
            ReportDocument.getProperty(report.root, "print orientation").setAttribute("COMBOTEXTS", ";portrait;landscape");
            ReportDocument.getProperty(report.root, "print orientation").setAttribute("LOCALIZE", "1");
            ReportDocument.setIntProperty(report.root, "default color", 0x000000);
            ReportDocument.getProperty(report.root, "default color").type = 5;
            ReportDocument.setIntProperty(report.root, "default font", 0);
            ReportDocument.getProperty(report.root, "default font").type = 9;
            ReportDocument.getProperty(report.root, "default font").items = fontData;
            ReportDocument.setIntProperty(report.root, "compression", 0);
            ReportDocument.getProperty(report.root, "compression").type = 6;
            ReportDocument.getProperty(report.root, "compression").setAttribute("COMBOTEXTS", ";zip");
            ReportDocument.setDoubleProperty(report.root, "shift right", 0);
            ReportDocument.setDoubleProperty(report.root, "shift down", 0);
            ItemTree item;
            ItemTree item2;
            
            // Sheet 1 is the page header: a rounded grey box 10 high across the page, holding the
            // FIRMA setting, the period and the ICO and ICZ settings. Below the box come the
            // title, the optional insurer and ICP line, and the column header row.
            item = report.createSheet(1);
            ReportDocument.getProperty(item, "shrink").intValue = 1;
            ReportDocument.getProperty(item, "type").intValue = 0;
            item2 = report.addElement(item, 0, report.createRectangle());
            ReportDocument.setDoubleProperty(item2, "height", 10);
            ReportDocument.getProperty(item2, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1;
            ReportDocument.setIntProperty(item2, "background color", 0xf0f0f0);
            ReportDocument.setIntProperty(item2, "border color", 0x000000);
            ReportDocument.setDoubleProperty(item2, "arc width", 5);
            ReportDocument.setDoubleProperty(item2, "arc height", 5);
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.getProperty(item2, "text").stringValue = AppContext.getSetting("FIRMA");
            ReportDocument.getProperty(item2, "font").items = fontData1;
            ReportDocument.setDoubleProperty(item2, "width", 140);
            ReportDocument.setDoubleProperty(item2, "left", 2);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            item2 = report.addElement(item, 0, report.createLabel());
            // The period text is MM/YY with both parts zero-padded, so month 3 of a year ending in
            // 07 gives 03/07. year % 100 keeps only the last two digits.
            String period = String.valueOf(year % 100);
            String month_ = String.valueOf(month);
            if (period.length() < 2) {
            	period = "0" + period;
            }
            if (month_.length() < 2) {
            	month_ = "0" + month_;
            }
            period = month_ + "/" + period;
            ReportDocument.getProperty(item2, "text").stringValue = "Období:";
            ReportDocument.setDoubleProperty(item2, "top", 5);
            ReportDocument.setDoubleProperty(item2, "left", 2);
            ReportDocument.setDoubleProperty(item2, "width", 15);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.getProperty(item2, "text").stringValue = period;
            ReportDocument.setDoubleProperty(item2, "top", 5);
            ReportDocument.setDoubleProperty(item2, "left", 17);
            ReportDocument.setDoubleProperty(item2, "width", 30);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            ReportDocument.getProperty(item2, "font").items = fontData1;
            ReportDocument.setDoubleProperty(item2, "indentation", 0);
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.getProperty(item2, "text").stringValue = "IČO:";
            ReportDocument.setIntProperty(item2, "text align", 2);
            ReportDocument.setDoubleProperty(item2, "left", 140);
            ReportDocument.setDoubleProperty(item2, "width", 10);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.getProperty(item2, "text").stringValue = AppContext.getSetting("ICO");
            ReportDocument.setDoubleProperty(item2, "left", 150);
            ReportDocument.setDoubleProperty(item2, "width", 30);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            ReportDocument.getProperty(item2, "font").items = fontData1;
            ReportDocument.setDoubleProperty(item2, "indentation", 0);
            
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.getProperty(item2, "text").stringValue = "IČZ:";
            ReportDocument.setIntProperty(item2, "text align", 2);
            ReportDocument.setDoubleProperty(item2, "top", 5);
            ReportDocument.setDoubleProperty(item2, "left", 140);
            ReportDocument.setDoubleProperty(item2, "width", 10);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.getProperty(item2, "text").stringValue = AppContext.getSetting("ICZ");
            ReportDocument.setDoubleProperty(item2, "top", 5);
            ReportDocument.setDoubleProperty(item2, "left", 150);
            ReportDocument.setDoubleProperty(item2, "width", 30);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            ReportDocument.getProperty(item2, "font").items = fontData1;
            ReportDocument.setDoubleProperty(item2, "indentation", 0);
            
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.getProperty(item2, "text").stringValue = "Výkaz řidičů podle ZP a kódů";
            ReportDocument.setIntProperty(item2, "text align", 1);
            ReportDocument.setDoubleProperty(item2, "top", 3);
            ReportDocument.setDoubleProperty(item2, "height", 7);
            ReportDocument.setDoubleProperty(item2, "width", ReportDocument.getProperty(report.root, "width").doubleValue - 1);
            ReportDocument.getProperty(item2, "font").items = fontData3;
            // top shifts the column header down by 5 whenever an insurer or ICP line is printed at
            // 13, so the header lines sit at 19 and 24 instead of 14 and 19. Both lines share that
            // one offset, so printing both still moves the header by only 5.
            double top = 0;
            if (insurer == null) {
            	insurer = "";
            }
            if (companyIcp == null) {
            	companyIcp = "";
            }
            if (!insurer.isEmpty()) {
                top = 5;
                item2 = report.addElement(item, 0, report.createLabel());
                // The insurer line starts at x -1 and the ICP line is right-aligned at the same
                // top. With both set, they share one row, one at each side.
                ReportDocument.getProperty(item2, "text").stringValue = "Pojišťovna:  " + insurer + " " + insurerName;
                ReportDocument.setDoubleProperty(item2, "top", 13);
                ReportDocument.setDoubleProperty(item2, "left", -1);
                ReportDocument.getProperty(item2, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1;
                ReportDocument.getProperty(item2, "shrink").intValue = 1;
            }
            if (!companyIcp.isEmpty()) {
                top = 5;
                item2 = report.addElement(item, 0, report.createLabel());
                ReportDocument.getProperty(item2, "text").stringValue = "IČP: " + companyIcp;
                ReportDocument.setIntProperty(item2, "text align", 2);
                ReportDocument.setDoubleProperty(item2, "top", 13);
                ReportDocument.setDoubleProperty(item2, "left", 0);
                ReportDocument.getProperty(item2, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue;
                ReportDocument.getProperty(item2, "shrink").intValue = 1;
            }
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.setDoubleProperty(item2, "top", 14 + top);
            ReportDocument.setDoubleProperty(item2, "height", 0);
            ReportDocument.getProperty(item2, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1;
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.setDoubleProperty(item2, "top", 14 + top + 5);
            ReportDocument.setDoubleProperty(item2, "height", 0);
            ReportDocument.getProperty(item2, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1;
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);            
            item2 = report.addElement(item, 0, report.createLabel());
            // Only the first letter is upper-cased, using AppContext.locale, and then joined to
            // the rest of the word.
            ReportDocument.getProperty(item2, "text").stringValue = "ř".toUpperCase(AppContext.locale) + "idič:";
            ReportDocument.setDoubleProperty(item2, "top", 14 + top);
            ReportDocument.setDoubleProperty(item2, "width", 40);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.getProperty(item2, "text").stringValue = "kód";
            ReportDocument.setIntProperty(item2, "text align", 1);
            ReportDocument.setDoubleProperty(item2, "top", 14 + top);
            ReportDocument.setDoubleProperty(item2, "left", 50);
            ReportDocument.setDoubleProperty(item2, "width", 20);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.getProperty(item2, "text").stringValue = "dokladů";
            ReportDocument.setIntProperty(item2, "text align", 1);
            ReportDocument.setDoubleProperty(item2, "top", 14 + top);
            ReportDocument.setDoubleProperty(item2, "left", 70);
            ReportDocument.setDoubleProperty(item2, "width", 20);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.getProperty(item2, "text").stringValue = "osob";
            ReportDocument.setIntProperty(item2, "text align", 1);
            ReportDocument.setDoubleProperty(item2, "top", 14 + top);
            ReportDocument.setDoubleProperty(item2, "left", 90);
            ReportDocument.setDoubleProperty(item2, "width", 20);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.getProperty(item2, "text").stringValue = "pac. km";
            ReportDocument.setIntProperty(item2, "text align", 1);
            ReportDocument.setDoubleProperty(item2, "top", 14 + top);
            ReportDocument.setDoubleProperty(item2, "left", 110);
            ReportDocument.setDoubleProperty(item2, "width", 20);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.getProperty(item2, "text").stringValue = "bodů";
            ReportDocument.setIntProperty(item2, "text align", 1);
            ReportDocument.setDoubleProperty(item2, "top", 14 + top);
            ReportDocument.setDoubleProperty(item2, "left", 130);
            ReportDocument.setDoubleProperty(item2, "width", 25);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.getProperty(item2, "text").stringValue = "Kč";
            ReportDocument.setIntProperty(item2, "text align", 1);
            ReportDocument.setDoubleProperty(item2, "top", 14 + top);
            ReportDocument.setDoubleProperty(item2, "left", 155);
            ReportDocument.setDoubleProperty(item2, "width", 25);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.setDoubleProperty(item2, "top", 14 + top);
            ReportDocument.setDoubleProperty(item2, "left", 0);
            ReportDocument.setDoubleProperty(item2, "width", 0);
            ReportDocument.setDoubleProperty(item2, "height", 5);
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.setDoubleProperty(item2, "top", 14 + top);
            ReportDocument.setDoubleProperty(item2, "left", 50);
            ReportDocument.setDoubleProperty(item2, "width", 0);
            ReportDocument.setDoubleProperty(item2, "height", 5);
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.setDoubleProperty(item2, "top", 14 + top);
            ReportDocument.setDoubleProperty(item2, "left", 70);
            ReportDocument.setDoubleProperty(item2, "width", 0);
            ReportDocument.setDoubleProperty(item2, "height", 5);
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.setDoubleProperty(item2, "top", 14 + top);
            ReportDocument.setDoubleProperty(item2, "left", 90);
            ReportDocument.setDoubleProperty(item2, "width", 0);
            ReportDocument.setDoubleProperty(item2, "height", 5);
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.setDoubleProperty(item2, "top", 14 + top);
            ReportDocument.setDoubleProperty(item2, "left", 110);
            ReportDocument.setDoubleProperty(item2, "width", 0);
            ReportDocument.setDoubleProperty(item2, "height", 5);
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.setDoubleProperty(item2, "top", 14 + top);
            ReportDocument.setDoubleProperty(item2, "left", 130);
            ReportDocument.setDoubleProperty(item2, "width", 0);
            ReportDocument.setDoubleProperty(item2, "height", 5);
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.setDoubleProperty(item2, "top", 14 + top);
            ReportDocument.setDoubleProperty(item2, "left", 155);
            ReportDocument.setDoubleProperty(item2, "width", 0);
            ReportDocument.setDoubleProperty(item2, "height", 5);
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.setDoubleProperty(item2, "top", 14 + top);
            ReportDocument.getProperty(item2, "left").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1;
            ReportDocument.setDoubleProperty(item2, "width", 0);
            ReportDocument.setDoubleProperty(item2, "height", 5);
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);
            
            // Drivers are ordered with DriverReportDriverComparator, and each driver's codes with
            // ZeroPadSixComparator; both receive this instance. Every key of icpCodes is visited,
            // including keys from AppContext.defaults that had no batch data. Such drivers get an
            // empty map and, having no price codes, produce neither rows nor a subtotal.
            Object[] icps;
            icps = icpCodes.keySet().toArray();
            Arrays.sort(icps, new DriverReportDriverComparator(this));
            ZeroPadSixComparator comparator = new ZeroPadSixComparator(this);
            int lineNumber = 0;
            for (int f = 0; f < icps.length; f++) {
                // In demo mode the method returns before the second driver. Only the first driver
                // is laid out, and the grand total, watermark and footer sheets are not added,
                // though the outer finally still disables shading.
                if (f > 0) {
            	    if(AppContext.isDemo()){
            	    	return;
            	    }                             	            
                }
                int rowCount = 0;
                String icp_ = (String) icps[f];
                // A driver with no data gets an empty map stored in codeData. The five per-code
                // maps are read with empty fallbacks, which are not stored back.
                Properties data = (Properties) codeData.get(icp_);
                if (data == null) {
                    codeData.put(icp_, data = new Properties());
                }
                Properties p = (Properties) data.get("DOKLADU_NAKOD");
                if (p == null) {
                    p = new Properties();
                }
                Properties c = (Properties) data.get("POCET_NAKOD");
                if (c == null) {
                    c = new Properties();
                }
                Properties k = (Properties) data.get("KM_NAKOD");
                if (k == null) {
                    k = new Properties();
                }
                Properties pts = (Properties) data.get("BODU_NAKOD");
                if (pts == null) {
                    pts = new Properties();
                }
                Properties pc = (Properties) data.get("CENA_NAKOD");
                if (pc == null) {
                    pc = new Properties();
                }

                // Per-driver subtotals. sumCount and sumCount2 add the rounded row counts, while
                // sumKm, sumPts and sumPrice add the unrounded values.
                double sumCount = 0;
                double sumCount2 = 0;
                double sumKm = 0;
                double sumPts = 0;
                double sumPrice = 0;
                
                Object[] codes;
                String iks = "";
                // Rows follow only the keys of the price map, the same rule as in accumulateDavka,
                // so every row has a price value.
                codes = pc.keySet().toArray();
                Arrays.sort(codes, comparator);
                for (int i = 0; i < codes.length; i++) {
                    iks = (String) codes[i];
                    int numbCount = 0;
                    // A missing entry makes the Double unboxing throw, and the catch keeps 0. A
                    // present value is rounded half up by adding 0.5 and truncating, so 2.5 gives
                    // 3 and 2.49 gives 2.
                    try {
                    	numbCount = (int) ((Double) p.get(iks) + 0.5);
                    } catch (Exception e) {
                    }
                    int numbCount2 = 0;
                    // persons are counted only for two-digit codes other than 69
                    if ((iks.length() > 2) || ("69".equals(iks))) {
                        numbCount2 = 0;
                    } else {
                        try {
                        	numbCount2 = (int) ((Double) c.get(iks) + 0.5);
                        } catch (Exception e) {
                        }
                    }
                    
                    double km = 0;
                    // Codes longer than two characters show 0 km and add nothing to sumKm.
                    if (iks.length() > 2) {
                        km = 0;
                    } else {
                        try {
                        	km = (Double) k.get(iks);
                        } catch (Exception e) {
                        }
                    }
                    
                    double points = 0;
                    try {
                    	points = (Double) pts.get(iks);
                    } catch (Exception e) {
                    }
                    
                    double price = 0;
                    try {
                    	price = (Double) pc.get(iks);
                    } catch (Exception e) {
                    }
                    
                    // Each code row is a separate sheet appended at the end, with keep together
                    // set. lineNumber runs across all drivers and advances only on the price
                    // label, so every label in a row shares one value.
                    item = report.createSheet(report.getElementCount());
                    ReportDocument.getProperty(item, "shrink").intValue = 1;
                    ReportDocument.setIntProperty(item, "keep together", 1);
                    // A driver without display text shows a single space rather than an empty
                    // label.
                    String cc = icpCodes.getProperty(icp_);
                    if ((cc == null) || (cc.isEmpty())) {
                    	cc = " ";
                    }
                    item2 = report.addElement(item, 0, report.createLabel());
                    // Only the very first row of the whole report gives its labels the column
                    // names. The test is on lineNumber, not i, so later drivers' first rows carry
                    // no names.
                    if (lineNumber == 0) {
                        ReportDocument.getProperty(item2, "name").stringValue = "ID řidiče";
                    }
                    ReportDocument.setIntProperty(item2, "line number", lineNumber);
                    ReportDocument.getProperty(item2, "text").stringValue = icp_;
                    // On the second and later rows of a driver, the id and name labels get visible
                    // set to 3, while their text is still filled in the same way as on the first
                    // row.
                    if (i != 0) {
                        ReportDocument.getProperty(item2, "visible").intValue = 3;
                    }
                    ReportDocument.setDoubleProperty(item2, "width", 15);
                    ReportDocument.getProperty(item2, "shrink").intValue = 1;
                    ReportDocument.getProperty(item2, "break").intValue = 0;
                    item2 = report.addElement(item, 0, report.createLabel());

                    if (lineNumber == 0) {
                        ReportDocument.getProperty(item2, "name").stringValue = "jméno řidiče";
                    }
                    ReportDocument.setIntProperty(item2, "line number", lineNumber);
                    ReportDocument.getProperty(item2, "text").stringValue = cc;
                    if (i != 0) {
                        ReportDocument.getProperty(item2, "visible").intValue = 3;
                    }
                    ReportDocument.setDoubleProperty(item2, "left", 15);
                    ReportDocument.setDoubleProperty(item2, "width", 35);
                    ReportDocument.getProperty(item2, "shrink").intValue = 1;
                    ReportDocument.getProperty(item2, "break").intValue = 0;
                    item2 = report.addElement(item, 0, report.createLabel());
                    if (lineNumber == 0) {
                        ReportDocument.getProperty(item2, "name").stringValue = "kód";
                    }
                    ReportDocument.setIntProperty(item2, "line number", lineNumber);
                    ReportDocument.getProperty(item2, "text").stringValue = iks;
                    ReportDocument.setIntProperty(item2, "text align", 1);
                    ReportDocument.setDoubleProperty(item2, "left", 50);
                    ReportDocument.setDoubleProperty(item2, "width", 19);
                    ReportDocument.getProperty(item2, "shrink").intValue = 1;
                    item2 = report.addElement(item, 0, report.createLabel());
                    sumCount += numbCount;
                    if (lineNumber == 0) {
                        ReportDocument.getProperty(item2, "name").stringValue = "dokladů";
                    }
                    ReportDocument.setIntProperty(item2, "line number", lineNumber);
                    // Document counts, persons and km use integerFormat; points and price use
                    // moneyFormat. km is passed as a double, so its rounding is left to that
                    // format.
                    ReportDocument.getProperty(item2, "text").stringValue = AppContext.integerFormat.format(numbCount);
                    ReportDocument.setIntProperty(item2, "text align", 2);
                    ReportDocument.setDoubleProperty(item2, "left", 70);
                    ReportDocument.setDoubleProperty(item2, "width", 19);
                    ReportDocument.getProperty(item2, "shrink").intValue = 1;
                    item2 = report.addElement(item, 0, report.createLabel());
                    sumCount2 += numbCount2;
                    totalPersons += numbCount2;
                    if (lineNumber == 0) {
                        ReportDocument.getProperty(item2, "name").stringValue = "osob";
                    }
                    ReportDocument.setIntProperty(item2, "line number", lineNumber);
                    ReportDocument.getProperty(item2, "text").stringValue = AppContext.integerFormat.format(numbCount2);
                    ReportDocument.setIntProperty(item2, "text align", 2);
                    ReportDocument.setDoubleProperty(item2, "left", 90);
                    ReportDocument.setDoubleProperty(item2, "width", 19);
                    ReportDocument.getProperty(item2, "shrink").intValue = 1;
                    item2 = report.addElement(item, 0, report.createLabel());
                    sumKm += km;
                    if (lineNumber == 0) {
                        ReportDocument.getProperty(item2, "name").stringValue = "pac. km";
                    }
                    ReportDocument.setIntProperty(item2, "line number", lineNumber);
                    ReportDocument.getProperty(item2, "text").stringValue = AppContext.integerFormat.format(km);
                    ReportDocument.setIntProperty(item2, "text align", 2);
                    ReportDocument.setDoubleProperty(item2, "left", 110);
                    ReportDocument.setDoubleProperty(item2, "width", 19);
                    ReportDocument.getProperty(item2, "shrink").intValue = 1;
                    item2 = report.addElement(item, 0, report.createLabel());
                    sumPts += points;
                    if (lineNumber == 0) {
                        ReportDocument.getProperty(item2, "name").stringValue = "bodů";
                    }
                    ReportDocument.setIntProperty(item2, "line number", lineNumber);
                    ReportDocument.getProperty(item2, "text").stringValue = AppContext.moneyFormat.format(points);
                    ReportDocument.setIntProperty(item2, "text align", 2);
                    ReportDocument.setDoubleProperty(item2, "left", 130);
                    ReportDocument.setDoubleProperty(item2, "width", 24);
                    ReportDocument.getProperty(item2, "shrink").intValue = 1;
                    item2 = report.addElement(item, 0, report.createLabel());
                    sumPrice += price;
                    if (lineNumber == 0) {
                        ReportDocument.getProperty(item2, "name").stringValue = "Kč";
                    }
                    // This post-increment is the only place the counter moves, and it happens
                    // after the row's last label has taken the current value.
                    ReportDocument.setIntProperty(item2, "line number", lineNumber++);
                    ReportDocument.getProperty(item2, "text").stringValue = AppContext.moneyFormat.format(price);
                    ReportDocument.setIntProperty(item2, "text align", 2);
                    ReportDocument.setDoubleProperty(item2, "left", 155);
                    ReportDocument.setDoubleProperty(item2, "width", 24);
                    ReportDocument.getProperty(item2, "shrink").intValue = 1;
                    // A row's vertical separators stand at x 0, 15, 50, 70, 90, 110, 130, 155 and
                    // the page width less 1, each 5 high like the row itself.
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.setDoubleProperty(item2, "left", 0);
                    ReportDocument.setDoubleProperty(item2, "width", 0);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.setDoubleProperty(item2, "left", 15);
                    ReportDocument.setDoubleProperty(item2, "width", 0);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.setDoubleProperty(item2, "left", 50);
                    ReportDocument.setDoubleProperty(item2, "width", 0);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.setDoubleProperty(item2, "left", 70);
                    ReportDocument.setDoubleProperty(item2, "width", 0);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.setDoubleProperty(item2, "left", 90);
                    ReportDocument.setDoubleProperty(item2, "width", 0);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.setDoubleProperty(item2, "left", 110);
                    ReportDocument.setDoubleProperty(item2, "width", 0);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.setDoubleProperty(item2, "left", 130);
                    ReportDocument.setDoubleProperty(item2, "width", 0);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.setDoubleProperty(item2, "left", 155);
                    ReportDocument.setDoubleProperty(item2, "width", 0);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.getProperty(item2, "left").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1;
                    ReportDocument.setDoubleProperty(item2, "width", 0);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                    rowCount++;
                }
                // The subtotal sheet appears only when the driver had at least one row. Its grey
                // box starts at x 50 and is the page width minus 51 wide, so with the default
                // width it ends at 50 + 129.1 = 179.1, in line with the other full-width items.
                if (rowCount > 0) {
                	item = report.createSheet(report.getElementCount());
                	ReportDocument.getProperty(item, "shrink").intValue = 1;
                	ReportDocument.setIntProperty(item, "keep together", 1);
                    item2 = report.addElement(item, 0, report.createRectangle());
                    ReportDocument.setDoubleProperty(item2, "border width", 0.0);
                    ReportDocument.setDoubleProperty(item2, "left", 50);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.getProperty(item2, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 51;
                    ReportDocument.setIntProperty(item2, "background color", 0xe0e0e0);
                    ReportDocument.setIntProperty(item2, "border color", 0xffffff);
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.setDoubleProperty(item2, "top", 5);
                    ReportDocument.setDoubleProperty(item2, "height", 0);
                    ReportDocument.getProperty(item2, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1;
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                    item2 = report.addElement(item, 0, report.createLabel());
                    ReportDocument.getProperty(item2, "text").stringValue = "Celkem:";
                    ReportDocument.setDoubleProperty(item2, "left", 50);
                    ReportDocument.setDoubleProperty(item2, "width", 20);
                    ReportDocument.getProperty(item2, "shrink").intValue = 1;
                    item2 = report.addElement(item, 0, report.createLabel());
                    ReportDocument.getProperty(item2, "text").stringValue = AppContext.integerFormat.format(sumCount);
                    ReportDocument.setIntProperty(item2, "text align", 2);
                    ReportDocument.setDoubleProperty(item2, "left", 70);
                    ReportDocument.setDoubleProperty(item2, "width", 19);
                    ReportDocument.getProperty(item2, "shrink").intValue = 1;
                    item2 = report.addElement(item, 0, report.createLabel());
                    ReportDocument.getProperty(item2, "text").stringValue = AppContext.integerFormat.format(sumCount2);
                    ReportDocument.setIntProperty(item2, "text align", 2);
                    ReportDocument.setDoubleProperty(item2, "left", 90);
                    ReportDocument.setDoubleProperty(item2, "width", 19);
                    ReportDocument.getProperty(item2, "shrink").intValue = 1;
                    item2 = report.addElement(item, 0, report.createLabel());
                    ReportDocument.getProperty(item2, "text").stringValue = AppContext.integerFormat.format(sumKm);
                    ReportDocument.setIntProperty(item2, "text align", 2);
                    ReportDocument.setDoubleProperty(item2, "left", 110);
                    ReportDocument.setDoubleProperty(item2, "width", 19);
                    ReportDocument.getProperty(item2, "shrink").intValue = 1;
                    item2 = report.addElement(item, 0, report.createLabel());
                    ReportDocument.getProperty(item2, "text").stringValue = AppContext.moneyFormat.format(sumPts);
                    ReportDocument.setIntProperty(item2, "text align", 2);
                    ReportDocument.setDoubleProperty(item2, "left", 130);
                    ReportDocument.setDoubleProperty(item2, "width", 24);
                    ReportDocument.getProperty(item2, "shrink").intValue = 1;
                    item2 = report.addElement(item, 0, report.createLabel());
                    ReportDocument.getProperty(item2, "text").stringValue = AppContext.moneyFormat.format(sumPrice);
                    ReportDocument.setIntProperty(item2, "text align", 2);
                    ReportDocument.setDoubleProperty(item2, "left", 155);
                    ReportDocument.setDoubleProperty(item2, "width", 24);
                    ReportDocument.getProperty(item2, "shrink").intValue = 1;
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.setDoubleProperty(item2, "left", 0);
                    ReportDocument.setDoubleProperty(item2, "width", 0);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.setDoubleProperty(item2, "left", 15);
                    ReportDocument.setDoubleProperty(item2, "width", 0);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.setDoubleProperty(item2, "left", 50);
                    ReportDocument.setDoubleProperty(item2, "width", 0);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.setDoubleProperty(item2, "left", 70);
                    ReportDocument.setDoubleProperty(item2, "width", 0);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.setDoubleProperty(item2, "left", 90);
                    ReportDocument.setDoubleProperty(item2, "width", 0);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.setDoubleProperty(item2, "left", 110);
                    ReportDocument.setDoubleProperty(item2, "width", 0);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.setDoubleProperty(item2, "left", 130);
                    ReportDocument.setDoubleProperty(item2, "width", 0);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.setDoubleProperty(item2, "left", 155);
                    ReportDocument.setDoubleProperty(item2, "width", 0);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                    item2 = report.addElement(item, 0, report.createLine());
                    ReportDocument.getProperty(item2, "left").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1;
                    ReportDocument.setDoubleProperty(item2, "width", 0);
                    ReportDocument.setDoubleProperty(item2, "height", 5);
                    ReportDocument.setIntProperty(item2, "background color", 0xffffff);
                    ReportDocument.setIntProperty(item2, "border color", 0);
                }
            }

            // Grand total sheet. Its count column shows totalCount, summed from the batch POCET
            // values, while the driver subtotals in the same column add the DOKLADU_NAKOD values;
            // only persons comes from the rendered rows.
            item = report.createSheet(report.getElementCount());
            ReportDocument.getProperty(item, "shrink").intValue = 1;
            ReportDocument.setIntProperty(item, "keep together", 1);
            
            item2 = report.addElement(item, 0, report.createRectangle());
            ReportDocument.setDoubleProperty(item2, "left", 0);
            ReportDocument.setDoubleProperty(item2, "height", 5);
            ReportDocument.getProperty(item2, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1;
            ReportDocument.setIntProperty(item2, "background color", 0xe0e0e0);
            ReportDocument.setIntProperty(item2, "border color", 0xffffff);
            item2 = report.addElement(item, 0, report.createRectangle());
            ReportDocument.setDoubleProperty(item2, "border width", 0.4);
            ReportDocument.setDoubleProperty(item2, "height", 5);
            ReportDocument.getProperty(item2, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1;
            ReportDocument.setIntProperty(item2, "background color", -1);
            ReportDocument.setIntProperty(item2, "border color", 0);
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.setIntProperty(item2, "line number", lineNumber);
            ReportDocument.getProperty(item2, "text").stringValue = "Celkem:";
            ReportDocument.getProperty(item2, "font").items = fontData1;
            ReportDocument.setDoubleProperty(item2, "width", 50);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.setIntProperty(item2, "line number", lineNumber);
            ReportDocument.getProperty(item2, "text").stringValue = "";
            ReportDocument.setDoubleProperty(item2, "left", 51);
            ReportDocument.setDoubleProperty(item2, "width", 1);
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.setIntProperty(item2, "line number", lineNumber);
            ReportDocument.getProperty(item2, "text").stringValue = "";
            ReportDocument.setDoubleProperty(item2, "left", 52);
            ReportDocument.setDoubleProperty(item2, "width", 1);
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.setIntProperty(item2, "line number", lineNumber);
            // Counts, persons and km are rounded half up before formatting, while points and price
            // are formatted unrounded.
            ReportDocument.getProperty(item2, "text").stringValue = AppContext.integerFormat.format((int)(totalCount + 0.5));
            ReportDocument.setIntProperty(item2, "text align", 2);
            ReportDocument.setDoubleProperty(item2, "left", 70);
            ReportDocument.setDoubleProperty(item2, "width", 19);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.setIntProperty(item2, "line number", lineNumber);
            ReportDocument.getProperty(item2, "text").stringValue = AppContext.integerFormat.format((int)(totalPersons + 0.5));
            ReportDocument.setIntProperty(item2, "text align", 2);
            ReportDocument.setDoubleProperty(item2, "left", 90);
            ReportDocument.setDoubleProperty(item2, "width", 19);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.setIntProperty(item2, "line number", lineNumber);
            ReportDocument.getProperty(item2, "text").stringValue = AppContext.integerFormat.format((int)(totalKm + 0.5));
            ReportDocument.setIntProperty(item2, "text align", 2);
            ReportDocument.setDoubleProperty(item2, "left", 110);
            ReportDocument.setDoubleProperty(item2, "width", 19);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.setIntProperty(item2, "line number", lineNumber);
            ReportDocument.getProperty(item2, "text").stringValue = AppContext.moneyFormat.format(totalPoints);
            ReportDocument.setIntProperty(item2, "text align", 2);
            ReportDocument.setDoubleProperty(item2, "left", 130);
            ReportDocument.setDoubleProperty(item2, "width", 24);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.setIntProperty(item2, "line number", lineNumber);
            ReportDocument.getProperty(item2, "text").stringValue = AppContext.moneyFormat.format(totalPrice);
            ReportDocument.setIntProperty(item2, "text align", 2);
            ReportDocument.setDoubleProperty(item2, "left", 155);
            ReportDocument.setDoubleProperty(item2, "width", 24);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.setDoubleProperty(item2, "top", 5);
            ReportDocument.setDoubleProperty(item2, "height", 0);
            ReportDocument.getProperty(item2, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1;
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.setDoubleProperty(item2, "left", 0);
            ReportDocument.setDoubleProperty(item2, "width", 0);
            ReportDocument.setDoubleProperty(item2, "height", 5);
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.setDoubleProperty(item2, "left", 50);
            ReportDocument.setDoubleProperty(item2, "width", 0);
            ReportDocument.setDoubleProperty(item2, "height", 5);
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.setDoubleProperty(item2, "left", 70);
            ReportDocument.setDoubleProperty(item2, "width", 0);
            ReportDocument.setDoubleProperty(item2, "height", 5);
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.setDoubleProperty(item2, "left", 90);
            ReportDocument.setDoubleProperty(item2, "width", 0);
            ReportDocument.setDoubleProperty(item2, "height", 5);
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.setDoubleProperty(item2, "left", 110);
            ReportDocument.setDoubleProperty(item2, "width", 0);
            ReportDocument.setDoubleProperty(item2, "height", 5);
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.setDoubleProperty(item2, "left", 130);
            ReportDocument.setDoubleProperty(item2, "width", 0);
            ReportDocument.setDoubleProperty(item2, "height", 5);
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.setDoubleProperty(item2, "left", 155);
            ReportDocument.setDoubleProperty(item2, "width", 0);
            ReportDocument.setDoubleProperty(item2, "height", 5);
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);
            item2 = report.addElement(item, 0, report.createLine());
            ReportDocument.getProperty(item2, "left").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1;
            ReportDocument.setDoubleProperty(item2, "width", 0);
            ReportDocument.setDoubleProperty(item2, "height", 5);
            ReportDocument.setIntProperty(item2, "background color", 0xffffff);
            ReportDocument.setIntProperty(item2, "border color", 0);
            // Added after the totals and before the footer; outside demo mode, nothing is
            // appended.
            addDemoWatermark(report);
            
            // Footer sheet: the application name and version centred in small grey italic, the
            // creation time at the left in d.M.yyyy HH:mm, and a right-aligned text field bound to
            // its data source expression.
            item = report.createSheet(report.getElementCount());
            ReportDocument.getProperty(item, "shrink").intValue = 1;
            ReportDocument.getProperty(item, "type").intValue = 2;
            item2 = report.addElement(item, 0, report.createLabel());
            ReportDocument.getProperty(item2, "text").stringValue = "Vytvořeno v programu " + AppInfo.getAppName() + " " + AppInfo.getVersion();
            ReportDocument.setDoubleProperty(item2, "top", 8);
            ReportDocument.getProperty(item2, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1;
            ReportDocument.setIntProperty(item2, "text align", 1);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            ReportDocument.getProperty(item2, "font").items = fontData2;
            ReportDocument.setIntProperty(item2, "text color", 0x7f7f7f);
            item2 = report.addElement(item, 0, report.createLabel());
            SimpleDateFormat format = new SimpleDateFormat("d.M.yyyy HH:mm");
            ReportDocument.getProperty(item2, "text").stringValue = format.format(new Date());
            ReportDocument.setDoubleProperty(item2, "top", 6);
            ReportDocument.setDoubleProperty(item2, "width", 50);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            ReportDocument.getProperty(item2, "font").items = fontData4;
            ReportDocument.getProperty(item2, "indentation").doubleValue = 0;
            item2 = report.addElement(item, 0, report.createTextField());
            ReportDocument.getProperty(item2, "data source").stringValue = "Stranka_PAGE/PAGES()";
            ReportDocument.setDoubleProperty(item2, "top", 6);
            // The field is 50 wide and starts at the page width minus 51, so it ends at the page
            // width less 1, like the other full-width items.
            ReportDocument.setDoubleProperty(item2, "left", ReportDocument.getProperty(report.root, "width").doubleValue - 51);
            ReportDocument.setDoubleProperty(item2, "width", 50);
            ReportDocument.getProperty(item2, "shrink").intValue = 1;
            ReportDocument.setIntProperty(item2, "text align", 2);
            ReportDocument.getProperty(item2, "font").items = fontData4;
            ReportDocument.getProperty(item2, "indentation").doubleValue = 0;
            
            report.root.setModified(false, true);
            
        
        }
        finally {
            AppSupport.disableShading();
        }
    }
    
    /**
     * Runs the whole interaction and returns printFlag; zero means the dialog closed without a
     * request to build the report. The method blocks in its own SWT event loop until the dialog is
     * disposed, so it has to be called on the display thread. Errors from building or previewing
     * the report are shown through AppContext.showError rather than thrown.
     */
    public final int openDialog() {
        // icpCodes starts out with everything in AppContext.defaults, and each of those keys later
        // becomes a driver group in buildReport.
        icpCodes.putAll(AppContext.defaults);
        String icps = AppContext.getSetting("ICP_LIST");
        if (icps == null) {
        	icps = "";
        }
        String icpNames1 = AppContext.getSetting("ICP_NAZVY_LIST");
        if (icpNames1 == null) {
        	icpNames1 = "";
        }
        String icpSpecs = AppContext.getSetting("ICP_ODBORNOSTI_LIST");
        if (icpSpecs == null) {
        	icpSpecs = "";
        }
        int idx;
        String icp;
        String icpName;
        String icpSpec;
        // the three lists are parallel, separated by '|'
        while (icps.length() > 0) {
            // Entries are paired by position. With ICP_LIST A|B|C and ICP_NAZVY_LIST a|b, C gets
            // the empty name because the name list is already used up. The loop ends when ICP_LIST
            // runs out, so surplus names or specialties are ignored. A trailing | adds nothing,
            // while A||B adds an empty id.
            if ((idx = icps.indexOf("|")) < 0) {
                icp = icps;
                icps = "";
            }
            else {
                icp = icps.substring(0, idx);
                icps = icps.substring(idx + 1);
            }
            if ((idx = icpNames1.indexOf("|")) < 0) {
                icpName = icpNames1;
                icpNames1 = "";
            }
            else {
                icpName = icpNames1.substring(0, idx);
                icpNames1 = icpNames1.substring(idx + 1);
            }
            if ((idx = icpSpecs.indexOf("|")) < 0) {
                icpSpec = icpSpecs;
                icpSpecs = "";
            }
            else {
                icpSpec = icpSpecs.substring(0, idx);
                icpSpecs = icpSpecs.substring(idx + 1);
            }
            // A repeated ICP id keeps the name and specialty of its last occurrence.
            icpNames.put(icp,  icpName);
            icpSpecialties.put(icp, icpSpec);
        }
        try {
            AppSupport.enableShading();
        	int height;
        	height = AppContext.getRowHeight();
        	// With no parent, the shell is top-level and centred on the display; otherwise it is
        	// owned by parentShell and centred on it. Worked centring: a parent at x 100 and 800
        	// wide, with the 500-wide dialog, gives x = 100 + 400 - 250 = 250.
        	if (parentShell == null) {
                dialog = new Shell(67680);
            }
            else {
                dialog = new Shell(parentShell, 67680);
            }
        	// The size is fixed at 500 by 180. The two combo rows move with
        	// AppContext.getRowHeight, while the buttons stay at y 110 whatever the row height.
        	dialog.setSize(new org.eclipse.swt.graphics.Point(500, 180));
            org.eclipse.swt.graphics.Rectangle pos = (parentShell != null) ? parentShell.getBounds() : dialog.getDisplay().getBounds();
            org.eclipse.swt.graphics.Rectangle dim = dialog.getBounds();
            dialog.setLocation(pos.x + pos.width / 2 - dim.width / 2, pos.y + pos.height / 2 - dim.height / 2);
            
            dialog.addTraverseListener(new FocusTraverseListener(this));
           
            
            org.eclipse.swt.graphics.Rectangle ca = dialog.getClientArea();
            dialog.setText("Výkaz řidičů podle ZP a kódů");
            
            Label i_label;
                              
            i_label = new Label(dialog, 0);
            i_label.setText("Pojišťovna:");
            i_label.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 18, 99, height));
            // Item 0 is a fixed first entry and is preselected. Each insurer valid on day 2 of the
            // period is then added as the ID and NAZEV separated by two spaces.
            icpCombo = new Combo(dialog, 2060);
            icpCombo.setBounds(new org.eclipse.swt.graphics.Rectangle(115, 15, ca.width - 130, height));
            icpCombo.add("všechny");
            icpCombo.select(0);
            try {
                String ret = "2." + month + "." + year;
                Statement statement = Database.getConnection().createStatement();
                // The text returned by Database.insurerQueryForDate(-1, -1) has to accept the
                // appended AND clauses and the closing semicolon. Any failure leaves the combo
                // with only its first entry.
                ResultSet result = statement.executeQuery(Database.insurerQueryForDate(-1, -1) + " AND (PLATNOST_OD <= '" + ret + "') AND ('" + ret + "' <= PLATNOST_DO);");
                while (result.next()) {
                    icpCombo.add(result.getString("ID") + "  " + result.getString("NAZEV"));
                    // The ID is stored as widget data under the item count taken after add, which
                    // is the new item's index plus one: the first insurer sits at index 1 and is
                    // stored under key 2.
                    icpCombo.setData(String.valueOf(icpCombo.getItemCount()), result.getString("ID"));
                }
                result.close();
                statement.close();
            }
            catch (Exception x) {
            }
            i_label = new Label(dialog, 0);
            i_label.setText("IČP:");
            i_label.setBounds(new org.eclipse.swt.graphics.Rectangle(15, height + 28, 99, height));
            
            nameCombo = new Combo(dialog, 2060);
            nameCombo.setBounds(new org.eclipse.swt.graphics.Rectangle(115, height + 25, ca.width - 130, height));
            nameCombo.add("všechny");
            nameCombo.select(0);
            // ICP ids are sorted as strings, so 10 comes before 9. Each item shows the id followed
            // by its name from the settings.
            Object[] objs = icpNames.keySet().toArray();
            Arrays.sort(objs);
            for (int i = 0; i < objs.length; i++) {
                nameCombo.add(objs[i] + "  " + icpNames.getProperty((String) objs[i]));
            }
            
            // Both buttons get listeners holding this instance. This method itself never sets
            // printFlag, insurer or companyIcp, so their values after the loop are whatever those
            // listeners left.
            okButton = new Button(dialog, 8);
            okButton.setBounds(new org.eclipse.swt.graphics.Rectangle(ca.width / 2 - 110, 110, 90, height));
            okButton.setText("&OK");
            org.eclipse.swt.graphics.Image img = GreenIcon.getImage();
            img.setBackground(okButton.getBackground());
            okButton.setImage(img);
            okButton.addSelectionListener(new ParseDateFieldsListener(this));
            
            cancelButton = new Button(dialog, 264);
            cancelButton.setBounds(new org.eclipse.swt.graphics.Rectangle(ca.width / 2 + 20, 110, 90, height));
            cancelButton.setText("&Storno");
            cancelButton.setToolTipText("zavřít okno");
            img = RedDotIcon.getImage();
            img.setBackground(cancelButton.getBackground());
            cancelButton.setImage(img);
            cancelButton.addSelectionListener(new RefreshOnSelectListener(this));
        }
      	    finally {	            
      	        AppSupport.disableShading();
      	    }	        	        
        dialog.setImage(BlueSpeechIcon.getImage());
        dialog.open();
        
        // Local event loop: readAndDispatch returns false when no event is waiting, and only then
        // does the thread sleep. Exceptions from either call are swallowed, so one failing handler
        // does not end the loop, which exits only once the shell is disposed.
        while (!dialog.isDisposed()) {
    	    boolean done;
    	    done = true;
            org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
            try {
                done = display.readAndDispatch();
            }
            catch (Exception x) {
            }
            if (!done) {
                try {
                	display.sleep();
                }
                catch (Exception x) {
                }
            }
        }
        dialog.dispose();
        // Only a nonzero printFlag builds the report, using insurer as the id together with the
        // period and range fields as they stand after the dialog.
        if (printFlag != 0) {
            try {
                buildReport(insurer);
                String name = String.valueOf(year % 100);
                String month_ = String.valueOf(month);
                if (name.length() < 2) {
               	 name = "0" + name;
                }
                if (month_.length() < 2) {
               	 month_ = "0" + month_;
                }
                String format = "VykazRidicuDleKodu_" + month_ + name;
                if ((insurer != null) && (insurer.length() > 0)) {
                    format = format + "_" + insurer;
                }
                if ((companyIcp != null) && (companyIcp.length() > 0)) {
                    format = format + "_" + companyIcp;
                }
                
                PrintPreview pp = new PrintPreview(report, format);
                pp.promptOrientation = true;
                pp.printSelectionOnly = true;
                pp.open();
            }
            catch (Exception e) {
                // Every exception from building or previewing is shown to the user. When its
                // message contains the text checked below, the builder's own dialog is opened as
                // well. A null message, or a builder that is still null, makes that call throw,
                // and the inner catch ignores it.
                AppContext.showError(e, parentShell,
                    "Výkaz řidičů podle ZP a kódů");
                try {
                    if (e.getMessage().contains("Opravte všechny chyby v protokolu")) {
                        builder.runDialogWithTitle();
                    }
                }
                catch (Exception e2) {                
                }
            }
        }
        // The flag is returned unchanged, also when building or previewing failed.
        return printFlag;
    }    
}
