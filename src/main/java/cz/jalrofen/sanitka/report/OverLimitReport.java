/*
 * Builds and previews a printable analysis of over-limit transports for one month and one insurer.
 * showDialog collects the insurer and the minimum points per transport, then runs the SWT event
 * loop until the dialog closes. When result is non-zero it calls buildReport and opens a
 * PrintPreview of the resulting ReportDocument. buildReport configures an AmbulantReportBuilder
 * and runs it together with loadTransports inside a transaction that its finally block rolls back.
 * It then lays out the header, info block, grouped table, totals, analysis table, optional demo
 * watermark and footer as sheets appended in that order. The layout code reads counters and a list
 * that loadTransports fills, so loadTransports must finish before any layout runs.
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
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Mission;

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
import org.eclipse.swt.widgets.Text;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

public final class OverLimitReport {

    /**
     * Shared by all instances and used only for the date column of mission rows. The pattern has
     * no zero padding and no year, so the 5th day of month 3 prints as "5.3." and the 15th of
     * month 11 as "15.11.".
     */
    private static SimpleDateFormat dayMonthFormat = new SimpleDateFormat("d.M.");
    /**
     * Created from scratch by each buildReport call and handed to PrintPreview in showDialog. It
     * stays null until a report has been requested.
     */
    ReportDocument document = null;
    /**
     * Created in buildReport, then configured and reloaded before loadTransports uses it to price
     * each transport through getProcedurePrice. It stays null if buildReport fails before creating
     * it, which is why the error path in showDialog wraps its use in a catch.
     */
    private AmbulantReportBuilder calculator = null;
    /**
     * Set in buildReport from AppContext.isInternalInsurer for the numeric insurer string and
     * passed on as calculator.includeInternal. The "DEMO" masking of figures in the printout
     * depends on AppContext.isDemo, not on this field.
     */
    private boolean demoMode = false;
    /**
     * Insurer code as text. buildReport receives it as its argument, loadTransports compares it
     * with DAVKA.POJISTOVNA_ID and splices it into the TRANSPORT query, and the info block prints
     * it. The field is package-visible, so the dialog's listeners can set it before buildReport
     * runs.
     */
    String insurerId = "";
    /**
     * Printed after insurerId on the first line of the info block, and used nowhere else here.
     */
    String insurerName = "";
    /**
     * Threshold for the over-limit test in loadTransports, and the test is strict. With the
     * default 1500, a transport priced at exactly 1500 points counts among the other documents,
     * while one at 1501 is listed. The value also seeds the text field in the dialog and is
     * printed in the info block.
     */
    int minPointsPerTransport = 1500;
    /**
     * Price of one point for the chosen insurer and period. Every amount column is points
     * multiplied by this value, so 1800 points at 1.05 give 1890. It stays 0.0 when insurerId is
     * empty, and then every amount is zero.
     */
    private double pointValue = 0.0D;
    /**
     * This field and the two reference fields are read from the insurer's settings for the period
     * only when insurerId is non-empty. They feed only the info block text.
     */
    private double fixedCharge = 0.0D;
    private double referencePoints = 0.0D;
    private double referenceInsured = 0.0D;
    /**
     * referencePoints divided by referenceInsured, so 90000 points over 60 insured give 1500.0. It
     * stays 0.0 when referenceInsured is 0.1 or less, which keeps the info block from dividing by
     * zero.
     */
    private double averagePointsPerTransport = 0.0D;
    /**
     * Sum of POCET over the selected DAVKA rows. This field and the counters and sums below start
     * at zero and loadTransports only adds to them, so the class's figures assume one
     * loadTransports call per instance.
     */
    private int totalDocuments;
    /**
     * Counts one per transport that passed the over-limit test. totalDocuments comes from the
     * DAVKA POCET sums instead, and otherDocuments is the difference between the two.
     */
    private int overLimitDocuments = 0;
    private int otherDocuments = 0;
    /**
     * Sum of BODU from the same DAVKA rows as totalDocuments. It is the denominator of both point
     * percentages in the analysis table.
     */
    private double totalPoints;
    private double overLimitPoints = 0.0D;
    /**
     * Computed once, at the end of loadTransports, as the absolute difference between totalPoints
     * and overLimitPoints.
     */
    private double underLimitPoints = 0.0D;
    /**
     * Raw list of the Mission objects that passed the over-limit test. It is sorted at the end of
     * loadTransports, and buildReport walks it in that order to print rows and group subtotals.
     */
    private ArrayList overLimitMissions = new ArrayList();
    /**
     * Public and keyed by mission.title. Each over-limit mission adds its points to the entry for
     * its title, so two missions with the same title and 1600 and 1700 points leave 3300.0 under
     * that key. Values are read back as Double.
     */
    public final Hashtable pointsByInsurer = new Hashtable();
    /**
     * Width of the leftmost text column, shared by the detail table and the analysis table. The
     * constructor starts the numeric columns of both tables at this offset.
     */
    private double labelWidth = 65.0D;
    /**
     * Each *Left field is 0.0 here, and the constructor overwrites it with the running sum of the
     * widths before it. To resize a column, edit only the widths.
     */
    private double numberColumnLeft = 0.0D;
    private double numberColumnWidth = 24.0D;
    private double documentColumnLeft = 0.0D;
    private double documentColumnWidth = 15.0D;
    private double dateColumnLeft = 0.0D;
    private double dateColumnWidth = 14.0D;
    private double distanceColumnLeft = 0.0D;
    private double distanceColumnWidth = 13.0D;
    private double pointsColumnLeft = 0.0D;
    private double pointsColumnWidth = 20.0D;
    private double amountColumnLeft = 0.0D;
    private double amountColumnWidth = 28.0D;
    /**
     * Columns of the second, analysis table. The constructor derives their positions from
     * labelWidth and the widths below, independently of the detail table's columns.
     */
    private double countColumnLeft = 0.0D;
    private double countColumnWidth = 20.0D;
    private double percentColumnLeft = 0.0D;
    private double percentColumnWidth = 15.0D;
    private double averageColumnLeft = 0.0D;
    private double averageColumnWidth = 30.0D;
    private double averagePercentColumnLeft = 0.0D;
    private double averagePercentColumnWidth = 15.0D;
    private double averagePerDocColumnLeft = 0.0D;
    private double averagePerDocColumnWidth = 30.0D;
    /**
     * Outcome of the dialog: showDialog returns it and builds the report only when it is non-zero.
     * This class never assigns it, so it stays 0 unless one of the listeners given this instance
     * changes it.
     */
    int result = 0;
    private Shell parentShell = null;
    /**
     * The dialog window created in showDialog. The event loop keeps running until this shell is
     * disposed.
     */
    Shell shell = null;
    private Button okButton;
    private Button cancelButton;
    /**
     * Lists the insurers valid for the period as "ID  NAME". The bare ID of each item is stored
     * with setData under the item's 1-based position, as a string.
     */
    Combo insurerCombo;
    /**
     * Entry field for the minimum points. It starts from minPointsPerTransport, takes at most 7
     * characters and is filtered by OverLimitMinPointsVerifyListener.
     */
    Text limitField;
    /**
     * Report period, fixed by the constructor. loadTransports takes the month as a parameter but
     * always reads year from this field.
     */
    private int year;
    private int month;

    /**
     * Fills the period totals and the over-limit list for one month. First it sums documents and
     * points from the DAVKA rows of the highest CISLO. Then it prices each type 1 transport of the
     * insurer with the configured calculator and keeps those above minPointsPerTransport.
     * Statements and result sets are closed only on the normal path. An SQLException propagates to
     * buildReport, whose finally block still rolls back.
     */
    private void loadTransports(int month) throws SQLException {
        Statement statement = AppContext.connection.createStatement();
        // Sorting by CISLO descending puts the rows of the highest batch number first, and ID
        // descending orders rows within a number. Year and month are concatenated directly into
        // the SQL text.
        ResultSet records = statement.executeQuery("SELECT * FROM DAVKA WHERE (TYP >= 0) AND (OBDOBI_ROK=" + this.year + ") AND (OBDOBI_MESIC=" + month + ") ORDER BY CISLO DESC, ID DESC;");
        int recordNumber = -1;

        while (records.next()) {
            // recordNumber starts at -1, so the first row fixes which CISLO is summed. If the
            // query returns no rows, no totals are added and both stay 0.
            if (recordNumber < 0) {
                recordNumber = records.getInt("CISLO");
            }

            // The result is sorted by CISLO, so the first differing number means every row of the
            // highest batch has been read. With CISLO values 7, 7, 6, the two rows with 7 are
            // summed and the loop stops at 6.
            if (recordNumber != records.getInt("CISLO")) {
                break;
            }

            String rowInsurerId = records.getString("POJISTOVNA_ID");
            // An empty insurerId accepts every row. Otherwise only rows whose POJISTOVNA_ID string
            // equals insurerId exactly are counted.
            if (this.insurerId.length() == 0 || rowInsurerId.equals(this.insurerId)) {
                AppContext.log("dlg_VykazLimitu.loadData(" + month + "): ID=" + records.getString("ID") + ", TYP=" + records.getString("TYP") + ", CISLO=" + records.getString("CISLO"));
                this.totalDocuments += records.getInt("POCET");
                this.totalPoints += records.getDouble("BODU");
            }
        }

        records.close();
        statement.close();
        // Holds the TRANSPORT_ID handled last. Starting at -1 makes the first row always count as
        // a new transport.
        int lastTransportId = -1;
        Statement statement1 = AppContext.connection.createStatement();
        // Only type 1 transports of this one insurer are priced. insurerId is inserted without
        // quotes, so it must be a numeric literal for the query to run.
        String transportFilter = "AND (TYP = 1) AND (POJISTOVNA_ID = " + this.insurerId + ")";
        // Sorting by ID descending within each TRANSPORT_ID puts the row with the highest ID
        // first. That is the row the lastTransportId check below keeps.
        ResultSet transports = statement1.executeQuery("SELECT * FROM TRANSPORT WHERE ((OBDOBI_ROK=" + this.year + ") AND (OBDOBI_MESIC=" + month + ")) " + transportFilter + " ORDER BY TRANSPORT_ID ASC, ID DESC;");

        while (transports.next()) {
            int id = transports.getInt("ID");
            int type = transports.getInt("TYP");
            int transportId = transports.getInt("TRANSPORT_ID");
            int insurerRowId = 0;

            // If POJISTOVNA_ID cannot be read, the mission is built with insurer 0 instead of
            // aborting the whole report.
            try {
                insurerRowId = transports.getInt("POJISTOVNA_ID");
            } catch (Exception ignored) {
            }

            boolean jepausal = false;

            // Flags are looked up under the transport code plus a suffix. A missing key yields
            // null, unboxing it throws, and the catch turns that into false. A stored 0 also means
            // false, and any other value means true.
            try {
                jepausal = (Integer) AppContext.transportCodeFlags.get(transports.getString("KOD_DOPRAVY") + "_JEPAUSAL") != 0;
            } catch (Exception ignored) {
            }

            boolean infectious = false;

            try {
                infectious = (Integer) AppContext.transportCodeFlags.get(transports.getString("KOD_DOPRAVY") + "_JEINFEKCE") != 0;
            } catch (Exception ignored) {
            }

            // only the newest row of each transport is evaluated
            if (lastTransportId != transportId) {
                // All columns of the current row are read here, before the cursor moves.
                // AppContext.readTransportDetails receives the result set still positioned on this
                // row.
                Mission mission = new Mission(id, transports.getInt("DISPECINK_ID"), type, transportId, transports.getDate("DNE"), transports.getDate("ODJEZD"), transports.getDate("PRIJEZD"), insurerRowId, transports.getString("SPZ"), transports.getString("RC"), (transports.getString("PRIJMENI") + " " + transports.getString("JMENO")).trim(), transports.getString("DUVOD"), transports.getInt("DOPROVOD") != 0, jepausal, infectious, transports.getInt("CIZINEC"), transports.getInt("DAVKA"), transports.getInt("SEKUNDARNITRANSPORT"), transports.getInt("KORONER"), transports.getInt("XxlPacient"), AppContext.readTransportDetails(type, transports), transports.getInt("BADTRANSPORTTIME"), transports.getString("ICP"), transports.getString("ICP_FIRMY"));
                double distanceCoef = transports.getDouble("VZDALENOST_KOEF");
                int distanceMeters = transports.getInt("VZDALENOST_MET");
                String procedureCode;
                // The return value of this first pricing call, at distance 0.0, is discarded. What
                // the code after it uses is calculator.isJepausalRate, read in the doubling check
                // below. When KOD_DOPRAVY is null the call is skipped, and that check sees
                // whatever value the flag already held.
                if ((procedureCode = transports.getString("KOD_DOPRAVY")) != null) {
                    this.calculator.getProcedurePrice(procedureCode, 0.0D, transports, this.insurerId);
                }

                // VZDALENOST is scaled by VZDALENOST_KOEF only when VZDALENOST_MET is positive.
                // For example, 12.0 with a coefficient of 1.5 and 12000 meters gives 18.0, while 0
                // meters leaves 12.0 unscaled.
                double distance = transports.getDouble("VZDALENOST");
                if (distanceMeters > 0) {
                    distance *= distanceCoef;
                }

                // AmbulantReportBuilder.roundToInt turns the distance, scaled or not, into the
                // whole number that is passed to pricing.
                int roundedDistance = AmbulantReportBuilder.roundToInt(distance);
                // The unrounded distance is doubled and then rounded once, so 7.3 becomes 14.6
                // before rounding, not 7 times 2. This happens only when the rate that the call above
                // looked up is not a flat rate and the mission is marked delayed.
                if (!this.calculator.isJepausalRate && mission.delayed != 0) {
                    roundedDistance = AmbulantReportBuilder.roundToInt(distance * 2.0D);
                }

                // The second getProcedurePrice call prices the transport for roundedDistance, and
                // its result is stored in mission.distance. From here on this class treats that
                // field as the transport's points: it is compared with the limit, summed, printed
                // under "bodů" and multiplied by pointValue.
                mission.distance = this.calculator.getProcedurePrice(procedureCode, roundedDistance, transports, this.insurerId);
                // A mission is listed only if its title is non-empty and its points are strictly
                // above the limit. Because of the title test, no listed mission has the title "",
                // and the grouping in buildReport relies on that to open its first group.
                if (mission.title != null && !mission.title.isEmpty() && mission.distance > this.minPointsPerTransport) {
                    this.overLimitMissions.add(mission);
                    ++this.overLimitDocuments;
                    this.overLimitPoints += mission.distance;
                    // Adds to the running total for this title, starting from 0.0 when the title
                    // is not yet a key.
                    this.pointsByInsurer.put(mission.title, mission.distance + (this.pointsByInsurer.get(mission.title) != null ? (Double) this.pointsByInsurer.get(mission.title) : 0.0D));
                }

                // Updated only when a new transport was processed, so later rows with the same
                // TRANSPORT_ID fall through without effect.
                lastTransportId = transportId;
            }
        }

        transports.close();
        statement1.close();
        // Runs after both loops because it needs the final counts. For example, 120 documents with
        // 3 over the limit leave 117 other documents.
        this.otherDocuments = this.totalDocuments - this.overLimitDocuments;
        // Math.abs keeps the value non-negative even when the over-limit points exceed the DAVKA
        // total. 200000 minus 6000 gives 194000, while 4000 minus 6000 gives 2000 rather than
        // -2000.
        this.underLimitPoints = Math.abs(this.totalPoints - this.overLimitPoints);
        // ValueOrderComparator, constructed with this report, decides the printed order.
        // buildReport closes a group whenever the title changes from one mission to the next.
        // Missions with the same title therefore share one subtotal only if this order places them
        // next to each other.
        Collections.sort(this.overLimitMissions, new ValueOrderComparator(this));
    }

    /**
     * Appends one extra sheet holding a single large "DEMO" label when AppContext.isDemo() is
     * true, and does nothing otherwise. It reads the root width, so it must run after the root
     * properties are set. buildReport calls it after the analysis table and before the footer,
     * which is where the sheet ends up.
     */
    private static void addDemoWatermark(ReportDocument document) {
        if (AppContext.isDemo()) {
            // The sheet is created at the index equal to the current element count, which places
            // it after the existing elements.
            ItemTree sheet = document.createSheet(document.getElementCount());

            String shrink = "shrink";
            sheet.getItem(shrink).intValue = 1;
            FontData[] fonts;
            (fonts = new FontData[1])[0] = new FontData("Times New Roman", 99, 1);
            // The label uses Times New Roman at height 99 with style 1, which is bold in SWT
            // FontData. That font array is assigned to the label's "font" items at the end of this
            // block.
            ItemTree watermark = ReportDocument.addElement(sheet, 0, document.createLabel());

            String text = "text";
            watermark.getItem(text).stringValue = "DEMO";

            String width = "width";
            // The width is the root width minus 1, matching the full-width elements of the report.
            // With the root width of 180.1 set in buildReport, that is 179.1.
            ReportDocument.setDoubleProperty(watermark, "width", document.root.getItem(width).doubleValue - 1.0D);
            ReportDocument.setDoubleProperty(watermark, "height", 90.0D);
            ReportDocument.setIntProperty(watermark, "text align", 1);
            ReportDocument.setIntProperty(watermark, "text color", 16744319);
            String font = "font";
            watermark.getItem(font).items = fonts;
        }

    }

    /**
     * Rebuilds document for the insurer code s, and the order of steps matters. First the
     * calculator is configured and reloaded and loadTransports fills the totals, all inside one
     * transaction. Then each layout section reads those totals and the insurer settings and
     * appends a new sheet after the previous one. A NumberFormatException from a non-numeric s, or
     * an SQLException from loading, propagates to showDialog after the finally blocks have rolled
     * back and switched shading off.
     */
    private void buildReport(String s) throws SQLException {
        this.document = new ReportDocument();

        try {
            // Paired with disableShading in the outer finally, so the call is undone even when
            // building throws.
            AppSupport.enableShading();
            // The report title is set as the document path.
            this.document.setPath("Analýza nadlimitních transportů");
            if (s == null) {
                s = "";
            }

            // Integer.parseInt runs only for a non-empty code. An empty or null argument leaves
            // demoMode false.
            if (s.length() > 0) {
                this.demoMode = AppContext.isInternalInsurer(Integer.parseInt(s));
            }

            // The calculator is created for this year and month as its start, and its end is set
            // to the same period below, so it covers one month.
            this.calculator = new AmbulantReportBuilder(AppContext.mainShell, null, this.year, this.month, 1999);

            try {
                // Autocommit is switched off before reload. Everything that reload and
                // loadTransports write then stays in one open transaction, which the finally block
                // rolls back.
                AppContext.connection.setAutoCommit(false);
                AmbulantReportBuilder calculator = this.calculator;
                calculator.endYear = this.year;
                calculator.endMonth = this.month;
                calculator.useAltCode = true;
                calculator.includeInternal = this.demoMode;
                // These switches control which records the calculator takes and how it prices
                // them. includeInternal follows demoMode, and insurerId limits the calculator to
                // the requested insurer. All of them are set before reload and before
                // loadTransports calls getProcedurePrice.
                calculator.batchNumberOverride = 1;
                calculator.insurerId = s;
                calculator = this.calculator;
                calculator.includeType3 = false;
                calculator.includeCommercial = false;
                calculator = this.calculator;
                calculator.isVerified = true;
                calculator.isPrinted = true;
                // reload runs first, and loadTransports then prices each transport with the
                // reloaded calculator for the same month.
                this.calculator.reload();
                this.loadTransports(this.month);
            } finally {
                // the calculation only works on temporary data
                try {
                    // Runs whether loading succeeded or not, and a failed rollback is ignored.
                    // Restoring autocommit has its own try, so it is still attempted when the
                    // rollback throws.
                    AppContext.connection.rollback();
                } catch (Exception ignored) {
                }

                try {
                    AppContext.connection.setAutoCommit(true);
                } catch (Exception ignored) {
                }

            }

            // FontData style values are SWT's: 0 normal, 1 bold, 2 italic. Each font is wrapped in
            // a one-element array because elements take their font as an items array.
            FontData[] font11;
            (font11 = new FontData[1])[0] = new FontData("Times New Roman", 11, 0);
            FontData[] font11Bold;
            (font11Bold = new FontData[1])[0] = new FontData("Times New Roman", 11, 1);
            FontData[] font9Italic;
            (font9Italic = new FontData[1])[0] = new FontData("Times New Roman", 9, 2);
            FontData[] font13Bold;
            (font13Bold = new FontData[1])[0] = new FontData("Times New Roman", 13, 1);
            FontData[] font9;
            (font9 = new FontData[1])[0] = new FontData("Times New Roman", 9, 0);
            // Read once here. When true, every point and money figure below prints as "DEMO",
            // while document counts, distances and percentages still print.
            boolean demo = AppContext.isDemo();
            // Assigns a new, empty root. Every page-level property below is set on it explicitly,
            // and later elements read its width.
            this.document.root = new ItemTree();
            String description = "description";
            String category = "category";
            ReportDocument.setStringProperty(this.document.root, "class", "Form");
            ReportDocument.getProperty(this.document.root, "class").hide(false);
            ReportDocument.setDateProperty(this.document.root, "created", Calendar.getInstance().getTime());
            ReportDocument.getProperty(this.document.root, "created").hide(false);
            ReportDocument.setStringProperty(this.document.root, description, "");
            ReportDocument.getProperty(this.document.root, description).hide(false);
            ReportDocument.setStringProperty(this.document.root, category, "");
            ReportDocument.getProperty(this.document.root, category).hide(false);
            String unit = "unit";
            // The unit property is set to 0 and offered as a choice from its COMBOTEXTS list.
            // Every size in this report is a plain number in that unit.
            ReportDocument.setIntProperty(this.document.root, unit, 0);
            ReportDocument.getProperty(this.document.root, unit).type = 6;
            ReportDocument.getProperty(this.document.root, unit).setAttribute("COMBOTEXTS", "mm;0.1 mm;inch");
            ReportDocument.getProperty(this.document.root, unit).setAttribute("LOCALIZE", "1");
            String width = "width";
            // 180.1 is the printable width. The rest of the method uses it as "root width minus
            // 1", that is 179.1, for full-width lines, labels and the right border.
            ReportDocument.setDoubleProperty(this.document.root, width, 180.1D);
            ReportDocument.getProperty(this.document.root, width).type = 7;
            String marginLeft = "margin left";
            ReportDocument.setDoubleProperty(this.document.root, marginLeft, 14.9D);
            ReportDocument.getProperty(this.document.root, marginLeft).type = 7;
            // One variable is reused for the top, right and bottom margin keys. Each
            // setDoubleProperty call therefore writes to the key assigned just before it.
            String marginRight = "margin top";
            ReportDocument.setDoubleProperty(this.document.root, marginRight, 15.0D);
            ReportDocument.getProperty(this.document.root, marginRight).type = 7;
            marginRight = "margin right";
            ReportDocument.setDoubleProperty(this.document.root, marginRight, 14.9D);
            ReportDocument.getProperty(this.document.root, marginRight).type = 7;
            marginRight = "margin bottom";
            ReportDocument.setDoubleProperty(this.document.root, marginRight, 7.0D);
            ReportDocument.getProperty(this.document.root, marginRight).type = 7;
            String fitWidth = "fit width";
            ReportDocument.setIntProperty(this.document.root, fitWidth, 0);
            ReportDocument.getProperty(this.document.root, fitWidth).type = 6;
            ReportDocument.getProperty(this.document.root, fitWidth).setAttribute("COMBOTEXTS", "no;yes");
            ReportDocument.getProperty(this.document.root, fitWidth).setAttribute("LOCALIZE", "1");
            String designColor = "design mode color";
            ReportDocument.setIntProperty(this.document.root, designColor, 14394786);
            String enterID = "enter mode color";
            ReportDocument.getProperty(this.document.root, designColor).type = 5;
            ReportDocument.setIntProperty(this.document.root, enterID, 9550020);
            ReportDocument.getProperty(this.document.root, enterID).type = 5;
            enterID = "enter border color";
            ReportDocument.setIntProperty(this.document.root, enterID, 255);
            ReportDocument.getProperty(this.document.root, enterID).type = 5;
            enterID = "enter background color";
            ReportDocument.setIntProperty(this.document.root, enterID, 16776960);
            ReportDocument.getProperty(this.document.root, enterID).type = 5;
            enterID = "print orientation";
            ReportDocument.setIntProperty(this.document.root, enterID, 1);
            ReportDocument.getProperty(this.document.root, enterID).type = 6;
            ReportDocument.getProperty(this.document.root, enterID).setAttribute("COMBOTEXTS", ";portrait;landscape");
            ReportDocument.getProperty(this.document.root, enterID).setAttribute("LOCALIZE", "1");
            enterID = "default color";
            ReportDocument.setIntProperty(this.document.root, enterID, 0);
            ReportDocument.getProperty(this.document.root, enterID).type = 5;
            enterID = "default font";
            ReportDocument.setIntProperty(this.document.root, enterID, 0);
            ReportDocument.getProperty(this.document.root, enterID).type = 9;
            ReportDocument.getProperty(this.document.root, enterID).items = font11;
            enterID = "compression";
            ReportDocument.setIntProperty(this.document.root, enterID, 0);
            ReportDocument.getProperty(this.document.root, enterID).type = 6;
            ReportDocument.getProperty(this.document.root, enterID).setAttribute("COMBOTEXTS", ";zip");
            String shiftRight = "shift right";
            ReportDocument.setDoubleProperty(this.document.root, shiftRight, 0.0D);
            String shiftDown = "shift down";
            ReportDocument.setDoubleProperty(this.document.root, shiftDown, 0.0D);
            // First sheet: the page header. Its "type" is 0, unlike the footer sheet's 2 at the
            // end of this method, and shrink is set on it as on every sheet.
            ItemTree sheet = this.document.createSheet(this.document.getElementCount());

            String shrink = "shrink";
            ReportDocument.getProperty(sheet, shrink).intValue = 1;
            ReportDocument.getProperty(sheet, "type").intValue = 0;
            // A rounded rectangle 10 high, spanning the root width minus 1, forms the header box.
            // The labels that follow sit within its 10-unit height.
            ItemTree panel = ReportDocument.addElement(sheet, 0, this.document.createRectangle());

            String height = "height";
            ReportDocument.setDoubleProperty(panel, height, 10.0D);
            ReportDocument.getProperty(panel, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
            ReportDocument.setIntProperty(panel, "background color", 15790320);
            String borderColor = "border color";
            ReportDocument.setIntProperty(panel, borderColor, 0);
            ReportDocument.setDoubleProperty(panel, "arc width", 5.0D);
            ReportDocument.setDoubleProperty(panel, "arc height", 5.0D);
            ItemTree titleText = ReportDocument.addElement(sheet, 0, this.document.createLabel());

            String text = "text";
            // The company name comes from the FIRMA setting, and the IČO and IČZ values below come
            // from the ICO and ICZ settings. All three are read at build time.
            ReportDocument.getProperty(titleText, text).stringValue = AppContext.getSetting("FIRMA");

            String font = "font";
            ReportDocument.getProperty(titleText, font).items = font11Bold;
            ReportDocument.setDoubleProperty(titleText, width, 140.0D);
            ReportDocument.setDoubleProperty(titleText, "left", 2.0D);
            ReportDocument.getProperty(titleText, shrink).intValue = 1;
            ItemTree periodRow = ReportDocument.addElement(sheet, 0, this.document.createLabel());
            // The period is printed as a two-digit month and a two-digit year: year 2024 with
            // month 3 gives "03/24", and year 2005 gives the year text "05". One leading zero is
            // enough for values below 100.
            String yearText = String.valueOf(this.year % 100);
            String monthText = String.valueOf(this.month);
            if (yearText.length() < 2) {
                yearText = "0" + yearText;
            }

            if (monthText.length() < 2) {
                monthText = "0" + monthText;
            }

            String periodText;
            periodText = monthText + "/" + yearText;
            ReportDocument.getProperty(periodRow, text).stringValue = "Období:";
            ReportDocument.setDoubleProperty(periodRow, "top", 5.0D);
            ReportDocument.setDoubleProperty(periodRow, "left", 2.0D);
            ReportDocument.setDoubleProperty(periodRow, width, 15.0D);
            ReportDocument.getProperty(periodRow, shrink).intValue = 1;
            ItemTree periodValue;
            ReportDocument.getProperty(periodValue = ReportDocument.addElement(sheet, 0, this.document.createLabel()), "text").stringValue = periodText;
            ReportDocument.setDoubleProperty(periodValue, "top", 5.0D);
            ReportDocument.setDoubleProperty(periodValue, "left", 17.0D);
            ReportDocument.setDoubleProperty(periodValue, width, 30.0D);
            ReportDocument.getProperty(periodValue, shrink).intValue = 1;
            ReportDocument.getProperty(periodValue, font).items = font11Bold;
            ReportDocument.setDoubleProperty(periodValue, "indentation", 0.0D);
            ItemTree icoLabel;
            // IČO and IČZ each get a caption at left 145, 10 wide, and a bold value at 155, 30
            // wide. IČO uses the row at top 0 and IČZ the row at top 5.
            ReportDocument.getProperty(icoLabel = ReportDocument.addElement(sheet, 0, this.document.createLabel()), "text").stringValue = "IČO:";
            ReportDocument.setIntProperty(icoLabel, "text align", 2);
            ReportDocument.setDoubleProperty(icoLabel, "left", 145.0D);
            ReportDocument.setDoubleProperty(icoLabel, width, 10.0D);
            ReportDocument.getProperty(icoLabel, shrink).intValue = 1;
            ItemTree icoValue;
            ReportDocument.getProperty(icoValue = ReportDocument.addElement(sheet, 0, this.document.createLabel()), "text").stringValue = AppContext.getSetting("ICO");
            ReportDocument.setDoubleProperty(icoValue, "left", 155.0D);
            ReportDocument.setDoubleProperty(icoValue, width, 30.0D);
            ReportDocument.getProperty(icoValue, shrink).intValue = 1;
            ReportDocument.getProperty(icoValue, font).items = font11Bold;
            ReportDocument.setDoubleProperty(icoValue, "indentation", 0.0D);
            ItemTree iczLabel;
            ReportDocument.getProperty(iczLabel = ReportDocument.addElement(sheet, 0, this.document.createLabel()), "text").stringValue = "IČZ:";
            ReportDocument.setIntProperty(iczLabel, "text align", 2);
            ReportDocument.setDoubleProperty(iczLabel, "top", 5.0D);
            ReportDocument.setDoubleProperty(iczLabel, "left", 145.0D);
            ReportDocument.setDoubleProperty(iczLabel, width, 10.0D);
            ReportDocument.getProperty(iczLabel, shrink).intValue = 1;
            ItemTree iczValue;
            ReportDocument.getProperty(iczValue = ReportDocument.addElement(sheet, 0, this.document.createLabel()), "text").stringValue = AppContext.getSetting("ICZ");
            ReportDocument.setDoubleProperty(iczValue, "top", 5.0D);
            ReportDocument.setDoubleProperty(iczValue, "left", 155.0D);
            ReportDocument.setDoubleProperty(iczValue, width, 30.0D);
            ReportDocument.getProperty(iczValue, shrink).intValue = 1;
            ReportDocument.getProperty(iczValue, font).items = font11Bold;
            ReportDocument.setDoubleProperty(iczValue, "indentation", 0.0D);
            String textAlign = "text align";
            ItemTree titleLabel;
            // The report title spans the full width, starting at top 3 with height 7, so it ends
            // at the bottom of the 10-high header box.
            ReportDocument.getProperty(titleLabel = ReportDocument.addElement(sheet, 0, this.document.createLabel()), text).stringValue = "Analýza nadlimitních transportů";
            ReportDocument.setIntProperty(titleLabel, textAlign, 1);
            ReportDocument.setDoubleProperty(titleLabel, "top", 3.0D);
            ReportDocument.setDoubleProperty(titleLabel, height, 7.0D);
            ReportDocument.setDoubleProperty(titleLabel, width, ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D);
            ReportDocument.getProperty(titleLabel, font).items = font13Bold;
            ItemTree spacerLabel;
            // An empty label 10 wide and 13 high at top 0. It has no text, so it adds only its
            // size to the header sheet.
            ReportDocument.getProperty(spacerLabel = ReportDocument.addElement(sheet, 0, this.document.createLabel()), text).stringValue = "";
            ReportDocument.setIntProperty(spacerLabel, "top", 0);
            ReportDocument.setDoubleProperty(spacerLabel, width, 10.0D);
            ReportDocument.setDoubleProperty(spacerLabel, height, 13.0D);
            ItemTree infoBox;
            // Second sheet: the insurer info block, the table title and the column header of the
            // detail table.
            ReportDocument.getProperty(infoBox = this.document.createSheet(this.document.getElementCount()), shrink).intValue = 1;
            // Counts the 5-unit rows used by the insurer block. It stays 0 when insurerId is
            // empty, and then the table title and header move up.
            double headerRows = 0.0D;
            if (this.insurerId == null) {
                this.insurerId = "";
            }

            if (!this.insurerId.isEmpty()) {
                // The point price and the three settings are read for this year, month and insurer
                // through AmbulantReportBuilder's static lookups.
                this.pointValue = AmbulantReportBuilder.getPointPrice(this.year, this.month, this.insurerId, (StringBuffer) null);
                this.fixedCharge = AmbulantReportBuilder.getInsurerFieldValue(this.year, this.month, this.insurerId, "CENA_BODU2");
                this.referencePoints = AmbulantReportBuilder.getInsurerFieldValue(this.year, this.month, this.insurerId, "REF_BODU");
                this.referenceInsured = AmbulantReportBuilder.getInsurerFieldValue(this.year, this.month, this.insurerId, "REF_PACIENTU");
                if (this.referenceInsured > 0.1D) {
                    this.averagePointsPerTransport = this.referencePoints / this.referenceInsured;
                }

                ItemTree insurerInfo;
                // Seven labels follow, 5 units apart from top 0 to top 30. Each starts at left -1
                // and spans the root width minus 1.
                ReportDocument.getProperty(insurerInfo = ReportDocument.addElement(infoBox, 0, this.document.createLabel()), font).items = font11Bold;
                ReportDocument.getProperty(insurerInfo, text).stringValue = this.insurerId + " " + this.insurerName;
                ReportDocument.setDoubleProperty(insurerInfo, "top", 0.0D);
                ReportDocument.setDoubleProperty(insurerInfo, "left", -1.0D);
                ReportDocument.getProperty(insurerInfo, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
                ReportDocument.getProperty(insurerInfo, shrink).intValue = 1;
                ItemTree hbInfo;
                ReportDocument.getProperty(hbInfo = ReportDocument.addElement(infoBox, 0, this.document.createLabel()), text).stringValue = "Hodnota bodu (HB):  " + AppContext.moneyFormat.format(this.pointValue) + " Kč";
                ReportDocument.setDoubleProperty(hbInfo, "top", 5.0D);
                ReportDocument.setDoubleProperty(hbInfo, "left", -1.0D);
                ReportDocument.getProperty(hbInfo, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
                ReportDocument.getProperty(hbInfo, shrink).intValue = 1;
                ItemTree fsInfo;
                ReportDocument.getProperty(fsInfo = ReportDocument.addElement(infoBox, 0, this.document.createLabel()), text).stringValue = "Fixní složka úhrady (FS):  " + AppContext.moneyFormat.format(this.fixedCharge) + " Kč";
                ReportDocument.setDoubleProperty(fsInfo, "top", 10.0D);
                ReportDocument.setDoubleProperty(fsInfo, "left", -1.0D);
                ReportDocument.getProperty(fsInfo, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
                ReportDocument.getProperty(fsInfo, shrink).intValue = 1;
                ItemTree refPointsInfo;
                ReportDocument.getProperty(refPointsInfo = ReportDocument.addElement(infoBox, 0, this.document.createLabel()), text).stringValue = "Referenční období - celkový počet uznaných bodů:  " + AppContext.integerFormat.format(this.referencePoints);
                ReportDocument.setDoubleProperty(refPointsInfo, "top", 15.0D);
                ReportDocument.setDoubleProperty(refPointsInfo, "left", -1.0D);
                ReportDocument.getProperty(refPointsInfo, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
                ReportDocument.getProperty(refPointsInfo, shrink).intValue = 1;
                ItemTree refInsuredInfo;
                ReportDocument.getProperty(refInsuredInfo = ReportDocument.addElement(infoBox, 0, this.document.createLabel()), text).stringValue = "Referenční období - celkový počet přepravených pojištěnců:  " + AppContext.integerFormat.format(this.referenceInsured);
                ReportDocument.setDoubleProperty(refInsuredInfo, "top", 20.0D);
                ReportDocument.setDoubleProperty(refInsuredInfo, "left", -1.0D);
                ReportDocument.getProperty(refInsuredInfo, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
                ReportDocument.getProperty(refInsuredInfo, shrink).intValue = 1;
                ItemTree avgInfo;
                ReportDocument.getProperty(avgInfo = ReportDocument.addElement(infoBox, 0, this.document.createLabel()), text).stringValue = "Referenční období - průměrný počet bodů na transport:  " + AppContext.moneyFormat.format(this.averagePointsPerTransport);
                ReportDocument.setDoubleProperty(avgInfo, "top", 25.0D);
                ReportDocument.setDoubleProperty(avgInfo, "left", -1.0D);
                ReportDocument.getProperty(avgInfo, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
                ReportDocument.getProperty(avgInfo, shrink).intValue = 1;
                ItemTree minInfo;
                ReportDocument.getProperty(minInfo = ReportDocument.addElement(infoBox, 0, this.document.createLabel()), text).stringValue = "Hodnocené období - minimální počet bodů na transport:  " + AppContext.integerFormat.format(this.minPointsPerTransport);
                // Seven rows, at tops 0 through 30, have now been placed, so the content below
                // starts after them.
                headerRows = 7.0D;
                ReportDocument.setDoubleProperty(minInfo, "top", 30.0D);
                ReportDocument.setDoubleProperty(minInfo, "left", -1.0D);
                ReportDocument.getProperty(minInfo, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
                ReportDocument.getProperty(minInfo, shrink).intValue = 1;
            }

            // One blank row is left between the info block and the table title. With headerRows 7,
            // row is 8, so the title goes to top 40 and the table header to top 45. Without the
            // block, row 1 gives top 5 and header 10.
            double row = headerRows + 1.0D;
            ItemTree overLimitTitle;
            ReportDocument.getProperty(overLimitTitle = ReportDocument.addElement(infoBox, 0, this.document.createLabel()), text).stringValue = "Nadlimitní transporty:";
            ReportDocument.getProperty(overLimitTitle, font).items = font11Bold;
            double rowAfterTitle = row + 1.0D;
            ReportDocument.setDoubleProperty(overLimitTitle, "top", 5.0D * row);
            ReportDocument.setDoubleProperty(overLimitTitle, "left", -1.0D);
            ReportDocument.getProperty(overLimitTitle, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
            ReportDocument.getProperty(overLimitTitle, shrink).intValue = 1;
            // tableTop is where the two-line column header starts. The header is 10 units high,
            // between the lines at tableTop and tableTop + 10.
            double tableTop = rowAfterTitle * 5.0D;
            ItemTree headerLine;
            ReportDocument.setDoubleProperty(headerLine = ReportDocument.addElement(infoBox, 0, this.document.createLine()), "top", tableTop);
            ReportDocument.setDoubleProperty(headerLine, height, 0.0D);
            ReportDocument.getProperty(headerLine, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
            ReportDocument.setIntProperty(headerLine, "background color", 16777215);
            ReportDocument.setIntProperty(headerLine, borderColor, 0);
            ItemTree headerLine2;
            ReportDocument.setDoubleProperty(headerLine2 = ReportDocument.addElement(infoBox, 0, this.document.createLine()), "top", tableTop + 10.0D);
            ReportDocument.setDoubleProperty(headerLine2, height, 0.0D);
            ReportDocument.getProperty(headerLine2, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
            ReportDocument.setIntProperty(headerLine2, "background color", 16777215);
            ReportDocument.setIntProperty(headerLine2, borderColor, 0);
            ItemTree numberHeader;
            // The "\r" splits a header caption into two lines. Each caption sits at its column's
            // left offset and has the column width, so the cells below line up with it.
            ReportDocument.getProperty(numberHeader = ReportDocument.addElement(infoBox, 0, this.document.createLabel()), text).stringValue = "číslo\rpojištěnce";
            ReportDocument.setIntProperty(numberHeader, textAlign, 1);
            ReportDocument.setDoubleProperty(numberHeader, "top", tableTop);
            ReportDocument.setDoubleProperty(numberHeader, "left", this.numberColumnLeft);
            ReportDocument.setDoubleProperty(numberHeader, width, this.numberColumnWidth);
            ReportDocument.getProperty(numberHeader, shrink).intValue = 1;
            ItemTree docHeader;
            ReportDocument.getProperty(docHeader = ReportDocument.addElement(infoBox, 0, this.document.createLabel()), text).stringValue = "číslo\rdokl.";
            ReportDocument.setIntProperty(docHeader, textAlign, 1);
            ReportDocument.setDoubleProperty(docHeader, "top", tableTop);
            ReportDocument.setDoubleProperty(docHeader, "left", this.documentColumnLeft);
            ReportDocument.setDoubleProperty(docHeader, width, this.documentColumnWidth);
            ReportDocument.getProperty(docHeader, shrink).intValue = 1;
            ItemTree dateHeader;
            ReportDocument.getProperty(dateHeader = ReportDocument.addElement(infoBox, 0, this.document.createLabel()), text).stringValue = "datum";
            ReportDocument.setIntProperty(dateHeader, textAlign, 1);
            ReportDocument.setDoubleProperty(dateHeader, "top", tableTop);
            ReportDocument.setDoubleProperty(dateHeader, "left", this.dateColumnLeft);
            ReportDocument.setDoubleProperty(dateHeader, width, this.dateColumnWidth);
            ReportDocument.getProperty(dateHeader, shrink).intValue = 1;
            ItemTree distanceHeader;
            ReportDocument.getProperty(distanceHeader = ReportDocument.addElement(infoBox, 0, this.document.createLabel()), text).stringValue = "pac.\rkm";
            ReportDocument.setIntProperty(distanceHeader, textAlign, 1);
            ReportDocument.setDoubleProperty(distanceHeader, "top", tableTop);
            ReportDocument.setDoubleProperty(distanceHeader, "left", this.distanceColumnLeft);
            ReportDocument.setDoubleProperty(distanceHeader, width, this.distanceColumnWidth);
            ReportDocument.getProperty(distanceHeader, shrink).intValue = 1;
            ItemTree pointsHeader;
            ReportDocument.getProperty(pointsHeader = ReportDocument.addElement(infoBox, 0, this.document.createLabel()), text).stringValue = "bodů";
            ReportDocument.setIntProperty(pointsHeader, textAlign, 1);
            ReportDocument.setDoubleProperty(pointsHeader, "top", tableTop);
            ReportDocument.setDoubleProperty(pointsHeader, "left", this.pointsColumnLeft);
            ReportDocument.setDoubleProperty(pointsHeader, width, this.pointsColumnWidth);
            ReportDocument.getProperty(pointsHeader, shrink).intValue = 1;
            ItemTree amountHeader;
            ReportDocument.getProperty(amountHeader = ReportDocument.addElement(infoBox, 0, this.document.createLabel()), text).stringValue = "Kč";
            ReportDocument.setIntProperty(amountHeader, textAlign, 1);
            ReportDocument.setDoubleProperty(amountHeader, "top", tableTop);
            ReportDocument.setDoubleProperty(amountHeader, "left", this.amountColumnLeft);
            ReportDocument.setDoubleProperty(amountHeader, width, this.amountColumnWidth);
            ReportDocument.getProperty(amountHeader, shrink).intValue = 1;
            ItemTree gridA;
            ReportDocument.setDoubleProperty(gridA = ReportDocument.addElement(infoBox, 0, this.document.createLine()), "top", tableTop);
            ReportDocument.setDoubleProperty(gridA, "left", 0.0D);
            ReportDocument.setDoubleProperty(gridA, width, 0.0D);
            ReportDocument.setDoubleProperty(gridA, height, 10.0D);
            ReportDocument.setIntProperty(gridA, "background color", 16777215);
            ReportDocument.setIntProperty(gridA, borderColor, 0);
            ItemTree gridB;
            ReportDocument.setDoubleProperty(gridB = ReportDocument.addElement(infoBox, 0, this.document.createLine()), "top", tableTop);
            ReportDocument.getProperty(gridB, "left").doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
            ReportDocument.setDoubleProperty(gridB, width, 0.0D);
            ReportDocument.setDoubleProperty(gridB, height, 10.0D);
            ReportDocument.setIntProperty(gridB, "background color", 16777215);
            ReportDocument.setIntProperty(gridB, borderColor, 0);
            ItemTree gridC;
            ReportDocument.setDoubleProperty(gridC = ReportDocument.addElement(infoBox, 0, this.document.createLine()), "top", tableTop);
            ReportDocument.setDoubleProperty(gridC, "left", this.numberColumnLeft);
            ReportDocument.setDoubleProperty(gridC, width, 0.0D);
            ReportDocument.setDoubleProperty(gridC, height, 10.0D);
            ReportDocument.setIntProperty(gridC, "background color", 16777215);
            ReportDocument.setIntProperty(gridC, borderColor, 0);
            ItemTree gridDocument;
            ReportDocument.setDoubleProperty(gridDocument = ReportDocument.addElement(infoBox, 0, this.document.createLine()), "top", tableTop);
            ReportDocument.setDoubleProperty(gridDocument, "left", this.documentColumnLeft);
            ReportDocument.setDoubleProperty(gridDocument, width, 0.0D);
            ReportDocument.setDoubleProperty(gridDocument, height, 10.0D);
            ReportDocument.setIntProperty(gridDocument, "background color", 16777215);
            ReportDocument.setIntProperty(gridDocument, borderColor, 0);
            ItemTree gridD;
            ReportDocument.setDoubleProperty(gridD = ReportDocument.addElement(infoBox, 0, this.document.createLine()), "top", tableTop);
            ReportDocument.setDoubleProperty(gridD, "left", this.dateColumnLeft);
            ReportDocument.setDoubleProperty(gridD, width, 0.0D);
            ReportDocument.setDoubleProperty(gridD, height, 10.0D);
            ReportDocument.setIntProperty(gridD, "background color", 16777215);
            ReportDocument.setIntProperty(gridD, borderColor, 0);
            ItemTree gridE;
            ReportDocument.setDoubleProperty(gridE = ReportDocument.addElement(infoBox, 0, this.document.createLine()), "top", tableTop);
            ReportDocument.setDoubleProperty(gridE, "left", this.distanceColumnLeft);
            ReportDocument.setDoubleProperty(gridE, width, 0.0D);
            ReportDocument.setDoubleProperty(gridE, height, 10.0D);
            ReportDocument.setIntProperty(gridE, "background color", 16777215);
            ReportDocument.setIntProperty(gridE, borderColor, 0);
            ItemTree gridF;
            ReportDocument.setDoubleProperty(gridF = ReportDocument.addElement(infoBox, 0, this.document.createLine()), "top", tableTop);
            ReportDocument.setDoubleProperty(gridF, "left", this.pointsColumnLeft);
            ReportDocument.setDoubleProperty(gridF, width, 0.0D);
            ReportDocument.setDoubleProperty(gridF, height, 10.0D);
            ReportDocument.setIntProperty(gridF, "background color", 16777215);
            ReportDocument.setIntProperty(gridF, borderColor, 0);
            ItemTree gridG;
            ReportDocument.setDoubleProperty(gridG = ReportDocument.addElement(infoBox, 0, this.document.createLine()), "top", tableTop);
            ReportDocument.setDoubleProperty(gridG, "left", this.amountColumnLeft);
            ReportDocument.setDoubleProperty(gridG, width, 0.0D);
            ReportDocument.setDoubleProperty(gridG, height, 10.0D);
            ReportDocument.setIntProperty(gridG, "background color", 16777215);
            ReportDocument.setIntProperty(gridG, borderColor, 0);
            // Grouping state for the loop below. previousTitle starts as "", which no listed
            // mission has, so the first mission always opens a group. countInGroup and groupPoints
            // collect the size and points of the open group.
            String previousTitle = "";
            int countInGroup = 0;
            double groupPoints = 0.0D;

            // Walks the over-limit missions in the order the sort in loadTransports left them.
            // Each mission gets its own sheet with "keep together" set. When the title changes,
            // the group that just ended gets a subtotal sheet before the new row, but only if it
            // had more than one mission. For titles A, A, B the output is A, A, the subtotal for A
            // with 2 documents, then B, and no subtotal for B after the loop.
            for (Mission mission : (ArrayList<Mission>) this.overLimitMissions) {
                int newGroup;
                // newGroup is 1 when the title differs from the previous mission's. It is tested
                // twice: here for the subtotal, and below for the group heading.
                if ((newGroup = !previousTitle.equals(mission.title) ? 1 : 0) != 0) {
                    // subtotal of the finished group
                    if (countInGroup > 1) {
                        ItemTree groupRow;
                        // The subtotal is its own sheet, so it stays together. It shows the
                        // group's count in the document column plus its points and amount, taken
                        // from countInGroup and groupPoints before they are reset.
                        ReportDocument.getProperty(groupRow = this.document.createSheet(this.document.getElementCount()), "keep together").intValue = 1;
                        ReportDocument.getProperty(groupRow, shrink).intValue = 1;
                        ItemTree groupLabel;
                        ReportDocument.getProperty(groupLabel = ReportDocument.addElement(groupRow, 0, this.document.createLabel()), text).stringValue = "Celkem za RČ";
                        ReportDocument.setDoubleProperty(groupLabel, "top", 0.0D);
                        ReportDocument.setDoubleProperty(groupLabel, width, this.labelWidth);
                        ReportDocument.getProperty(groupLabel, shrink).intValue = 1;
                        ItemTree groupLabel2;
                        ReportDocument.getProperty(groupLabel2 = ReportDocument.addElement(groupRow, 0, this.document.createLabel()), text).stringValue = "dokladů:";
                        ReportDocument.setIntProperty(groupLabel2, textAlign, 2);
                        ReportDocument.setDoubleProperty(groupLabel2, "top", 0.0D);
                        ReportDocument.setDoubleProperty(groupLabel2, "left", this.numberColumnLeft);
                        ReportDocument.setDoubleProperty(groupLabel2, width, this.numberColumnWidth);
                        ReportDocument.getProperty(groupLabel2, shrink).intValue = 1;
                        ItemTree groupCount;
                        ReportDocument.getProperty(groupCount = ReportDocument.addElement(groupRow, 0, this.document.createLabel()), text).stringValue = String.valueOf(countInGroup);
                        ReportDocument.setIntProperty(groupCount, textAlign, 2);
                        ReportDocument.setDoubleProperty(groupCount, "top", 0.0D);
                        ReportDocument.setDoubleProperty(groupCount, "left", this.documentColumnLeft);
                        ReportDocument.setDoubleProperty(groupCount, width, this.documentColumnWidth);
                        ReportDocument.getProperty(groupCount, shrink).intValue = 1;
                        ItemTree groupAmount;
                        // Points are formatted with integerFormat, and the amount is groupPoints
                        // times pointValue, so 3300 points at 1.05 give 3465. Both become "DEMO"
                        // in demo mode.
                        ReportDocument.getProperty(groupAmount = ReportDocument.addElement(groupRow, 0, this.document.createLabel()), text).stringValue = demo ? "DEMO" : AppContext.integerFormat.format(groupPoints);
                        ReportDocument.setIntProperty(groupAmount, textAlign, 2);
                        ReportDocument.setDoubleProperty(groupAmount, "top", 0.0D);
                        ReportDocument.setDoubleProperty(groupAmount, "left", this.pointsColumnLeft);
                        ReportDocument.setDoubleProperty(groupAmount, width, this.pointsColumnWidth);
                        ReportDocument.getProperty(groupAmount, shrink).intValue = 1;
                        ItemTree groupAmountK;
                        ReportDocument.getProperty(groupAmountK = ReportDocument.addElement(groupRow, 0, this.document.createLabel()), text).stringValue = demo ? "DEMO" : AppContext.moneyFormat.format(groupPoints * this.pointValue);
                        ReportDocument.setIntProperty(groupAmountK, textAlign, 2);
                        ReportDocument.setDoubleProperty(groupAmountK, "top", 0.0D);
                        ReportDocument.setDoubleProperty(groupAmountK, "left", this.amountColumnLeft);
                        ReportDocument.setDoubleProperty(groupAmountK, width, this.amountColumnWidth);
                        ReportDocument.getProperty(groupAmountK, shrink).intValue = 1;
                        ItemTree g1;
                        // Eight zero-width vertical lines, 5 high, repeat the header's column
                        // borders for this one-line sheet.
                        ReportDocument.setIntProperty(g1 = ReportDocument.addElement(groupRow, 0, this.document.createLine()), "top", 0);
                        ReportDocument.setDoubleProperty(g1, "left", 0.0D);
                        ReportDocument.setDoubleProperty(g1, width, 0.0D);
                        ReportDocument.setDoubleProperty(g1, height, 5.0D);
                        ReportDocument.setIntProperty(g1, "background color", 16777215);
                        ReportDocument.setIntProperty(g1, borderColor, 0);
                        ItemTree g2;
                        ReportDocument.setIntProperty(g2 = ReportDocument.addElement(groupRow, 0, this.document.createLine()), "top", 0);
                        ReportDocument.getProperty(g2, "left").doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
                        ReportDocument.setDoubleProperty(g2, width, 0.0D);
                        ReportDocument.setDoubleProperty(g2, height, 5.0D);
                        ReportDocument.setIntProperty(g2, "background color", 16777215);
                        ReportDocument.setIntProperty(g2, borderColor, 0);
                        ItemTree g3;
                        ReportDocument.setIntProperty(g3 = ReportDocument.addElement(groupRow, 0, this.document.createLine()), "top", 0);
                        ReportDocument.setDoubleProperty(g3, "left", this.numberColumnLeft);
                        ReportDocument.setDoubleProperty(g3, width, 0.0D);
                        ReportDocument.setDoubleProperty(g3, height, 5.0D);
                        ReportDocument.setIntProperty(g3, "background color", 16777215);
                        ReportDocument.setIntProperty(g3, borderColor, 0);
                        ItemTree g4;
                        ReportDocument.setIntProperty(g4 = ReportDocument.addElement(groupRow, 0, this.document.createLine()), "top", 0);
                        ReportDocument.setDoubleProperty(g4, "left", this.documentColumnLeft);
                        ReportDocument.setDoubleProperty(g4, width, 0.0D);
                        ReportDocument.setDoubleProperty(g4, height, 5.0D);
                        ReportDocument.setIntProperty(g4, "background color", 16777215);
                        ReportDocument.setIntProperty(g4, borderColor, 0);
                        ItemTree g5;
                        ReportDocument.setIntProperty(g5 = ReportDocument.addElement(groupRow, 0, this.document.createLine()), "top", 0);
                        ReportDocument.setDoubleProperty(g5, "left", this.dateColumnLeft);
                        ReportDocument.setDoubleProperty(g5, width, 0.0D);
                        ReportDocument.setDoubleProperty(g5, height, 5.0D);
                        ReportDocument.setIntProperty(g5, "background color", 16777215);
                        ReportDocument.setIntProperty(g5, borderColor, 0);
                        ItemTree g6;
                        ReportDocument.setIntProperty(g6 = ReportDocument.addElement(groupRow, 0, this.document.createLine()), "top", 0);
                        ReportDocument.setDoubleProperty(g6, "left", this.distanceColumnLeft);
                        ReportDocument.setDoubleProperty(g6, width, 0.0D);
                        ReportDocument.setDoubleProperty(g6, height, 5.0D);
                        ReportDocument.setIntProperty(g6, "background color", 16777215);
                        ReportDocument.setIntProperty(g6, borderColor, 0);
                        ItemTree g7;
                        ReportDocument.setIntProperty(g7 = ReportDocument.addElement(groupRow, 0, this.document.createLine()), "top", 0);
                        ReportDocument.setDoubleProperty(g7, "left", this.pointsColumnLeft);
                        ReportDocument.setDoubleProperty(g7, width, 0.0D);
                        ReportDocument.setDoubleProperty(g7, height, 5.0D);
                        ReportDocument.setIntProperty(g7, "background color", 16777215);
                        ReportDocument.setIntProperty(g7, borderColor, 0);
                        ItemTree g8;
                        ReportDocument.setIntProperty(g8 = ReportDocument.addElement(groupRow, 0, this.document.createLine()), "top", 0);
                        ReportDocument.setDoubleProperty(g8, "left", this.amountColumnLeft);
                        ReportDocument.setDoubleProperty(g8, width, 0.0D);
                        ReportDocument.setDoubleProperty(g8, height, 5.0D);
                        ReportDocument.setIntProperty(g8, "background color", 16777215);
                        ReportDocument.setIntProperty(g8, borderColor, 0);
                    }

                    // Reset after any subtotal has been written, so the new group starts counting
                    // with the current mission.
                    countInGroup = 0;
                    groupPoints = 0.0D;
                    previousTitle = mission.title;
                }

                ItemTree missionRow;
                // One sheet per mission. A new group's heading line and title go into the same
                // sheet as its first row, so they cannot be separated from it.
                ReportDocument.getProperty(missionRow = this.document.createSheet(this.document.getElementCount()), "keep together").intValue = 1;
                ReportDocument.getProperty(missionRow, shrink).intValue = 1;
                if (newGroup != 0) {
                    ItemTree titleRow;
                    // A full-width line at the top of the sheet separates groups. Only the first
                    // row of a group gets this line, together with the title in the number column.
                    ReportDocument.setIntProperty(titleRow = ReportDocument.addElement(missionRow, 0, this.document.createLine()), "top", 0);
                    ReportDocument.setDoubleProperty(titleRow, height, 0.0D);
                    ReportDocument.getProperty(titleRow, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
                    ReportDocument.setIntProperty(titleRow, "background color", 16777215);
                    ReportDocument.setIntProperty(titleRow, borderColor, 0);
                    ItemTree titleText2;
                    ReportDocument.getProperty(titleText2 = ReportDocument.addElement(missionRow, 0, this.document.createLabel()), text).stringValue = mission.title;
                    ReportDocument.setIntProperty(titleText2, textAlign, 2);
                    ReportDocument.setDoubleProperty(titleText2, "top", 0.0D);
                    ReportDocument.setDoubleProperty(titleText2, "left", this.numberColumnLeft);
                    ReportDocument.setDoubleProperty(titleText2, width, this.numberColumnWidth);
                    ReportDocument.getProperty(titleText2, shrink).intValue = 1;
                }

                ItemTree numberCell;
                // mission.priority is printed under the "číslo dokl." header.
                ReportDocument.getProperty(numberCell = ReportDocument.addElement(missionRow, 0, this.document.createLabel()), text).stringValue = String.valueOf(mission.priority);
                ReportDocument.setIntProperty(numberCell, textAlign, 2);
                ReportDocument.setDoubleProperty(numberCell, "top", 0.0D);
                ReportDocument.setDoubleProperty(numberCell, "left", this.documentColumnLeft);
                ReportDocument.setDoubleProperty(numberCell, width, this.documentColumnWidth);
                ReportDocument.getProperty(numberCell, shrink).intValue = 1;
                ItemTree dateCell;
                // mission.startDate is formatted with the shared "d.M." pattern.
                ReportDocument.getProperty(dateCell = ReportDocument.addElement(missionRow, 0, this.document.createLabel()), text).stringValue = dayMonthFormat.format(mission.startDate);
                ReportDocument.setIntProperty(dateCell, textAlign, 2);
                ReportDocument.setDoubleProperty(dateCell, "top", 0.0D);
                ReportDocument.setDoubleProperty(dateCell, "left", this.dateColumnLeft);
                ReportDocument.setDoubleProperty(dateCell, width, this.dateColumnWidth);
                ReportDocument.getProperty(dateCell, shrink).intValue = 1;
                ItemTree distanceCell;
                // mission.weight goes under the "pac. km" header as an integer and is not masked
                // in demo mode.
                ReportDocument.getProperty(distanceCell = ReportDocument.addElement(missionRow, 0, this.document.createLabel()), text).stringValue = AppContext.integerFormat.format(mission.weight);
                ReportDocument.setIntProperty(distanceCell, textAlign, 2);
                ReportDocument.setDoubleProperty(distanceCell, "top", 0.0D);
                ReportDocument.setDoubleProperty(distanceCell, "left", this.distanceColumnLeft);
                ReportDocument.setDoubleProperty(distanceCell, width, this.distanceColumnWidth);
                ReportDocument.getProperty(distanceCell, shrink).intValue = 1;
                ItemTree pointsCell;
                // The row's points are mission.distance, masked as "DEMO" in demo mode.
                ReportDocument.getProperty(pointsCell = ReportDocument.addElement(missionRow, 0, this.document.createLabel()), text).stringValue = demo ? "DEMO" : AppContext.integerFormat.format(mission.distance);
                ReportDocument.setIntProperty(pointsCell, textAlign, 2);
                ReportDocument.setDoubleProperty(pointsCell, "top", 0.0D);
                ReportDocument.setDoubleProperty(pointsCell, "left", this.pointsColumnLeft);
                ReportDocument.setDoubleProperty(pointsCell, width, this.pointsColumnWidth);
                ReportDocument.getProperty(pointsCell, shrink).intValue = 1;
                ItemTree amountCell;
                // The row amount is the mission's points times pointValue and is masked together
                // with the points.
                ReportDocument.getProperty(amountCell = ReportDocument.addElement(missionRow, 0, this.document.createLabel()), text).stringValue = demo ? "DEMO" : AppContext.moneyFormat.format(mission.distance * this.pointValue);
                ReportDocument.setIntProperty(amountCell, textAlign, 2);
                ReportDocument.setDoubleProperty(amountCell, "top", 0.0D);
                ReportDocument.setDoubleProperty(amountCell, "left", this.amountColumnLeft);
                ReportDocument.setDoubleProperty(amountCell, width, this.amountColumnWidth);
                ReportDocument.getProperty(amountCell, shrink).intValue = 1;
                // Added after the row is written, so a subtotal written at the next title change
                // covers exactly this group's rows.
                ++countInGroup;
                groupPoints += mission.distance;
                ItemTree line1B;
                // These vertical lines match the header's column borders, at 5 units high for this
                // row.
                ReportDocument.setIntProperty(line1B = ReportDocument.addElement(missionRow, 0, this.document.createLine()), "top", 0);
                ReportDocument.setDoubleProperty(line1B, "left", 0.0D);
                ReportDocument.setDoubleProperty(line1B, width, 0.0D);
                ReportDocument.setDoubleProperty(line1B, height, 5.0D);
                ReportDocument.setIntProperty(line1B, "background color", 16777215);
                ReportDocument.setIntProperty(line1B, borderColor, 0);
                ItemTree line1C;
                ReportDocument.setIntProperty(line1C = ReportDocument.addElement(missionRow, 0, this.document.createLine()), "top", 0);
                ReportDocument.getProperty(line1C, "left").doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
                ReportDocument.setDoubleProperty(line1C, width, 0.0D);
                ReportDocument.setDoubleProperty(line1C, height, 5.0D);
                ReportDocument.setIntProperty(line1C, "background color", 16777215);
                ReportDocument.setIntProperty(line1C, borderColor, 0);
                ItemTree line1D;
                ReportDocument.setIntProperty(line1D = ReportDocument.addElement(missionRow, 0, this.document.createLine()), "top", 0);
                ReportDocument.setDoubleProperty(line1D, "left", this.numberColumnLeft);
                ReportDocument.setDoubleProperty(line1D, width, 0.0D);
                ReportDocument.setDoubleProperty(line1D, height, 5.0D);
                ReportDocument.setIntProperty(line1D, "background color", 16777215);
                ReportDocument.setIntProperty(line1D, borderColor, 0);
                ItemTree line1E;
                ReportDocument.setIntProperty(line1E = ReportDocument.addElement(missionRow, 0, this.document.createLine()), "top", 0);
                ReportDocument.setDoubleProperty(line1E, "left", this.documentColumnLeft);
                ReportDocument.setDoubleProperty(line1E, width, 0.0D);
                ReportDocument.setDoubleProperty(line1E, height, 5.0D);
                ReportDocument.setIntProperty(line1E, "background color", 16777215);
                ReportDocument.setIntProperty(line1E, borderColor, 0);
                ItemTree line1F;
                ReportDocument.setIntProperty(line1F = ReportDocument.addElement(missionRow, 0, this.document.createLine()), "top", 0);
                ReportDocument.setDoubleProperty(line1F, "left", this.dateColumnLeft);
                ReportDocument.setDoubleProperty(line1F, width, 0.0D);
                ReportDocument.setDoubleProperty(line1F, height, 5.0D);
                ReportDocument.setIntProperty(line1F, "background color", 16777215);
                ReportDocument.setIntProperty(line1F, borderColor, 0);
                ItemTree line1G;
                ReportDocument.setIntProperty(line1G = ReportDocument.addElement(missionRow, 0, this.document.createLine()), "top", 0);
                ReportDocument.setDoubleProperty(line1G, "left", this.distanceColumnLeft);
                ReportDocument.setDoubleProperty(line1G, width, 0.0D);
                ReportDocument.setDoubleProperty(line1G, height, 5.0D);
                ReportDocument.setIntProperty(line1G, "background color", 16777215);
                ReportDocument.setIntProperty(line1G, borderColor, 0);
                ItemTree line1H;
                ReportDocument.setIntProperty(line1H = ReportDocument.addElement(missionRow, 0, this.document.createLine()), "top", 0);
                ReportDocument.setDoubleProperty(line1H, "left", this.pointsColumnLeft);
                ReportDocument.setDoubleProperty(line1H, width, 0.0D);
                ReportDocument.setDoubleProperty(line1H, height, 5.0D);
                ReportDocument.setIntProperty(line1H, "background color", 16777215);
                ReportDocument.setIntProperty(line1H, borderColor, 0);
                ItemTree line1I;
                ReportDocument.setIntProperty(line1I = ReportDocument.addElement(missionRow, 0, this.document.createLine()), "top", 0);
                ReportDocument.setDoubleProperty(line1I, "left", this.amountColumnLeft);
                ReportDocument.setDoubleProperty(line1I, width, 0.0D);
                ReportDocument.setDoubleProperty(line1I, height, 5.0D);
                ReportDocument.setIntProperty(line1I, "background color", 16777215);
                ReportDocument.setIntProperty(line1I, borderColor, 0);
            }

            // No title change follows the last group, so its subtotal is written here under the
            // same more-than-one rule. With an empty list, countInGroup stays 0 and no subtotal
            // appears.
            if (countInGroup > 1) {
                ItemTree totalRow;
                ReportDocument.getProperty(totalRow = this.document.createSheet(this.document.getElementCount()), "keep together").intValue = 1;
                ReportDocument.getProperty(totalRow, shrink).intValue = 1;
                ItemTree totalLabel;
                ReportDocument.getProperty(totalLabel = ReportDocument.addElement(totalRow, 0, this.document.createLabel()), text).stringValue = "Celkem za RČ";
                ReportDocument.setDoubleProperty(totalLabel, "top", 0.0D);
                ReportDocument.setDoubleProperty(totalLabel, width, this.labelWidth);
                ReportDocument.getProperty(totalLabel, shrink).intValue = 1;
                ItemTree totalLabel2;
                ReportDocument.getProperty(totalLabel2 = ReportDocument.addElement(totalRow, 0, this.document.createLabel()), text).stringValue = "dokladů:";
                ReportDocument.setIntProperty(totalLabel2, textAlign, 2);
                ReportDocument.setDoubleProperty(totalLabel2, "top", 0.0D);
                ReportDocument.setDoubleProperty(totalLabel2, "left", this.numberColumnLeft);
                ReportDocument.setDoubleProperty(totalLabel2, width, this.numberColumnWidth);
                ReportDocument.getProperty(totalLabel2, shrink).intValue = 1;
                ItemTree totalCount;
                ReportDocument.getProperty(totalCount = ReportDocument.addElement(totalRow, 0, this.document.createLabel()), text).stringValue = String.valueOf(countInGroup);
                ReportDocument.setIntProperty(totalCount, textAlign, 2);
                ReportDocument.setDoubleProperty(totalCount, "top", 0.0D);
                ReportDocument.setDoubleProperty(totalCount, "left", this.documentColumnLeft);
                ReportDocument.setDoubleProperty(totalCount, width, this.documentColumnWidth);
                ReportDocument.getProperty(totalCount, shrink).intValue = 1;
                ItemTree totalAmount;
                ReportDocument.getProperty(totalAmount = ReportDocument.addElement(totalRow, 0, this.document.createLabel()), text).stringValue = demo ? "DEMO" : AppContext.integerFormat.format(groupPoints);
                ReportDocument.setIntProperty(totalAmount, textAlign, 2);
                ReportDocument.setDoubleProperty(totalAmount, "top", 0.0D);
                ReportDocument.setDoubleProperty(totalAmount, "left", this.pointsColumnLeft);
                ReportDocument.setDoubleProperty(totalAmount, width, this.pointsColumnWidth);
                ReportDocument.getProperty(totalAmount, shrink).intValue = 1;
                ItemTree totalAmountK;
                ReportDocument.getProperty(totalAmountK = ReportDocument.addElement(totalRow, 0, this.document.createLabel()), text).stringValue = demo ? "DEMO" : AppContext.moneyFormat.format(groupPoints * this.pointValue);
                ReportDocument.setIntProperty(totalAmountK, textAlign, 2);
                ReportDocument.setDoubleProperty(totalAmountK, "top", 0.0D);
                ReportDocument.setDoubleProperty(totalAmountK, "left", this.amountColumnLeft);
                ReportDocument.setDoubleProperty(totalAmountK, width, this.amountColumnWidth);
                ReportDocument.getProperty(totalAmountK, shrink).intValue = 1;
                ItemTree t1;
                ReportDocument.setIntProperty(t1 = ReportDocument.addElement(totalRow, 0, this.document.createLine()), "top", 0);
                ReportDocument.setDoubleProperty(t1, "left", 0.0D);
                ReportDocument.setDoubleProperty(t1, width, 0.0D);
                ReportDocument.setDoubleProperty(t1, height, 5.0D);
                ReportDocument.setIntProperty(t1, "background color", 16777215);
                ReportDocument.setIntProperty(t1, borderColor, 0);
                ItemTree t2;
                ReportDocument.setIntProperty(t2 = ReportDocument.addElement(totalRow, 0, this.document.createLine()), "top", 0);
                ReportDocument.getProperty(t2, "left").doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
                ReportDocument.setDoubleProperty(t2, width, 0.0D);
                ReportDocument.setDoubleProperty(t2, height, 5.0D);
                ReportDocument.setIntProperty(t2, "background color", 16777215);
                ReportDocument.setIntProperty(t2, borderColor, 0);
                ItemTree t3;
                ReportDocument.setIntProperty(t3 = ReportDocument.addElement(totalRow, 0, this.document.createLine()), "top", 0);
                ReportDocument.setDoubleProperty(t3, "left", this.numberColumnLeft);
                ReportDocument.setDoubleProperty(t3, width, 0.0D);
                ReportDocument.setDoubleProperty(t3, height, 5.0D);
                ReportDocument.setIntProperty(t3, "background color", 16777215);
                ReportDocument.setIntProperty(t3, borderColor, 0);
                ItemTree t4;
                ReportDocument.setIntProperty(t4 = ReportDocument.addElement(totalRow, 0, this.document.createLine()), "top", 0);
                ReportDocument.setDoubleProperty(t4, "left", this.documentColumnLeft);
                ReportDocument.setDoubleProperty(t4, width, 0.0D);
                ReportDocument.setDoubleProperty(t4, height, 5.0D);
                ReportDocument.setIntProperty(t4, "background color", 16777215);
                ReportDocument.setIntProperty(t4, borderColor, 0);
                ItemTree t5;
                ReportDocument.setIntProperty(t5 = ReportDocument.addElement(totalRow, 0, this.document.createLine()), "top", 0);
                ReportDocument.setDoubleProperty(t5, "left", this.dateColumnLeft);
                ReportDocument.setDoubleProperty(t5, width, 0.0D);
                ReportDocument.setDoubleProperty(t5, height, 5.0D);
                ReportDocument.setIntProperty(t5, "background color", 16777215);
                ReportDocument.setIntProperty(t5, borderColor, 0);
                ItemTree t6;
                ReportDocument.setIntProperty(t6 = ReportDocument.addElement(totalRow, 0, this.document.createLine()), "top", 0);
                ReportDocument.setDoubleProperty(t6, "left", this.distanceColumnLeft);
                ReportDocument.setDoubleProperty(t6, width, 0.0D);
                ReportDocument.setDoubleProperty(t6, height, 5.0D);
                ReportDocument.setIntProperty(t6, "background color", 16777215);
                ReportDocument.setIntProperty(t6, borderColor, 0);
                ItemTree t7;
                ReportDocument.setIntProperty(t7 = ReportDocument.addElement(totalRow, 0, this.document.createLine()), "top", 0);
                ReportDocument.setDoubleProperty(t7, "left", this.pointsColumnLeft);
                ReportDocument.setDoubleProperty(t7, width, 0.0D);
                ReportDocument.setDoubleProperty(t7, height, 5.0D);
                ReportDocument.setIntProperty(t7, "background color", 16777215);
                ReportDocument.setIntProperty(t7, borderColor, 0);
                ItemTree t8;
                ReportDocument.setIntProperty(t8 = ReportDocument.addElement(totalRow, 0, this.document.createLine()), "top", 0);
                ReportDocument.setDoubleProperty(t8, "left", this.amountColumnLeft);
                ReportDocument.setDoubleProperty(t8, width, 0.0D);
                ReportDocument.setDoubleProperty(t8, height, 5.0D);
                ReportDocument.setIntProperty(t8, "background color", 16777215);
                ReportDocument.setIntProperty(t8, borderColor, 0);
            }

            ItemTree sumRow;
            // Grand total sheet of the over-limit table, framed by lines at top 0 and top 5. It
            // shows overLimitDocuments, overLimitPoints, and overLimitPoints times pointValue. It
            // is printed even when no mission was listed, and then shows 0.
            ReportDocument.getProperty(sumRow = this.document.createSheet(this.document.getElementCount()), "keep together").intValue = 1;
            ReportDocument.getProperty(sumRow, shrink).intValue = 1;
            ItemTree sumLine1;
            ReportDocument.setDoubleProperty(sumLine1 = ReportDocument.addElement(sumRow, 0, this.document.createLine()), "top", 0.0D);
            ReportDocument.setDoubleProperty(sumLine1, height, 0.0D);
            ReportDocument.getProperty(sumLine1, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
            ReportDocument.setIntProperty(sumLine1, "background color", 16777215);
            ReportDocument.setIntProperty(sumLine1, borderColor, 0);
            ItemTree sumLine2;
            ReportDocument.setDoubleProperty(sumLine2 = ReportDocument.addElement(sumRow, 0, this.document.createLine()), "top", 5.0D);
            ReportDocument.setDoubleProperty(sumLine2, height, 0.0D);
            ReportDocument.getProperty(sumLine2, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
            ReportDocument.setIntProperty(sumLine2, "background color", 16777215);
            ReportDocument.setIntProperty(sumLine2, borderColor, 0);
            ItemTree sumLabel;
            ReportDocument.getProperty(sumLabel = ReportDocument.addElement(sumRow, 0, this.document.createLabel()), text).stringValue = "CELKEM za nadlimitní transporty";
            ReportDocument.getProperty(sumLabel, font).items = font11Bold;
            ReportDocument.setDoubleProperty(sumLabel, "top", 0.0D);
            ReportDocument.setDoubleProperty(sumLabel, width, this.labelWidth);
            ReportDocument.getProperty(sumLabel, shrink).intValue = 1;
            ItemTree sumLabel2;
            ReportDocument.getProperty(sumLabel2 = ReportDocument.addElement(sumRow, 0, this.document.createLabel()), text).stringValue = "dokladů:";
            ReportDocument.setIntProperty(sumLabel2, textAlign, 2);
            ReportDocument.setDoubleProperty(sumLabel2, "top", 0.0D);
            ReportDocument.setDoubleProperty(sumLabel2, "left", this.numberColumnLeft);
            ReportDocument.setDoubleProperty(sumLabel2, width, this.numberColumnWidth);
            ReportDocument.getProperty(sumLabel2, shrink).intValue = 1;
            ItemTree sumCount;
            // The document count prints even in demo mode; only points and amounts are masked.
            ReportDocument.getProperty(sumCount = ReportDocument.addElement(sumRow, 0, this.document.createLabel()), text).stringValue = AppContext.integerFormat.format(this.overLimitDocuments);
            ReportDocument.setIntProperty(sumCount, textAlign, 2);
            ReportDocument.setDoubleProperty(sumCount, "top", 0.0D);
            ReportDocument.setDoubleProperty(sumCount, "left", this.documentColumnLeft);
            ReportDocument.setDoubleProperty(sumCount, width, this.documentColumnWidth);
            ReportDocument.getProperty(sumCount, shrink).intValue = 1;
            ItemTree sumEmpty1;
            ReportDocument.getProperty(sumEmpty1 = ReportDocument.addElement(sumRow, 0, this.document.createLabel()), text).stringValue = "";
            ReportDocument.setIntProperty(sumEmpty1, textAlign, 2);
            ReportDocument.setDoubleProperty(sumEmpty1, "top", 0.0D);
            ReportDocument.setDoubleProperty(sumEmpty1, "left", this.dateColumnLeft);
            ReportDocument.setDoubleProperty(sumEmpty1, width, this.dateColumnWidth);
            ReportDocument.getProperty(sumEmpty1, shrink).intValue = 1;
            ItemTree sumEmpty2;
            ReportDocument.getProperty(sumEmpty2 = ReportDocument.addElement(sumRow, 0, this.document.createLabel()), text).stringValue = "";
            ReportDocument.setIntProperty(sumEmpty2, textAlign, 2);
            ReportDocument.setDoubleProperty(sumEmpty2, "top", 0.0D);
            ReportDocument.setDoubleProperty(sumEmpty2, "left", this.distanceColumnLeft);
            ReportDocument.setDoubleProperty(sumEmpty2, width, this.distanceColumnWidth);
            ReportDocument.getProperty(sumEmpty2, shrink).intValue = 1;
            ItemTree sumPoints;
            ReportDocument.getProperty(sumPoints = ReportDocument.addElement(sumRow, 0, this.document.createLabel()), text).stringValue = demo ? "DEMO" : AppContext.integerFormat.format(this.overLimitPoints);
            ReportDocument.setIntProperty(sumPoints, textAlign, 2);
            ReportDocument.setDoubleProperty(sumPoints, "top", 0.0D);
            ReportDocument.setDoubleProperty(sumPoints, "left", this.pointsColumnLeft);
            ReportDocument.setDoubleProperty(sumPoints, width, this.pointsColumnWidth);
            ReportDocument.getProperty(sumPoints, shrink).intValue = 1;
            ItemTree sumAmount;
            // The total amount is the over-limit point sum times pointValue, e.g. 6000 points at
            // 1.05 give 6300.
            ReportDocument.getProperty(sumAmount = ReportDocument.addElement(sumRow, 0, this.document.createLabel()), text).stringValue = demo ? "DEMO" : AppContext.moneyFormat.format(this.overLimitPoints * this.pointValue);
            ReportDocument.setIntProperty(sumAmount, textAlign, 2);
            ReportDocument.setDoubleProperty(sumAmount, "top", 0.0D);
            ReportDocument.setDoubleProperty(sumAmount, "left", this.amountColumnLeft);
            ReportDocument.setDoubleProperty(sumAmount, width, this.amountColumnWidth);
            ReportDocument.getProperty(sumAmount, shrink).intValue = 1;
            ItemTree s1;
            ReportDocument.setDoubleProperty(s1 = ReportDocument.addElement(sumRow, 0, this.document.createLine()), "top", 0.0D);
            ReportDocument.setDoubleProperty(s1, "left", 0.0D);
            ReportDocument.setDoubleProperty(s1, width, 0.0D);
            ReportDocument.setDoubleProperty(s1, height, 5.0D);
            ReportDocument.setIntProperty(s1, "background color", 16777215);
            ReportDocument.setIntProperty(s1, borderColor, 0);
            ItemTree s2;
            ReportDocument.setDoubleProperty(s2 = ReportDocument.addElement(sumRow, 0, this.document.createLine()), "top", 0.0D);
            ReportDocument.getProperty(s2, "left").doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
            ReportDocument.setDoubleProperty(s2, width, 0.0D);
            ReportDocument.setDoubleProperty(s2, height, 5.0D);
            ReportDocument.setIntProperty(s2, "background color", 16777215);
            ReportDocument.setIntProperty(s2, borderColor, 0);
            ItemTree s3;
            ReportDocument.setDoubleProperty(s3 = ReportDocument.addElement(sumRow, 0, this.document.createLine()), "top", 0.0D);
            ReportDocument.setDoubleProperty(s3, "left", this.numberColumnLeft);
            ReportDocument.setDoubleProperty(s3, width, 0.0D);
            ReportDocument.setDoubleProperty(s3, height, 5.0D);
            ReportDocument.setIntProperty(s3, "background color", 16777215);
            ReportDocument.setIntProperty(s3, borderColor, 0);
            ItemTree s4;
            ReportDocument.setDoubleProperty(s4 = ReportDocument.addElement(sumRow, 0, this.document.createLine()), "top", 0.0D);
            ReportDocument.setDoubleProperty(s4, "left", this.documentColumnLeft);
            ReportDocument.setDoubleProperty(s4, width, 0.0D);
            ReportDocument.setDoubleProperty(s4, height, 5.0D);
            ReportDocument.setIntProperty(s4, "background color", 16777215);
            ReportDocument.setIntProperty(s4, borderColor, 0);
            ItemTree s5;
            ReportDocument.setDoubleProperty(s5 = ReportDocument.addElement(sumRow, 0, this.document.createLine()), "top", 0.0D);
            ReportDocument.setDoubleProperty(s5, "left", this.dateColumnLeft);
            ReportDocument.setDoubleProperty(s5, width, 0.0D);
            ReportDocument.setDoubleProperty(s5, height, 5.0D);
            ReportDocument.setIntProperty(s5, "background color", 16777215);
            ReportDocument.setIntProperty(s5, borderColor, 0);
            ItemTree s6;
            ReportDocument.setDoubleProperty(s6 = ReportDocument.addElement(sumRow, 0, this.document.createLine()), "top", 0.0D);
            ReportDocument.setDoubleProperty(s6, "left", this.distanceColumnLeft);
            ReportDocument.setDoubleProperty(s6, width, 0.0D);
            ReportDocument.setDoubleProperty(s6, height, 5.0D);
            ReportDocument.setIntProperty(s6, "background color", 16777215);
            ReportDocument.setIntProperty(s6, borderColor, 0);
            ItemTree s7;
            ReportDocument.setDoubleProperty(s7 = ReportDocument.addElement(sumRow, 0, this.document.createLine()), "top", 0.0D);
            ReportDocument.setDoubleProperty(s7, "left", this.pointsColumnLeft);
            ReportDocument.setDoubleProperty(s7, width, 0.0D);
            ReportDocument.setDoubleProperty(s7, height, 5.0D);
            ReportDocument.setIntProperty(s7, "background color", 16777215);
            ReportDocument.setIntProperty(s7, borderColor, 0);
            ItemTree s8;
            ReportDocument.setDoubleProperty(s8 = ReportDocument.addElement(sumRow, 0, this.document.createLine()), "top", 0.0D);
            ReportDocument.setDoubleProperty(s8, "left", this.amountColumnLeft);
            ReportDocument.setDoubleProperty(s8, width, 0.0D);
            ReportDocument.setDoubleProperty(s8, height, 5.0D);
            ReportDocument.setIntProperty(s8, "background color", 16777215);
            ReportDocument.setIntProperty(s8, borderColor, 0);
            ItemTree sumEmpty3;
            ReportDocument.getProperty(sumEmpty3 = ReportDocument.addElement(sumRow, 0, this.document.createLabel()), text).stringValue = "";
            ReportDocument.setIntProperty(sumEmpty3, textAlign, 2);
            ReportDocument.setDoubleProperty(sumEmpty3, "top", 0.0D);
            ReportDocument.setDoubleProperty(sumEmpty3, "left", this.amountColumnLeft);
            ReportDocument.setDoubleProperty(sumEmpty3, width, this.amountColumnWidth);
            ReportDocument.getProperty(sumEmpty3, shrink).intValue = 1;
            ItemTree analysisRow;
            // Analysis sheet comparing the over-limit documents with the rest of the period.
            // Column captions sit at top 5 and are 10 high. The over-limit row is at 15, the other
            // row at 20 and the period total at 25. Horizontal lines are at 5, 15, 25 and 30.
            ReportDocument.getProperty(analysisRow = this.document.createSheet(this.document.getElementCount()), "keep together").intValue = 1;
            ReportDocument.getProperty(analysisRow, shrink).intValue = 1;
            ItemTree analysisTitle;
            ReportDocument.getProperty(analysisTitle = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = "Analýza vlivu nadlimitních transportů na průměr bodů na 1 doklad:";
            ReportDocument.getProperty(analysisTitle, font).items = font11Bold;
            ReportDocument.setDoubleProperty(analysisTitle, "top", 0.0D);
            ReportDocument.setDoubleProperty(analysisTitle, "left", -1.0D);
            ReportDocument.getProperty(analysisTitle, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
            ReportDocument.getProperty(analysisTitle, shrink).intValue = 1;
            ItemTree a1Line;
            ReportDocument.setDoubleProperty(a1Line = ReportDocument.addElement(analysisRow, 0, this.document.createLine()), "top", 5.0D);
            ReportDocument.setDoubleProperty(a1Line, height, 0.0D);
            ReportDocument.getProperty(a1Line, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
            ReportDocument.setIntProperty(a1Line, "background color", 16777215);
            ReportDocument.setIntProperty(a1Line, borderColor, 0);
            ItemTree a2Line;
            ReportDocument.setDoubleProperty(a2Line = ReportDocument.addElement(analysisRow, 0, this.document.createLine()), "top", 15.0D);
            ReportDocument.setDoubleProperty(a2Line, height, 0.0D);
            ReportDocument.getProperty(a2Line, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
            ReportDocument.setIntProperty(a2Line, "background color", 16777215);
            ReportDocument.setIntProperty(a2Line, borderColor, 0);
            ItemTree a3;
            ReportDocument.getProperty(a3 = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = "";
            ReportDocument.setDoubleProperty(a3, "top", 5.0D);
            ReportDocument.setDoubleProperty(a3, width, this.labelWidth);
            ReportDocument.getProperty(a3, shrink).intValue = 1;
            ItemTree a4;
            ReportDocument.getProperty(a4 = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = "počet\rdokladů";
            ReportDocument.setIntProperty(a4, textAlign, 1);
            ReportDocument.setDoubleProperty(a4, "top", 5.0D);
            ReportDocument.setDoubleProperty(a4, "left", this.countColumnLeft);
            ReportDocument.setDoubleProperty(a4, width, this.countColumnWidth);
            ReportDocument.getProperty(a4, shrink).intValue = 1;
            ItemTree a5;
            ReportDocument.getProperty(a5 = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = "%";
            ReportDocument.setIntProperty(a5, textAlign, 1);
            ReportDocument.setDoubleProperty(a5, "top", 5.0D);
            ReportDocument.setDoubleProperty(a5, "left", this.percentColumnLeft);
            ReportDocument.setDoubleProperty(a5, width, this.percentColumnWidth);
            ReportDocument.getProperty(a5, shrink).intValue = 1;
            ItemTree a6;
            ReportDocument.getProperty(a6 = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = "bodů";
            ReportDocument.setIntProperty(a6, textAlign, 1);
            ReportDocument.setDoubleProperty(a6, "top", 5.0D);
            ReportDocument.setDoubleProperty(a6, "left", this.averageColumnLeft);
            ReportDocument.setDoubleProperty(a6, width, this.averageColumnWidth);
            ReportDocument.getProperty(a6, shrink).intValue = 1;
            ItemTree a7;
            ReportDocument.getProperty(a7 = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = "%";
            ReportDocument.setIntProperty(a7, textAlign, 1);
            ReportDocument.setDoubleProperty(a7, "top", 5.0D);
            ReportDocument.setDoubleProperty(a7, "left", this.averagePercentColumnLeft);
            ReportDocument.setDoubleProperty(a7, width, this.averagePercentColumnWidth);
            ReportDocument.getProperty(a7, shrink).intValue = 1;
            ItemTree a8;
            ReportDocument.getProperty(a8 = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = "průměr\r(bodů/doklad)";
            ReportDocument.setIntProperty(a8, textAlign, 1);
            ReportDocument.setDoubleProperty(a8, "top", 5.0D);
            ReportDocument.setDoubleProperty(a8, "left", this.averagePerDocColumnLeft);
            ReportDocument.setDoubleProperty(a8, width, this.averagePerDocColumnWidth);
            ReportDocument.getProperty(a8, shrink).intValue = 1;
            ItemTree gridH;
            // These vertical lines are 25 high, running from the caption row at 5 down to the
            // closing line at 30.
            ReportDocument.setDoubleProperty(gridH = ReportDocument.addElement(analysisRow, 0, this.document.createLine()), "top", 5.0D);
            ReportDocument.setDoubleProperty(gridH, "left", 0.0D);
            ReportDocument.setDoubleProperty(gridH, width, 0.0D);
            ReportDocument.setDoubleProperty(gridH, height, 25.0D);
            ReportDocument.setIntProperty(gridH, "background color", 16777215);
            ReportDocument.setIntProperty(gridH, borderColor, 0);
            ItemTree gridI;
            ReportDocument.setDoubleProperty(gridI = ReportDocument.addElement(analysisRow, 0, this.document.createLine()), "top", 5.0D);
            ReportDocument.getProperty(gridI, "left").doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
            ReportDocument.setDoubleProperty(gridI, width, 0.0D);
            ReportDocument.setDoubleProperty(gridI, height, 25.0D);
            ReportDocument.setIntProperty(gridI, "background color", 16777215);
            ReportDocument.setIntProperty(gridI, borderColor, 0);
            ItemTree gridJ;
            ReportDocument.setDoubleProperty(gridJ = ReportDocument.addElement(analysisRow, 0, this.document.createLine()), "top", 5.0D);
            ReportDocument.setDoubleProperty(gridJ, "left", this.countColumnLeft);
            ReportDocument.setDoubleProperty(gridJ, width, 0.0D);
            ReportDocument.setDoubleProperty(gridJ, height, 25.0D);
            ReportDocument.setIntProperty(gridJ, "background color", 16777215);
            ReportDocument.setIntProperty(gridJ, borderColor, 0);
            ItemTree gridK;
            ReportDocument.setDoubleProperty(gridK = ReportDocument.addElement(analysisRow, 0, this.document.createLine()), "top", 5.0D);
            ReportDocument.setDoubleProperty(gridK, "left", this.percentColumnLeft);
            ReportDocument.setDoubleProperty(gridK, width, 0.0D);
            ReportDocument.setDoubleProperty(gridK, height, 25.0D);
            ReportDocument.setIntProperty(gridK, "background color", 16777215);
            ReportDocument.setIntProperty(gridK, borderColor, 0);
            ItemTree gridL;
            ReportDocument.setDoubleProperty(gridL = ReportDocument.addElement(analysisRow, 0, this.document.createLine()), "top", 5.0D);
            ReportDocument.setDoubleProperty(gridL, "left", this.averageColumnLeft);
            ReportDocument.setDoubleProperty(gridL, width, 0.0D);
            ReportDocument.setDoubleProperty(gridL, height, 25.0D);
            ReportDocument.setIntProperty(gridL, "background color", 16777215);
            ReportDocument.setIntProperty(gridL, borderColor, 0);
            ItemTree gridM;
            ReportDocument.setDoubleProperty(gridM = ReportDocument.addElement(analysisRow, 0, this.document.createLine()), "top", 5.0D);
            ReportDocument.setDoubleProperty(gridM, "left", this.averagePercentColumnLeft);
            ReportDocument.setDoubleProperty(gridM, width, 0.0D);
            ReportDocument.setDoubleProperty(gridM, height, 25.0D);
            ReportDocument.setIntProperty(gridM, "background color", 16777215);
            ReportDocument.setIntProperty(gridM, borderColor, 0);
            ItemTree gridN;
            ReportDocument.setDoubleProperty(gridN = ReportDocument.addElement(analysisRow, 0, this.document.createLine()), "top", 5.0D);
            ReportDocument.setDoubleProperty(gridN, "left", this.averagePerDocColumnLeft);
            ReportDocument.setDoubleProperty(gridN, width, 0.0D);
            ReportDocument.setDoubleProperty(gridN, height, 25.0D);
            ReportDocument.setIntProperty(gridN, "background color", 16777215);
            ReportDocument.setIntProperty(gridN, borderColor, 0);
            ItemTree overTitle;
            ReportDocument.getProperty(overTitle = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = "Nadlimitní doklady v období";
            ReportDocument.setDoubleProperty(overTitle, "top", 15.0D);
            ReportDocument.setDoubleProperty(overTitle, width, this.labelWidth);
            ReportDocument.getProperty(overTitle, shrink).intValue = 1;
            ItemTree overCount;
            ReportDocument.getProperty(overCount = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = AppContext.integerFormat.format(this.overLimitDocuments);
            ReportDocument.setIntProperty(overCount, textAlign, 2);
            ReportDocument.setDoubleProperty(overCount, "top", 15.0D);
            ReportDocument.setDoubleProperty(overCount, "left", this.countColumnLeft);
            ReportDocument.setDoubleProperty(overCount, width, this.countColumnWidth);
            ReportDocument.getProperty(overCount, shrink).intValue = 1;
            ItemTree overPercent;
            // 100.0D comes first, so the whole expression is evaluated in double: 100.0 * 3 / 120
            // gives 2.5, where integer division would give 0. With totalDocuments at 0, the double
            // division gives NaN or Infinity, and that value is passed to percentFormat as is.
            ReportDocument.getProperty(overPercent = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = AppContext.percentFormat.format(100.0D * this.overLimitDocuments / this.totalDocuments);
            ReportDocument.setIntProperty(overPercent, textAlign, 2);
            ReportDocument.setDoubleProperty(overPercent, "top", 15.0D);
            ReportDocument.setDoubleProperty(overPercent, "left", this.percentColumnLeft);
            ReportDocument.setDoubleProperty(overPercent, width, this.percentColumnWidth);
            ReportDocument.getProperty(overPercent, shrink).intValue = 1;
            ItemTree overAvg;
            // The points column shows the over-limit point sum, formatted here with moneyFormat
            // instead of the integerFormat used in the table above.
            ReportDocument.getProperty(overAvg = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = demo ? "DEMO" : AppContext.moneyFormat.format(this.overLimitPoints);
            ReportDocument.setIntProperty(overAvg, textAlign, 2);
            ReportDocument.setDoubleProperty(overAvg, "top", 15.0D);
            ReportDocument.setDoubleProperty(overAvg, "left", this.averageColumnLeft);
            ReportDocument.setDoubleProperty(overAvg, width, this.averageColumnWidth);
            ReportDocument.getProperty(overAvg, shrink).intValue = 1;
            ItemTree overAvgPercent;
            // The point share is again computed in double: 6000 of 200000 total points gives 3.0.
            ReportDocument.getProperty(overAvgPercent = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = AppContext.percentFormat.format(100.0D * this.overLimitPoints / this.totalPoints);
            ReportDocument.setIntProperty(overAvgPercent, textAlign, 2);
            ReportDocument.setDoubleProperty(overAvgPercent, "top", 15.0D);
            ReportDocument.setDoubleProperty(overAvgPercent, "left", this.averagePercentColumnLeft);
            ReportDocument.setDoubleProperty(overAvgPercent, width, this.averagePercentColumnWidth);
            ReportDocument.getProperty(overAvgPercent, shrink).intValue = 1;
            ItemTree overPerDoc;
            // Average points per document. Zero over-limit documents print an empty cell instead
            // of dividing; 6000 points over 3 documents give 2000.
            ReportDocument.getProperty(overPerDoc = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = demo ? "DEMO" : (this.overLimitDocuments <= 0 ? "" : AppContext.moneyFormat.format(this.overLimitPoints / this.overLimitDocuments));
            ReportDocument.setIntProperty(overPerDoc, textAlign, 2);
            ReportDocument.setDoubleProperty(overPerDoc, "top", 15.0D);
            ReportDocument.setDoubleProperty(overPerDoc, "left", this.averagePerDocColumnLeft);
            ReportDocument.setDoubleProperty(overPerDoc, width, this.averagePerDocColumnWidth);
            ReportDocument.getProperty(overPerDoc, shrink).intValue = 1;
            ItemTree otherTitle;
            ReportDocument.getProperty(otherTitle = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = "Ostatní doklady v období";
            ReportDocument.setDoubleProperty(otherTitle, "top", 20.0D);
            ReportDocument.setDoubleProperty(otherTitle, width, this.labelWidth);
            ReportDocument.getProperty(otherTitle, shrink).intValue = 1;
            ItemTree otherCount;
            // otherDocuments is the DAVKA total minus the listed transports, so 120 and 3 give
            // 117.
            ReportDocument.getProperty(otherCount = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = AppContext.integerFormat.format(this.otherDocuments);
            ReportDocument.setIntProperty(otherCount, textAlign, 2);
            ReportDocument.setDoubleProperty(otherCount, "top", 20.0D);
            ReportDocument.setDoubleProperty(otherCount, "left", this.countColumnLeft);
            ReportDocument.setDoubleProperty(otherCount, width, this.countColumnWidth);
            ReportDocument.getProperty(otherCount, shrink).intValue = 1;
            ItemTree otherPercent;
            // Computed as the complement of the over-limit share rather than from otherDocuments,
            // so the two rows always add up to 100: a share of 2.5 gives 97.5.
            ReportDocument.getProperty(otherPercent = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = AppContext.percentFormat.format(100.0D - 100.0D * this.overLimitDocuments / this.totalDocuments);
            ReportDocument.setIntProperty(otherPercent, textAlign, 2);
            ReportDocument.setDoubleProperty(otherPercent, "top", 20.0D);
            ReportDocument.setDoubleProperty(otherPercent, "left", this.percentColumnLeft);
            ReportDocument.setDoubleProperty(otherPercent, width, this.percentColumnWidth);
            ReportDocument.getProperty(otherPercent, shrink).intValue = 1;
            ItemTree otherAvg;
            // underLimitPoints, e.g. 194000. Its share in the next column is 100 minus the
            // over-limit share, e.g. 97.0.
            ReportDocument.getProperty(otherAvg = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = demo ? "DEMO" : AppContext.moneyFormat.format(this.underLimitPoints);
            ReportDocument.setIntProperty(otherAvg, textAlign, 2);
            ReportDocument.setDoubleProperty(otherAvg, "top", 20.0D);
            ReportDocument.setDoubleProperty(otherAvg, "left", this.averageColumnLeft);
            ReportDocument.setDoubleProperty(otherAvg, width, this.averageColumnWidth);
            ReportDocument.getProperty(otherAvg, shrink).intValue = 1;
            ItemTree otherAvgPercent;
            ReportDocument.getProperty(otherAvgPercent = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = AppContext.percentFormat.format(100.0D - 100.0D * this.overLimitPoints / this.totalPoints);
            ReportDocument.setIntProperty(otherAvgPercent, textAlign, 2);
            ReportDocument.setDoubleProperty(otherAvgPercent, "top", 20.0D);
            ReportDocument.setDoubleProperty(otherAvgPercent, "left", this.averagePercentColumnLeft);
            ReportDocument.setDoubleProperty(otherAvgPercent, width, this.averagePercentColumnWidth);
            ReportDocument.getProperty(otherAvgPercent, shrink).intValue = 1;
            ItemTree otherPerDoc;
            // 194000 points over 117 other documents give about 1658.12. An otherDocuments value
            // of 0 or less leaves the cell empty.
            ReportDocument.getProperty(otherPerDoc = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = demo ? "DEMO" : (this.otherDocuments <= 0 ? "" : AppContext.moneyFormat.format(this.underLimitPoints / this.otherDocuments));
            ReportDocument.setIntProperty(otherPerDoc, textAlign, 2);
            ReportDocument.setDoubleProperty(otherPerDoc, "top", 20.0D);
            ReportDocument.setDoubleProperty(otherPerDoc, "left", this.averagePerDocColumnLeft);
            ReportDocument.setDoubleProperty(otherPerDoc, width, this.averagePerDocColumnWidth);
            ReportDocument.getProperty(otherPerDoc, shrink).intValue = 1;
            ItemTree sumRow2;
            ReportDocument.setDoubleProperty(sumRow2 = ReportDocument.addElement(analysisRow, 0, this.document.createLine()), "top", 25.0D);
            ReportDocument.setDoubleProperty(sumRow2, height, 0.0D);
            ReportDocument.getProperty(sumRow2, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
            ReportDocument.setIntProperty(sumRow2, "background color", 16777215);
            ReportDocument.setIntProperty(sumRow2, borderColor, 0);
            ItemTree sumRow3;
            ReportDocument.setDoubleProperty(sumRow3 = ReportDocument.addElement(analysisRow, 0, this.document.createLine()), "top", 30.0D);
            ReportDocument.setDoubleProperty(sumRow3, height, 0.0D);
            ReportDocument.getProperty(sumRow3, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
            ReportDocument.setIntProperty(sumRow3, "background color", 16777215);
            ReportDocument.setIntProperty(sumRow3, borderColor, 0);
            ItemTree totalPeriod;
            ReportDocument.getProperty(totalPeriod = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = "CELKEM za období";
            ReportDocument.setDoubleProperty(totalPeriod, "top", 25.0D);
            ReportDocument.setDoubleProperty(totalPeriod, width, this.labelWidth);
            ReportDocument.getProperty(totalPeriod, shrink).intValue = 1;
            ItemTree totalPeriodCount;
            // The period total row repeats totalDocuments and totalPoints and prints 100 for both
            // shares as fixed values.
            ReportDocument.getProperty(totalPeriodCount = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = AppContext.integerFormat.format(this.totalDocuments);
            ReportDocument.setIntProperty(totalPeriodCount, textAlign, 2);
            ReportDocument.setDoubleProperty(totalPeriodCount, "top", 25.0D);
            ReportDocument.setDoubleProperty(totalPeriodCount, "left", this.countColumnLeft);
            ReportDocument.setDoubleProperty(totalPeriodCount, width, this.countColumnWidth);
            ReportDocument.getProperty(totalPeriodCount, shrink).intValue = 1;
            ItemTree totalPeriodPercent;
            ReportDocument.getProperty(totalPeriodPercent = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = AppContext.percentFormat.format(100.0D);
            ReportDocument.setIntProperty(totalPeriodPercent, textAlign, 2);
            ReportDocument.setDoubleProperty(totalPeriodPercent, "top", 25.0D);
            ReportDocument.setDoubleProperty(totalPeriodPercent, "left", this.percentColumnLeft);
            ReportDocument.setDoubleProperty(totalPeriodPercent, width, this.percentColumnWidth);
            ReportDocument.getProperty(totalPeriodPercent, shrink).intValue = 1;
            ItemTree totalPeriodPoints;
            ReportDocument.getProperty(totalPeriodPoints = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = demo ? "DEMO" : AppContext.moneyFormat.format(this.totalPoints);
            ReportDocument.setIntProperty(totalPeriodPoints, textAlign, 2);
            ReportDocument.setDoubleProperty(totalPeriodPoints, "top", 25.0D);
            ReportDocument.setDoubleProperty(totalPeriodPoints, "left", this.averageColumnLeft);
            ReportDocument.setDoubleProperty(totalPeriodPoints, width, this.averageColumnWidth);
            ReportDocument.getProperty(totalPeriodPoints, shrink).intValue = 1;
            ItemTree totalPeriodPercent2;
            ReportDocument.getProperty(totalPeriodPercent2 = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = AppContext.percentFormat.format(100.0D);
            ReportDocument.setIntProperty(totalPeriodPercent2, textAlign, 2);
            ReportDocument.setDoubleProperty(totalPeriodPercent2, "top", 25.0D);
            ReportDocument.setDoubleProperty(totalPeriodPercent2, "left", this.averagePercentColumnLeft);
            ReportDocument.setDoubleProperty(totalPeriodPercent2, width, this.averagePercentColumnWidth);
            ReportDocument.getProperty(totalPeriodPercent2, shrink).intValue = 1;
            ItemTree totalPeriodAvg;
            // This average divides by totalDocuments directly: 200000 points over 120 documents
            // give about 1666.67. With 0 documents, the double division yields NaN or Infinity.
            ReportDocument.getProperty(totalPeriodAvg = ReportDocument.addElement(analysisRow, 0, this.document.createLabel()), text).stringValue = demo ? "DEMO" : AppContext.moneyFormat.format(this.totalPoints / this.totalDocuments);
            ReportDocument.setIntProperty(totalPeriodAvg, textAlign, 2);
            ReportDocument.setDoubleProperty(totalPeriodAvg, "top", 25.0D);
            ReportDocument.setDoubleProperty(totalPeriodAvg, "left", this.averagePerDocColumnLeft);
            ReportDocument.setDoubleProperty(totalPeriodAvg, width, this.averagePerDocColumnWidth);
            ReportDocument.getProperty(totalPeriodAvg, shrink).intValue = 1;
            // Called after the analysis sheet, so in demo mode the watermark sheet comes between
            // it and the footer.
            addDemoWatermark(this.document);
            ItemTree footerRow;
            // Last sheet, of type 2. It holds the program name and version, the build timestamp
            // and the page number field.
            ReportDocument.getProperty(footerRow = this.document.createSheet(this.document.getElementCount()), shrink).intValue = 1;
            ReportDocument.getProperty(footerRow, "type").intValue = 2;
            ItemTree footerText;
            ReportDocument.getProperty(footerText = ReportDocument.addElement(footerRow, 0, this.document.createLabel()), text).stringValue = "Vytvořeno v programu " + AppInfo.getAppName() + " " + AppInfo.getVersion();
            ReportDocument.setDoubleProperty(footerText, "top", 8.0D);
            ReportDocument.getProperty(footerText, width).doubleValue = ReportDocument.getProperty(this.document.root, width).doubleValue - 1.0D;
            ReportDocument.setIntProperty(footerText, textAlign, 1);
            ReportDocument.getProperty(footerText, shrink).intValue = 1;
            ReportDocument.getProperty(footerText, font).items = font9Italic;
            ReportDocument.setIntProperty(footerText, "text color", 8355711);
            ItemTree timestampItem = ReportDocument.addElement(footerRow, 0, this.document.createLabel());
            // A new formatter is created on each build. The printed time is when the report was
            // built, not the period, as day.month.year hours:minutes without zero padding on day
            // and month.
            SimpleDateFormat timestampFormat = new SimpleDateFormat("d.M.yyyy HH:mm");
            ReportDocument.getProperty(timestampItem, text).stringValue = timestampFormat.format(new Date());
            ReportDocument.setDoubleProperty(timestampItem, "top", 6.0D);
            ReportDocument.setDoubleProperty(timestampItem, width, 50.0D);
            ReportDocument.getProperty(timestampItem, shrink).intValue = 1;
            ReportDocument.getProperty(timestampItem, font).items = font9;
            ReportDocument.getProperty(timestampItem, "indentation").doubleValue = 0.0D;
            ItemTree pageItem;
            // A text field rather than a label: its text comes from the data source string
            // assigned here instead of a fixed text.
            ReportDocument.getProperty(pageItem = ReportDocument.addElement(footerRow, 0, this.document.createTextField()), "data source").stringValue = "Stranka_PAGE/PAGES()";
            ReportDocument.setDoubleProperty(pageItem, "top", 6.0D);
            // Left is the root width minus 51 and the width is 50, so the right edge falls at the
            // root width minus 1 (179.1), level with the other full-width elements.
            ReportDocument.setDoubleProperty(pageItem, "left", ReportDocument.getProperty(this.document.root, width).doubleValue - 51.0D);
            ReportDocument.setDoubleProperty(pageItem, width, 50.0D);
            ReportDocument.getProperty(pageItem, shrink).intValue = 1;
            ReportDocument.setIntProperty(pageItem, textAlign, 2);
            ReportDocument.getProperty(pageItem, font).items = font9;
            ReportDocument.getProperty(pageItem, "indentation").doubleValue = 0.0D;
            // Called after all property writes, passing false as the root's modified state.
            this.document.root.setModified(false, true);
        } finally {
            // Runs even when building throws, undoing the enableShading call at the start.
            AppSupport.disableShading();
        }

    }

    /**
     * Stores the parent shell and the period and computes the column offsets. No window or
     * database work happens until showDialog.
     */
    public OverLimitReport(Shell parent, int reportYear, int reportMonth) {
        this.parentShell = parent;
        this.year = reportYear;
        this.month = reportMonth;
        // column positions follow from the column widths
        this.numberColumnLeft = this.labelWidth;
        // Detail table, with labelWidth 65: number column at 65, document 89, date 104, distance
        // 118, points 131 and amount 151. The amount column ends at 179, inside the right rule at
        // 179.1.
        this.documentColumnLeft = this.numberColumnLeft + this.numberColumnWidth;
        this.dateColumnLeft = this.documentColumnLeft + this.documentColumnWidth;
        this.distanceColumnLeft = this.dateColumnLeft + this.dateColumnWidth;
        this.pointsColumnLeft = this.distanceColumnLeft + this.distanceColumnWidth;
        this.amountColumnLeft = this.pointsColumnLeft + this.pointsColumnWidth;
        this.countColumnLeft = this.labelWidth;
        // The analysis table starts again at 65: count 65, percent 85, points 100, points percent
        // 130 and average 145, ending at 175.
        this.percentColumnLeft = this.countColumnLeft + this.countColumnWidth;
        this.averageColumnLeft = this.percentColumnLeft + this.percentColumnWidth;
        this.averagePercentColumnLeft = this.averageColumnLeft + this.averageColumnWidth;
        this.averagePerDocColumnLeft = this.averagePercentColumnLeft + this.averagePercentColumnWidth;
    }

    /**
     * Builds and runs the dialog modally on the calling thread. If result ends up non-zero, it
     * then builds and previews the report, and it returns result either way. Report errors are
     * shown through AppContext.showError and not rethrown, so the return value reflects only the
     * dialog outcome.
     */
    public final int showDialog() {

        try {
            // Shading stays on while the widgets are created and laid out, and the finally block
            // switches it off before the shell opens.
            AppSupport.enableShading();
            if (this.parentShell == null) {
                // The parentless constructor is used when no parent was given; the style bits are
                // the same in both cases.
                this.shell = new Shell(67680);
            } else {
                this.shell = new Shell(this.parentShell, 67680);
            }

            // Traversal handling is delegated to TextInputKeyFilterC, which receives this
            // instance.
            this.shell.addTraverseListener(new TextInputKeyFilterC(this));
            this.shell.setText("Analýza nadlimitních transportů");
            int spacing = AppContext.getSpacing();
            FormLayout layout;
            layout = new FormLayout();

            // Margins are two thirds of the application spacing, rounded down by integer division:
            // spacing 12 gives 8, spacing 10 gives 6.
            int gap = 2 * spacing / 3;
            layout.marginRight = gap;
            layout.marginLeft = gap;
            layout.marginTop = gap;
            layout.marginBottom = gap;
            this.shell.setLayout(layout);
            Label insurerLabel;
            (insurerLabel = new Label(this.shell, 0)).setText("Pojišťovna:");
            this.insurerCombo = new Combo(this.shell, 2060);

            try {
                // The period is expressed as the 2nd day of the report month, so month 3 gives
                // "2.3." followed by the year. It is compared in SQL as a quoted literal against
                // PLATNOST_OD and PLATNOST_DO, so only insurers valid on that day are listed.
                String periodKey = "2." + this.month + "." + this.year;
                Statement statement;
                // Database.insurerQueryForDate(-1, -1) supplies the base query, and the validity
                // conditions are appended to it. This query runs on Database.getConnection(), not
                // on AppContext.connection.
                ResultSet records = (statement = Database.getConnection().createStatement()).executeQuery(Database.insurerQueryForDate(-1, -1) + " AND (PLATNOST_OD <= '" + periodKey + "') AND ('" + periodKey + "' <= PLATNOST_DO);");

                while (records.next()) {
                    this.insurerCombo.add(records.getString("ID") + "  " + records.getString("NAZEV"));
                    // getItemCount is read after add, so the key is the 1-based position: the
                    // first insurer's ID is stored under "1", the second under "2". Code that
                    // reads the data for a selected index has to add 1.
                    this.insurerCombo.setData(String.valueOf(this.insurerCombo.getItemCount()), records.getString("ID"));
                }

                records.close();
                statement.close();
            } catch (Exception ignored) {
            }

            // Selects the first insurer. A failure while filling the list is swallowed by the
            // catch above, keeping any items already added. If the combo is empty, SWT ignores the
            // out-of-range index and nothing is selected.
            this.insurerCombo.select(0);
            FormData insurerLayout;
            this.insurerCombo.setLayoutData(insurerLayout = new FormData());

            // The combo's left edge is offset by the x value that AppSupport.loadImage returns for
            // the combo and the minimum-points caption text, plus half the spacing. The limit
            // field below sits to the right of a label with that same text and gap.
            insurerLayout.left = new FormAttachment(0, AppSupport.loadImage(this.insurerCombo, "Min. počet bodů za 1 transport:").x + spacing / 2);
            insurerLayout.top = new FormAttachment(0);
            FormData insurerLabelLayout;
            insurerLabel.setLayoutData(insurerLabelLayout = new FormData());
            insurerLabelLayout.left = new FormAttachment(0);
            // Each caption is attached vertically to its own control with the same alignment
            // constant, so caption and control share a line.
            insurerLabelLayout.top = new FormAttachment(this.insurerCombo, 0, 16777216);
            Label minPointsLabel;
            (minPointsLabel = new Label(this.shell, 0)).setText("Min. počet bodů za 1 transport:");
            this.limitField = new Text(this.shell, 2052);
            // Starts from the current threshold, 1500 by default.
            this.limitField.setText(String.valueOf(this.minPointsPerTransport));
            // Seven characters cap the length of the input. Which characters are accepted is
            // decided by OverLimitMinPointsVerifyListener.
            this.limitField.setTextLimit(7);

            this.limitField.addVerifyListener(new OverLimitMinPointsVerifyListener(this));
            FormData limitLayout;
            this.limitField.setLayoutData(limitLayout = new FormData());
            limitLayout.left = new FormAttachment(minPointsLabel, spacing / 2);
            limitLayout.width = 3 * spacing;
            limitLayout.top = new FormAttachment(this.insurerCombo, spacing / 3);
            FormData minPointsLabelLayout;
            minPointsLabel.setLayoutData(minPointsLabelLayout = new FormData());
            minPointsLabelLayout.left = new FormAttachment(0);
            minPointsLabelLayout.top = new FormAttachment(this.limitField, 0, 16777216);
            this.okButton = new Button(this.shell, 8);
            this.okButton.setText("&OK");

            this.okButton.setImage(GreenIcon.getImage());
            // InputParseListener handles OK and InputParseCloseListener handles Storno. Both
            // receive this instance, and that is their only route to result and to the fields that
            // buildReport reads.
            this.okButton.addSelectionListener(new InputParseListener(this));
            FormData okLayout;
            this.okButton.setLayoutData(okLayout = new FormData());
            // OK ends 10 units left of the centre and Storno starts 10 units right of it, both
            // scale(90) wide, so the pair straddles the middle with a 20-unit gap. Storno's top is
            // attached to OK's.
            okLayout.right = new FormAttachment(50, -10);
            okLayout.width = AppContext.scale(90);
            okLayout.top = new FormAttachment(this.limitField, 2 * spacing / 3);
            this.cancelButton = new Button(this.shell, 264);
            this.cancelButton.setText("&Storno");
            this.cancelButton.setToolTipText("zavřít okno");
            this.cancelButton.setImage(RedDotIcon.getImage());
            this.cancelButton.addSelectionListener(new InputParseCloseListener(this));
            FormData cancelLayout;
            this.cancelButton.setLayoutData(cancelLayout = new FormData());
            cancelLayout.left = new FormAttachment(50, 10);
            cancelLayout.width = AppContext.scale(90);
            cancelLayout.top = new FormAttachment(this.okButton, 0, 128);
            this.shell.layout();
            // pack sizes the shell to its contents before the centring below, so the shell bounds
            // it reads are final.
            this.shell.pack();
            // center the dialog over its parent
            if (this.parentShell != null) {
                Rectangle parentBounds = this.parentShell.getBounds();
                Rectangle shellBounds = this.shell.getBounds();
                // Centres the shell over its parent: a parent at x 100 with width 800 and a shell
                // 300 wide give x = 100 + 400 - 150 = 350, and the same is done vertically.
                // Without a parent the position is left to the system.
                this.shell.setLocation(parentBounds.x + parentBounds.width / 2 - shellBounds.width / 2, parentBounds.y + parentBounds.height / 2 - shellBounds.height / 2);
            }
        } finally {
            AppSupport.disableShading();
        }

        // The icon is set and the shell opened after the finally block, with shading already off.
        this.shell.setImage(BlueSpeechIcon.getImage());
        this.shell.open();

        // The modal loop dispatches events until the shell is disposed. handled is reset to true
        // on each pass, so after an exception from readAndDispatch the loop keeps dispatching
        // instead of sleeping.
        while (!this.shell.isDisposed()) {
            boolean handled = true;
            Display display = Display.getDefault();

            try {
                handled = display.readAndDispatch();
            } catch (Exception ignored) {
            }

            if (!handled) {
                try {
                    display.sleep();
                } catch (Exception ignored) {
                }
            }
        }

        // The shell is already disposed when the loop ends, and in SWT a second dispose does
        // nothing.
        this.shell.dispose();
        if (this.result != 0) {
            try {
                // Uses insurerId, insurerName and minPointsPerTransport as they stand after the
                // dialog. The insurer code is passed as the argument and is also read from the
                // field inside.
                this.buildReport(this.insurerId);
                // The preview asks for the orientation and prints only the selection. It opens
                // only after the whole document has been built.
                PrintPreview preview;
                (preview = new PrintPreview(this.document)).promptOrientation = true;
                preview.printSelectionOnly = true;
                preview.open();
            } catch (Exception failure) {
                Exception exception = failure;
                // Any exception from building or previewing is reported against the parent shell,
                // with the report title.
                AppContext.showError(failure, this.parentShell, "Analýza nadlimitních transportů");

                try {
                    // When the message contains this text, the calculator's own dialog is opened.
                    // A null message, or a calculator that was never created, throws inside this
                    // try and is ignored.
                    if (exception.getMessage().contains("Opravte všechny chyby v protokolu")) {
                        this.calculator.runDialogWithTitle();
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // A failed build does not change the returned value.
        return this.result;
    }
}
