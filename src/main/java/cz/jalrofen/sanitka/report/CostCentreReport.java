/*
 * Shows a modal SWT dialog for choosing a transport code and a document type for one year and
 * month, then builds a cost-centre report document and opens it in PrintPreview. showDialog fills
 * both combos and runs the event loop until the shell is disposed. Only when confirmed is non-zero
 * does it call buildReport with the transportCode and documentType fields. buildReport collects
 * the period's distinct NS values into transportNumbers, runs AmbulantReportBuilder inside a
 * transaction that is always rolled back, and calls loadTotals in that transaction to fill the
 * per-centre maps and the grand totals. It then lays out a header sheet, one sheet per centre with
 * at least one document, a sum sheet and a footer sheet; nothing resets the amount maps or totals,
 * so they only accumulate on an instance.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.Database;
import cz.jalrofen.formeditor.PrintPreview;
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

/**
 * Dialog a sestava výkazu za nákladová střediska.
 */

public final class CostCentreReport {

    /**
     * Výsledek výpisu, podle kterého se prohlížeč zachová.
     */
    int confirmed = 0;

    /**
     * Shell dialogu.
     */
    org.eclipse.swt.widgets.Shell dialogShell = null;

    /**
     * Created in showDialog with the OK text and green icon; its selection listener is constructed
     * with this object, so it can reach this dialog's fields.
     */
    private org.eclipse.swt.widgets.Button okButton; // Tlačítko pokračování.

    /**
     * Created in showDialog with a style value different from okButton's, placed right of the
     * centre line with its top attached to okButton's top.
     */
    private org.eclipse.swt.widgets.Button cancelButton; // Tlačítko storna.

    /**
     * Item 0 is always "všechny"; each later item shows a code and its POPIS, and the bare code is
     * stored as data under the key of that item's index plus one (see showDialog).
     */
    org.eclipse.swt.widgets.Combo transportCombo = null; // Kombobox pro výběr dopravy.

    /**
     * Filled from AppContext.periodCombo, skipping entries whose statusFilters value is negative,
     * with "interní" appended when internal documents are enabled; item 0 is preselected.
     */
    org.eclipse.swt.widgets.Combo documentTypeCombo = null; // Kombobox pro výběr typu.

    /**
     * Kód vybrané dopravy.
     */
    String transportCode = "";

    /**
     * Vybrané doklady.
     */
    String documentsText = "";

    /**
     * Vybraný typ dokladu.
     */
    int documentType = 0;
    
    /**
     * Shell nadřazeného prohlížeče, předaný ve volání konstruktoru.
     */
    private org.eclipse.swt.widgets.Shell parentShell = null;

    /**
     * Rok výpisu.
     */
    private int year;

    /**
     * Měsíc výpisu.
     */
    private int month;

    /**
     * Množiny dat výkazu.
     */
    private Properties transportNumbers = new Properties(); // Nákladová střediska (klíčem je NS, hodnotou popis).

    /**
     * Filled in loadTotals through AmbulantReportBuilder.addAmount from each DOKLADU_NARIDICE
     * string; the row loop reads the values back as Double, rounds them, and skips any centre
     * whose rounded count is 0.
     */
    private Properties documentCounts = new Properties(); // Počty dokladů (klíčem je NS).

    /**
     * Accumulated in loadTotals from POCET_NARIDICE for every collected centre, the same way as
     * the other per-centre maps.
     */
    private Properties quantities = new Properties(); // Celkem kusů (klíčem je NS).

    /**
     * Per-centre kilometres from KM_NARIDICE; the row loop prints them with integerFormat and uses
     * 0.0 when the centre has no entry.
     */
    private Properties kilometers = new Properties(); // Celkem kilometrů (klíčem je NS).

    /**
     * Per-centre points from BODU_NARIDICE, printed with decimalFormat in the bodů column.
     */
    private Properties points = new Properties(); // Celkem bodů (klíčem je NS).

    /**
     * Per-centre price from CENA_NARIDICE, printed with decimalFormat in the Kč column, with 0.0
     * when the key is absent.
     */
    private Properties prices = new Properties(); // Celkem korun (klíčem je NS).

    /**
     * Celkové součty.
     */
    private double totalQuantity = 0.0; // Celkem kusů (POCET).

    /**
     * Summed from the KM column of every matching DAVKA row, whatever the centre, and printed in
     * the sum row after adding 0.5 and casting to int.
     */
    private double totalKilometers = 0.0; // Celkem km (KM).

    /**
     * Summed from BODU over the same DAVKA rows as the other totals; printed unrounded with
     * decimalFormat in the sum row.
     */
    private double totalPoints = 0.0; // Celkem bodů (BODU).

    /**
     * Summed from CENA over the same rows; printed with decimalFormat in the Kč column of the sum
     * row.
     */
    private double totalPrice = 0.0; // Celkem korun (CENA).

    /**
     * Výstupní objekt.
     */
    ReportDocument reportDocument = null;

    /**
     * Datové komponenty filtru a pohledu.
     */
    private AmbulantReportBuilder reportFilter = null;

    /**
     * Konstruktor dialogu.
     */
    public CostCentreReport(org.eclipse.swt.widgets.Shell parent, int year, int month) {

        // Uložení parametrů. //
        parentShell = parent;
        // Year and month are only stored here. Every query in buildReport, loadTotals and
        // showDialog filters OBDOBI_ROK and OBDOBI_MESIC by these values, and year % 100 feeds the
        // header period text.
        this.year = year;
        this.month = month;
    }

    /**
     * Spočte celkové součty.
     */
    private void loadTotals() throws SQLException {

        // Příprava databáze. //
        Statement s = AppContext.connection.createStatement();

        // Projití všech dávek. //
        ResultSet q = s.executeQuery(
                "SELECT * FROM DAVKA WHERE (TYP >= 0) AND " +
                "(OBDOBI_ROK=" + year + ") AND (OBDOBI_MESIC=" + month + ")" +
                " AND (CISLO=1999)" +
                " ORDER BY CISLO DESC;");
        // The keys are taken from transportNumbers before the loop, so only centres that
        // buildReport collected earlier receive per-centre sums. If transportNumbers is empty,
        // every per-centre map stays empty while the grand totals still add up.
        Object keys[] = transportNumbers.keySet().toArray();
        // Each matching DAVKA row adds its POCET, KM, BODU and CENA to the grand totals regardless
        // of centre, so the sum row need not equal the sum of the printed centre rows.
        while (q.next()) {
            // Přičtení celkových součtů. //
            totalQuantity += q.getDouble("POCET");
            totalKilometers += q.getDouble("KM");
            totalPoints += q.getDouble("BODU");
            totalPrice += q.getDouble("CENA");
            // Přičtení součtů podle střediska. //
            Properties documentCountMap = StringUtils.parseProperties(q.getString("DOKLADU_NARIDICE"), "|", "=");
            // Each per-centre column is split with the "|" and "=" separators passed here; the
            // resulting maps are then looked up by centre key.
            Properties quantityMap = StringUtils.parseProperties(q.getString("POCET_NARIDICE"), "|", "=");
            Properties kilometerMap = StringUtils.parseProperties(q.getString("KM_NARIDICE"), "|", "=");
            Properties pointMap = StringUtils.parseProperties(q.getString("BODU_NARIDICE"), "|", "=");
            Properties priceMap = StringUtils.parseProperties(q.getString("CENA_NARIDICE"), "|", "=");
            // For every collected centre, an amount present in a row's map is parsed with
            // Double.parseDouble and added to the matching per-centre map. A centre missing from a
            // row's map is skipped. A non-numeric amount throws NumberFormatException out of
            // loadTotals, through buildReport's rollback, into showDialog's error handling.
            for (int i = 0; i < keys.length; i++) {
                String key = (String) keys[i];
                String value;
                if ((value = documentCountMap.getProperty(key)) != null)
                    AmbulantReportBuilder.addAmount(documentCounts, key, Double.parseDouble(value));
                if ((value = quantityMap.getProperty(key)) != null)
                    AmbulantReportBuilder.addAmount(quantities, key, Double.parseDouble(value));
                if ((value = kilometerMap.getProperty(key)) != null)
                    AmbulantReportBuilder.addAmount(kilometers, key, Double.parseDouble(value));
                if ((value = pointMap.getProperty(key)) != null) AmbulantReportBuilder.addAmount(points, key, Double.parseDouble(value));
                if ((value = priceMap.getProperty(key)) != null) AmbulantReportBuilder.addAmount(prices, key, Double.parseDouble(value));
            }
        }
        q.close();

        // Uvolnění databáze. //
        s.close();
    }

    /**
     * Přidá demo watermark.
     */
    private void addDemoWatermark(ItemTree parent) {
        // Only demo mode gets the watermark; otherwise the sheet is left unchanged.
        if (!AppContext.isDemo())
            return;
        // Size 99 with style 1, the same style value the bold arrays in buildReport use.
        org.eclipse.swt.graphics.FontData f[] = {new org.eclipse.swt.graphics.FontData("Times New Roman", 99, 1)};

        // Needs reportDocument and its root width to exist, so it is called only after buildReport
        // has set the root properties. The label is added with the same 0 argument as every other
        // element.
        ItemTree w = ReportDocument.addElement(parent, 0, reportDocument.createLabel());
        w.getItem("text").stringValue = "DEMO";
        // Spans the root width minus 1, that is 180.1 - 1 = 179.1, the same span as the horizontal
        // rules.
        ReportDocument.setDoubleProperty(w, "width", reportDocument.root.getItem("width").doubleValue - 1);
        ReportDocument.setDoubleProperty(w, "top", 30);
        ReportDocument.setDoubleProperty(w, "height", 90);
        ReportDocument.setIntProperty(w, "text align", 1);
        ReportDocument.setIntProperty(w, "text color", 0xFF7F7F);
        w.getItem("font").items = f;
    }

    /**
     * Vytvoření výpisu.
     */
    private void buildReport(String transportCode, int documentType) throws SQLException {

        // Vytvoření nového dokumentu. //
        reportDocument = new ReportDocument();

        // The outer try exists so disableShading runs in the finally whatever happens. Exceptions
        // still propagate to showDialog, which reports them.
        try {

            // Paired with AppSupport.disableShading in the finally at the end of this method.
            AppSupport.enableShading();

            // Název dokumentu. //
            reportDocument.path = "Výkaz za nákladová střediska";
            // Read once so the row loop can cap the number of printed rows in demo mode.
            boolean demoPublic = AppContext.isDemo();

            // Načtení nákladových středisek v období. //
            String transportFilter = "";
            // Cleared because the centre set is rebuilt from the database on each call; the
            // per-centre amount maps and the totals are not cleared here.
            transportNumbers.clear();
            // Any exception in this block is caught and ignored, so the report continues with
            // whatever centres were read before the error, possibly none.
            try {
                // With a code, a TRANSPORT row passes when any of the ten KOD_DOPRAVY columns
                // matches it. With an empty code the filter stays empty. The same string is later
                // given to reportFilter.extraFilter, so both queries apply the same transport
                // condition.
                if (transportCode.length() > 0)
                    transportFilter = "((KOD_DOPRAVY = " + transportCode + ") OR (KOD_DOPRAVY2 = " + transportCode + ") OR " +
                    "(KOD_DOPRAVY3 = " + transportCode + ") OR (KOD_DOPRAVY4 = " + transportCode + ") OR " +
                    "(KOD_DOPRAVY5 = " + transportCode + ") OR (KOD_DOPRAVY6 = " + transportCode + ") OR " +
                    "(KOD_DOPRAVY7 = " + transportCode + ") OR (KOD_DOPRAVY8 = " + transportCode + ") OR " +
                    "(KOD_DOPRAVY9 = " + transportCode + ") OR (KOD_DOPRAVY10 = " + transportCode + "))";
                // A positive type selects TYP equal to it, a negative type selects every TYP below
                // zero, and 0 adds no condition; for example documentType 2 gives "(TYP = 2) AND
                // ".
                String ss = "";
                if (documentType > 0)
                    ss = "(TYP = " + documentType + ") AND ";
                if (documentType < 0)
                    ss = "(TYP < 0) AND ";
                Statement qs = AppContext.connection.createStatement();
                // " AND " is inserted only when a transport filter exists. The type condition
                // already ends in AND, and the period condition always closes the WHERE clause.
                ResultSet qr = qs.executeQuery(
                        "SELECT DISTINCT NS FROM TRANSPORT WHERE " + transportFilter + (transportFilter.isEmpty() ? "" : " AND ") + ss +
                        " (OBDOBI_ROK=" + year + ") AND (OBDOBI_MESIC=" + month + ");");
                // Vytažení všech středisek v tomto období. //
                while (qr.next()) {
                    // A NULL NS is stored under the empty key. That key skips the description
                    // lookup and sorts first.
                    String s1 = qr.getString("NS");
                    if (s1 == null)
                        s1 = "";
                    // Each centre starts with an empty description. The lookup below replaces it
                    // only when the cost-centre table has a non-empty POPIS.
                    transportNumbers.put(s1, "");
                }
                qr.close();
                qs.close();
            } catch (Exception ex) {
            }

            // Připojení filtru sestavy. //
            reportFilter = new AmbulantReportBuilder(AppContext.mainShell, null, year, month, 1999);

            // The builder gets AppContext.mainShell, the same year and month, and 1999, the same
            // number loadTotals selects on CISLO. Everything from here to the rollback runs in one
            // manual transaction on AppContext.connection.
            try {

                // Nastavení filtru dokladů. //
                AppContext.connection.setAutoCommit(false);
                // The flags must be set before generate runs so the builder sees them.
                reportFilter.useAltCode = true;
                reportFilter.useNsCode = true;
                // Type 0 turns all four include flags on. Type 1, 2 or 3 turns on only its
                // matching flag, and any negative type turns on includeInternal alone; for example
                // documentType 3 sets only includeType3.
                reportFilter.includeForeign = documentType == 0 || documentType == 1;
                reportFilter.includeCommercial = documentType == 0 || documentType == 2;
                reportFilter.includeType3 = documentType == 0 || documentType == 3;
                reportFilter.includeInternal = documentType == 0 || documentType < 0;
                // Reuses the transport filter built above, which is empty when no code was chosen.
                reportFilter.extraFilter = transportFilter;

                // Generování protokolu. //
                reportFilter.generate(false);

                // Výpočet celkových součtů. //
                loadTotals();
            } finally {
                // The rollback runs in the finally on success and failure alike, so whatever
                // generate changed in the transaction is discarded. loadTotals therefore has to
                // stay inside the try, before this point, to read those rows on the same
                // connection.
                try {
                    // Vrácení databáze transakcí zpět. //
                    AppContext.connection.rollback();
                } catch (Exception ex2) {
                }
                // Auto-commit is restored in its own try so a failing rollback does not skip it;
                // errors from both steps are ignored.
                try {
                    // Zapnutí automatického potvrzování. //
                    AppContext.connection.setAutoCommit(true);
                } catch (Exception ex2) {
                }
            }

            // Doplnění popisů středisek. //
            PreparedStatement s3 = Database.getConnection().prepareStatement(
                    "SELECT * FROM " + Database.costCentreTable() +
                    " WHERE (" + Database.mapCostCentreColumn("ID") + " = ?)");
            // Keys are sorted so descriptions are fetched in the order the rows are printed later.
            // One prepared statement is reused, with the centre as its only parameter.
            Object keys[] = transportNumbers.keySet().toArray();
            Arrays.sort(keys);
            for (int i = 0; i < keys.length; i++) {
                String s = (String) keys[i];
                String value = null;
                // Vyhledání popisu střediska. //
                if (s != null && s.trim().length() != 0) {
                    // Blank or whitespace-only centres are not looked up.
                    s3.setString(1, s);
                    ResultSet q = s3.executeQuery();
                    // Only the first matching row's POPIS is used, trimmed.
                    if (q.next()) value = q.getString("POPIS").trim();
                    q.close();
                    // An empty or missing description keeps the empty value set during collection.
                    if (value != null && value.length() > 0) transportNumbers.put(s, value);
                }
            }
            s3.close();

            // Fonty. //
            org.eclipse.swt.graphics.FontData plain[] = {new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 0)};
            // All fonts are Times New Roman. plain and bold differ only in style, fontCaption uses
            // style 2 at size 9 for the footer credit, small is size 9 plain, and title is size 13
            // with the bold style value.
            org.eclipse.swt.graphics.FontData bold[] = {new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 1)};
            org.eclipse.swt.graphics.FontData fontCaption[] = {new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 2)};
            org.eclipse.swt.graphics.FontData small[] = {new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 0)};
            org.eclipse.swt.graphics.FontData title[] = {new org.eclipse.swt.graphics.FontData("Times New Roman", 13, 1)};

            // A null code is replaced by an empty string so the header length test below skips the
            // transport labels.
            if (transportCode == null)
                transportCode = "";

            // Všeobecné vlastnosti dokumentu. //
            ItemTree elem, elem2, elem4, elem5, elem6, sheet, bar, rule, ruleb, hdr, foot;
            // A fresh root replaces whatever the ReportDocument constructor created. Each document
            // property is set on it and then given a type code, with hide(false) on the
            // descriptive ones.
            reportDocument.root = new ItemTree();
            ReportDocument.setStringProperty(reportDocument.root, "class", "Form");
            ReportDocument.getProperty(reportDocument.root, "class").hide(false);
            ReportDocument.setDateProperty(reportDocument.root, "created", Calendar.getInstance().getTime());
            ReportDocument.getProperty(reportDocument.root, "created").hide(false);
            ReportDocument.setStringProperty(reportDocument.root, "description", "");
            ReportDocument.getProperty(reportDocument.root, "description").hide(false);
            ReportDocument.setStringProperty(reportDocument.root, "category", "");
            ReportDocument.getProperty(reportDocument.root, "category").hide(false);
            ReportDocument.setIntProperty(reportDocument.root, "unit", 0);
            // Properties given COMBOTEXTS get type 6, colours get type 5, lengths get type 7, and
            // the default font gets type 9. The semicolon-separated texts list the choices; for
            // example, unit offers mm, 0.1 mm and inch.
            ReportDocument.getProperty(reportDocument.root, "unit").type = 6;
            ReportDocument.getProperty(reportDocument.root, "unit").setAttribute("COMBOTEXTS", "mm;0.1 mm;inch");
            ReportDocument.getProperty(reportDocument.root, "unit").setAttribute("LOCALIZE", "1");
            // The usable width is 210.1 - 30.0 = 180.1; the 14.9 left and right margins take 29.8
            // of that 30. Many positions below use this value minus 1, that is 179.1.
            ReportDocument.setDoubleProperty(reportDocument.root, "width", 210.1 - 30.0); // Šířka bez okrajů.
            ReportDocument.getProperty(reportDocument.root, "width").type = 7;
            ReportDocument.setDoubleProperty(reportDocument.root, "margin left", 14.9);
            ReportDocument.getProperty(reportDocument.root, "margin left").type = 7;
            ReportDocument.setDoubleProperty(reportDocument.root, "margin top", 15.0);
            ReportDocument.getProperty(reportDocument.root, "margin top").type = 7;
            ReportDocument.setDoubleProperty(reportDocument.root, "margin right", 14.9);
            ReportDocument.getProperty(reportDocument.root, "margin right").type = 7;
            ReportDocument.setDoubleProperty(reportDocument.root, "margin bottom", 7);
            ReportDocument.getProperty(reportDocument.root, "margin bottom").type = 7;
            ReportDocument.setIntProperty(reportDocument.root, "fit width", 0);
            ReportDocument.getProperty(reportDocument.root, "fit width").type = 6;
            ReportDocument.getProperty(reportDocument.root, "fit width").setAttribute("COMBOTEXTS", "no;yes");
            ReportDocument.getProperty(reportDocument.root, "fit width").setAttribute("LOCALIZE", "1");
            ReportDocument.setIntProperty(reportDocument.root, "design mode color", 0xDBA5A2);
            ReportDocument.getProperty(reportDocument.root, "design mode color").type = 5;
            ReportDocument.setIntProperty(reportDocument.root, "enter mode color", 0x91B8C4);
            ReportDocument.getProperty(reportDocument.root, "enter mode color").type = 5;
            ReportDocument.setIntProperty(reportDocument.root, "enter border color", 0x0000FF);
            ReportDocument.getProperty(reportDocument.root, "enter border color").type = 5;
            ReportDocument.setIntProperty(reportDocument.root, "enter background color", 0xFFFF00);
            ReportDocument.getProperty(reportDocument.root, "enter background color").type = 5;
            ReportDocument.setIntProperty(reportDocument.root, "print orientation", 1);
            ReportDocument.getProperty(reportDocument.root, "print orientation").type = 6;
            ReportDocument.getProperty(reportDocument.root, "print orientation").setAttribute("COMBOTEXTS", ";portrait;landscape");
            ReportDocument.getProperty(reportDocument.root, "print orientation").setAttribute("LOCALIZE", "1");
            ReportDocument.setIntProperty(reportDocument.root, "default color", 0);
            ReportDocument.getProperty(reportDocument.root, "default color").type = 5;
            ReportDocument.setIntProperty(reportDocument.root, "default font", 0);
            ReportDocument.getProperty(reportDocument.root, "default font").type = 9;
            ReportDocument.getProperty(reportDocument.root, "default font").items = plain;
            ReportDocument.setIntProperty(reportDocument.root, "compression", 0);
            ReportDocument.getProperty(reportDocument.root, "compression").type = 6;
            ReportDocument.getProperty(reportDocument.root, "compression").setAttribute("COMBOTEXTS", ";zip");
            ReportDocument.setDoubleProperty(reportDocument.root, "shift right", 0);
            ReportDocument.setDoubleProperty(reportDocument.root, "shift down", 0);

            // Záhlaví výpisu. //
            sheet = reportDocument.createSheet(1);
            // The header sheet is created with argument 1 rather than getElementCount(), and is
            // marked type 0 with shrink on. Rows, the sum and the footer are appended later at
            // getElementCount().
            ReportDocument.getProperty(sheet, "shrink").intValue = 1;
            ReportDocument.getProperty(sheet, "type").intValue = 0;

            // Šedý obdélník se zaoblenými rohy. //
            bar = reportDocument.createRectangle();
            // addElement returns the tree that is then styled, so each element is reassigned from
            // its result before its properties are set; every element below repeats this pattern.
            bar = ReportDocument.addElement(sheet, 0, bar);
            ReportDocument.setDoubleProperty(bar, "height", 10.0);
            // The grey bar spans 179.1 over the 10-high band that holds the company name and, at
            // top 5, the period line.
            ReportDocument.getProperty(bar, "width").doubleValue = ReportDocument.getProperty(reportDocument.root, "width").doubleValue - 1.0;
            ReportDocument.setIntProperty(bar, "background color", 0xF0F0F0);
            ReportDocument.setIntProperty(bar, "border color", 0);
            ReportDocument.setDoubleProperty(bar, "arc width", 5);
            ReportDocument.setDoubleProperty(bar, "arc height", 5);

            // Firma. //
            elem = elem = reportDocument.createLabel();
            elem = ReportDocument.addElement(sheet, 0, elem);
            // The company name comes from the FIRMA setting.
            ReportDocument.getProperty(elem, "text").stringValue = AppContext.getSetting("FIRMA");
            ReportDocument.getProperty(elem, "font").items = bold;
            ReportDocument.setDoubleProperty(elem, "width", 140.0);
            ReportDocument.setDoubleProperty(elem, "left", 2.0);
            ReportDocument.getProperty(elem, "shrink").intValue = 1;

            // Období. //
            elem = ReportDocument.addElement(sheet, 0, reportDocument.createLabel());
            // year % 100 and month are padded to two digits; for example year % 100 = 5 with month
            // 9 gives "09/05".
            String sy = String.valueOf(year % 100);
            String sm = String.valueOf(month);
            if (sy.length() < 2) sy = "0" + sy;
            if (sm.length() < 2) sm = "0" + sm;
            String txt = sm + "/" + sy;
            // Caption and value are two labels on one line; the value starts at 17, where the
            // 15-wide caption ends.
            ReportDocument.getProperty(elem, "text").stringValue = "Období:";
            ReportDocument.setDoubleProperty(elem, "top", 5.0);
            ReportDocument.setDoubleProperty(elem, "left", 2.0);
            ReportDocument.setDoubleProperty(elem, "width", 15.0);
            ReportDocument.getProperty(elem, "shrink").intValue = 1;
            elem = ReportDocument.addElement(sheet, 0, reportDocument.createLabel());
            ReportDocument.getProperty(elem, "text").stringValue = txt;
            ReportDocument.setDoubleProperty(elem, "top", 5.0);
            ReportDocument.setDoubleProperty(elem, "left", 17.0);
            ReportDocument.setDoubleProperty(elem, "width", 30.0);
            ReportDocument.getProperty(elem, "shrink").intValue = 1;
            ReportDocument.getProperty(elem, "font").items = bold;
            ReportDocument.setDoubleProperty(elem, "indentation", 0.0);

            // Doprava. //
            if (transportCode.length() > 0) {
                // Printed only when a transport code was chosen: the caption sits at left 120,
                // width 30, and the code from 150 in bold, both on the top line.
                elem = elem = reportDocument.createLabel();
                elem = ReportDocument.addElement(sheet, 0, elem);
                ReportDocument.getProperty(elem, "text").stringValue = "Kód dopravy:";
                ReportDocument.setIntProperty(elem, "text align", 2);
                ReportDocument.setDoubleProperty(elem, "left", 120.0);
                ReportDocument.setDoubleProperty(elem, "width", 30.0);
                ReportDocument.getProperty(elem, "shrink").intValue = 1;
                elem = elem = reportDocument.createLabel();
                elem = ReportDocument.addElement(sheet, 0, elem);
                ReportDocument.getProperty(elem, "text").stringValue = transportCode;
                ReportDocument.setDoubleProperty(elem, "left", 150.0);
                ReportDocument.setDoubleProperty(elem, "width", 30.0);
                ReportDocument.getProperty(elem, "shrink").intValue = 1;
                ReportDocument.getProperty(elem, "font").items = bold;
                ReportDocument.setDoubleProperty(elem, "indentation", 0.0);
            }

            // Doklady. //
            elem2 = elem2 = reportDocument.createLabel();
            // Doklady uses the same 120 and 150 columns as the transport labels but sits at top 5,
            // below them. Its value is documentsText, which buildReport itself never sets.
            elem2 = ReportDocument.addElement(sheet, 0, elem2);
            ReportDocument.getProperty(elem2, "text").stringValue = "Doklady:";
            ReportDocument.setIntProperty(elem2, "text align", 2);
            ReportDocument.setDoubleProperty(elem2, "top", 5.0);
            ReportDocument.setDoubleProperty(elem2, "left", 120.0);
            ReportDocument.setDoubleProperty(elem2, "width", 30.0);
            ReportDocument.getProperty(elem2, "shrink").intValue = 1;
            elem2 = elem2 = reportDocument.createLabel();
            elem2 = ReportDocument.addElement(sheet, 0, elem2);
            ReportDocument.getProperty(elem2, "text").stringValue = documentsText;
            ReportDocument.setDoubleProperty(elem2, "top", 5.0);
            ReportDocument.setDoubleProperty(elem2, "left", 150.0);
            ReportDocument.setDoubleProperty(elem2, "width", 30.0);
            ReportDocument.getProperty(elem2, "shrink").intValue = 1;
            ReportDocument.getProperty(elem2, "font").items = bold;
            ReportDocument.setDoubleProperty(elem2, "indentation", 0.0);

            // Titulek. //
            elem = reportDocument.createLabel();
            // The title covers top 12 to 19 and ends where the first table rule is drawn.
            elem = ReportDocument.addElement(sheet, 0, elem);
            ReportDocument.getProperty(elem, "text").stringValue = "Výkaz za nákladová střediska";
            ReportDocument.setIntProperty(elem, "text align", 1);
            ReportDocument.setDoubleProperty(elem, "top", 12.0);
            ReportDocument.setDoubleProperty(elem, "height", 7.0);
            ReportDocument.setDoubleProperty(elem, "width", ReportDocument.getProperty(reportDocument.root, "width").doubleValue - 1.0);
            ReportDocument.getProperty(elem, "font").items = title;

            // Vodorovné čáry záhlaví tabulky. //
            rule = reportDocument.createLine();
            // Two rules at 19 and 24 bound the 5-high column header band; both span 179.1.
            rule = ReportDocument.addElement(sheet, 0, rule);
            ReportDocument.setDoubleProperty(rule, "top", 19.0);
            ReportDocument.setDoubleProperty(rule, "height", 0);
            ReportDocument.getProperty(rule, "width").doubleValue = ReportDocument.getProperty(reportDocument.root, "width").doubleValue - 1.0;
            ReportDocument.setIntProperty(rule, "background color", 0xFFFFFF);
            ReportDocument.setIntProperty(rule, "border color", 0);
            rule = reportDocument.createLine();
            rule = ReportDocument.addElement(sheet, 0, rule);
            ReportDocument.setDoubleProperty(rule, "top", 24.0);
            ReportDocument.setDoubleProperty(rule, "height", 0);
            ReportDocument.getProperty(rule, "width").doubleValue = ReportDocument.getProperty(reportDocument.root, "width").doubleValue - 1.0;
            ReportDocument.setIntProperty(rule, "background color", 0xFFFFFF);
            ReportDocument.setIntProperty(rule, "border color", 0);

            // Záhlaví sloupců. //
            hdr = hdr = reportDocument.createLabel();
            // The column headers share that band: the centre name from 0, width 50, then dokladů
            // 90 to 110, km 110 to 130, bodů 130 to 155 and Kč 155 to 180. These left edges must
            // match the vertical lines, row labels and sum labels below.
            hdr = ReportDocument.addElement(sheet, 0, hdr);
            ReportDocument.getProperty(hdr, "text").stringValue = "Nákladové středisko";
            ReportDocument.setDoubleProperty(hdr, "top", 19.0);
            ReportDocument.setDoubleProperty(hdr, "width", 50.0);
            ReportDocument.getProperty(hdr, "shrink").intValue = 1;
            ReportDocument.getProperty(hdr, "font").items = bold;
            elem4 = elem4 = reportDocument.createLabel();
            elem4 = ReportDocument.addElement(sheet, 0, elem4);
            ReportDocument.getProperty(elem4, "text").stringValue = "dokladů";
            ReportDocument.setIntProperty(elem4, "text align", 1);
            ReportDocument.setDoubleProperty(elem4, "top", 19.0);
            ReportDocument.setDoubleProperty(elem4, "left", 90.0);
            ReportDocument.setDoubleProperty(elem4, "width", 20.0);
            ReportDocument.getProperty(elem4, "shrink").intValue = 1;
            ReportDocument.getProperty(elem4, "font").items = bold;
            elem4 = reportDocument.createLabel();
            elem4 = ReportDocument.addElement(sheet, 0, elem4);
            ReportDocument.getProperty(elem4, "text").stringValue = "km";
            ReportDocument.setIntProperty(elem4, "text align", 1);
            ReportDocument.setDoubleProperty(elem4, "top", 19.0);
            ReportDocument.setDoubleProperty(elem4, "left", 110.0);
            ReportDocument.setDoubleProperty(elem4, "width", 20.0);
            ReportDocument.getProperty(elem4, "shrink").intValue = 1;
            ReportDocument.getProperty(elem4, "font").items = bold;
            elem4 = reportDocument.createLabel();
            elem4 = ReportDocument.addElement(sheet, 0, elem4);
            ReportDocument.getProperty(elem4, "text").stringValue = "bodů";
            ReportDocument.setIntProperty(elem4, "text align", 1);
            ReportDocument.setDoubleProperty(elem4, "top", 19.0);
            ReportDocument.setDoubleProperty(elem4, "left", 130.0);
            ReportDocument.setDoubleProperty(elem4, "width", 25.0);
            ReportDocument.getProperty(elem4, "shrink").intValue = 1;
            ReportDocument.getProperty(elem4, "font").items = bold;
            elem4 = reportDocument.createLabel();
            elem4 = ReportDocument.addElement(sheet, 0, elem4);
            ReportDocument.getProperty(elem4, "text").stringValue = "Kč";
            ReportDocument.setIntProperty(elem4, "text align", 1);
            ReportDocument.setDoubleProperty(elem4, "top", 19.0);
            ReportDocument.setDoubleProperty(elem4, "left", 155.0);
            ReportDocument.setDoubleProperty(elem4, "width", 25.0);
            ReportDocument.getProperty(elem4, "shrink").intValue = 1;
            ReportDocument.getProperty(elem4, "font").items = bold;

            // Dělící svislé přímky. //
            elem5 = elem5 = reportDocument.createLine();
            // Vertical lines at 0, 90, 110, 130, 155 and 179.1 close the header cells. Each is 5
            // high, so it spans exactly from the rule at 19 to the rule at 24.
            elem5 = ReportDocument.addElement(sheet, 0, elem5);
            ReportDocument.setDoubleProperty(elem5, "top", 19.0);
            ReportDocument.setDoubleProperty(elem5, "left", 0.0);
            ReportDocument.setDoubleProperty(elem5, "width", 0.0);
            ReportDocument.setDoubleProperty(elem5, "height", 5.0);
            ReportDocument.setIntProperty(elem5, "background color", 0xFFFFFF);
            ReportDocument.setIntProperty(elem5, "border color", 0);
            elem5 = reportDocument.createLine();
            elem5 = ReportDocument.addElement(sheet, 0, elem5);
            ReportDocument.setDoubleProperty(elem5, "top", 19.0);
            ReportDocument.setDoubleProperty(elem5, "left", 90.0);
            ReportDocument.setDoubleProperty(elem5, "width", 0.0);
            ReportDocument.setDoubleProperty(elem5, "height", 5.0);
            ReportDocument.setIntProperty(elem5, "background color", 0xFFFFFF);
            ReportDocument.setIntProperty(elem5, "border color", 0);
            elem5 = reportDocument.createLine();
            elem5 = ReportDocument.addElement(sheet, 0, elem5);
            ReportDocument.setDoubleProperty(elem5, "top", 19.0);
            ReportDocument.setDoubleProperty(elem5, "left", 110.0);
            ReportDocument.setDoubleProperty(elem5, "width", 0.0);
            ReportDocument.setDoubleProperty(elem5, "height", 5.0);
            ReportDocument.setIntProperty(elem5, "background color", 0xFFFFFF);
            ReportDocument.setIntProperty(elem5, "border color", 0);
            elem5 = (reportDocument.createLine());
            elem5 = ReportDocument.addElement(sheet, 0, elem5);
            ReportDocument.setDoubleProperty(elem5, "top", 19.0);
            ReportDocument.setDoubleProperty(elem5, "left", 130.0);
            ReportDocument.setDoubleProperty(elem5, "width", 0.0);
            ReportDocument.setDoubleProperty(elem5, "height", 5.0);
            ReportDocument.setIntProperty(elem5, "background color", 0xFFFFFF);
            ReportDocument.setIntProperty(elem5, "border color", 0);
            elem5 = reportDocument.createLine();
            elem5 = ReportDocument.addElement(sheet, 0, elem5);
            ReportDocument.setDoubleProperty(elem5, "top", 19.0);
            ReportDocument.setDoubleProperty(elem5, "left", 155.0);
            ReportDocument.setDoubleProperty(elem5, "width", 0.0);
            ReportDocument.setDoubleProperty(elem5, "height", 5.0);
            ReportDocument.setIntProperty(elem5, "background color", 0xFFFFFF);
            ReportDocument.setIntProperty(elem5, "border color", 0);
            elem5 = reportDocument.createLine();
            elem5 = ReportDocument.addElement(sheet, 0, elem5);
            ReportDocument.setDoubleProperty(elem5, "top", 19.0);
            // The right border uses root width minus 1, 179.1, like the rules, rather than the
            // nominal 180 edge of the Kč header.
            ReportDocument.getProperty(elem5, "left").doubleValue = ReportDocument.getProperty(reportDocument.root, "width").doubleValue - 1.0;
            ReportDocument.setDoubleProperty(elem5, "width", 0.0);
            ReportDocument.setDoubleProperty(elem5, "height", 5.0);
            ReportDocument.setIntProperty(elem5, "background color", 0xFFFFFF);
            ReportDocument.setIntProperty(elem5, "border color", 0);

            // Řádky středisek. //
            Object keys7[] = transportNumbers.keySet().toArray();
            // Centres are sorted again for output order; the index i also drives the demo cap.
            Arrays.sort(keys7);
            // In demo mode the loop stops right after writing a row whose index exceeds 10.
            // Because i also counts skipped centres, at most 12 rows are printed, those with
            // indices 0 to 11.
            for (int i = 0; i < keys7.length; i++) {
                String k = (String) keys7[i];
                String d = transportNumbers.getProperty(k);
                int sd = 0;
                try {
                    // The document count is rounded half-up by adding 0.5 before the int cast: 2.5
                    // becomes 3 and 0.4 becomes 0. A centre absent from documentCounts fails on
                    // the null value, and the catch leaves it at 0.
                    sd = (int) (((Double) documentCounts.get(k)).doubleValue() + 0.5);
                } catch (Exception e) {
                }
                double sk = 0.0;
                try {
                    // Each amount falls back to 0.0 when its map has no entry for the centre.
                    sk = ((Double) kilometers.get(k)).doubleValue();
                } catch (Exception e) {
                }
                double sb = 0.0;
                try {
                    sb = ((Double) points.get(k)).doubleValue();
                } catch (Exception e) {
                }
                double cn = 0.0;
                try {
                    cn = ((Double) prices.get(k)).doubleValue();
                } catch (Exception e) {
                }
                // Výpis, jen když je aspoň jeden doklad. //
                if (sd > 0) {
                    // Arch. //
                    sheet = reportDocument.createSheet(reportDocument.getElementCount());
                    // Every printed centre gets its own 5-high sheet, appended at the current
                    // element count with keep together set; a centre whose count rounds to 0 gets
                    // no sheet.
                    ReportDocument.setDoubleProperty(sheet, "height", 5.0);
                    ReportDocument.getProperty(sheet, "shrink").intValue = 0;
                    ReportDocument.getProperty(sheet, "stretch").intValue = 0;
                    ReportDocument.setIntProperty(sheet, "keep together", 1);
                    // Středisko a volitelně popis. //
                    elem = elem = reportDocument.createLabel();
                    elem = ReportDocument.addElement(sheet, 0, elem);
                    ReportDocument.setIntProperty(elem, "break", 0);
                    // The centre key is followed by two spaces and its description, which is empty
                    // when no POPIS was found; for example, key 120 with POPIS Sklad prints "120
                    // Sklad".
                    ReportDocument.getProperty(elem, "text").stringValue = k + ((d == null) ? "" : ("  " + d));
                    ReportDocument.setIntProperty(elem, "top", 0);
                    ReportDocument.setDoubleProperty(elem, "width", 90.0);
                    ReportDocument.getProperty(elem, "shrink").intValue = 1;
                    // Počet dokladů. //
                    elem = elem = reportDocument.createLabel();
                    elem = ReportDocument.addElement(sheet, 0, elem);
                    // Count and kilometres use integerFormat, points and price use decimalFormat,
                    // each in a cell 19 to 24 wide so it stops before the next divider.
                    ReportDocument.getProperty(elem, "text").stringValue = AppContext.integerFormat.format(sd);
                    ReportDocument.setIntProperty(elem, "text align", 2);
                    ReportDocument.setIntProperty(elem, "top", 0);
                    ReportDocument.setDoubleProperty(elem, "left", 90.0);
                    ReportDocument.setDoubleProperty(elem, "width", 19.0);
                    ReportDocument.getProperty(elem, "shrink").intValue = 1;
                    // Celkem ujetých km. //
                    elem = elem = reportDocument.createLabel();
                    elem = ReportDocument.addElement(sheet, 0, elem);
                    // integerFormat gets the double sk directly, whereas the sum row adds 0.5 and
                    // casts to int first.
                    ReportDocument.getProperty(elem, "text").stringValue = AppContext.integerFormat.format(sk);
                    ReportDocument.setIntProperty(elem, "text align", 2);
                    ReportDocument.setIntProperty(elem, "top", 0);
                    ReportDocument.setDoubleProperty(elem, "left", 110.0);
                    ReportDocument.setDoubleProperty(elem, "width", 19.0);
                    ReportDocument.getProperty(elem, "shrink").intValue = 1;
                    // Celkem bodů. //
                    elem = elem = reportDocument.createLabel();
                    elem = ReportDocument.addElement(sheet, 0, elem);
                    ReportDocument.getProperty(elem, "text").stringValue = AppContext.decimalFormat.format(sb);
                    ReportDocument.setIntProperty(elem, "text align", 2);
                    ReportDocument.setIntProperty(elem, "top", 0);
                    ReportDocument.setDoubleProperty(elem, "left", 130.0);
                    // 155 - 130 - 1.0 = 24, the bodů column width less 1 for the divider. The Kč
                    // cell uses the same 24 from 155, ending at 179, just before the 179.1 border.
                    double width130 = 155 - 130 - 1.0; // Jeden milimetr kvůli čáře mezi sloupci.
                    ReportDocument.setDoubleProperty(elem, "width", width130);
                    ReportDocument.getProperty(elem, "shrink").intValue = 1;
                    // Celkem korun. //
                    elem = elem = reportDocument.createLabel();
                    elem = ReportDocument.addElement(sheet, 0, elem);
                    ReportDocument.getProperty(elem, "text").stringValue = AppContext.decimalFormat.format(cn);
                    ReportDocument.setIntProperty(elem, "text align", 2);
                    ReportDocument.setIntProperty(elem, "top", 0);
                    ReportDocument.setDoubleProperty(elem, "left", 155.0);
                    ReportDocument.setDoubleProperty(elem, "width", width130);
                    ReportDocument.getProperty(elem, "shrink").intValue = 1;
                    // Dělící svislé přímky. //
                    elem5 = elem5 = reportDocument.createLine();
                    elem5 = ReportDocument.addElement(sheet, 0, elem5);
                    ReportDocument.setDoubleProperty(elem5, "left", 0.0);
                    ReportDocument.setDoubleProperty(elem5, "width", 0.0);
                    // Row dividers are 6 high while the row sheet is 5, so each extends 1 beyond
                    // its own sheet.
                    ReportDocument.setDoubleProperty(elem5, "height", 6.0);
                    ReportDocument.setIntProperty(elem5, "background color", 0xFFFFFF);
                    ReportDocument.setIntProperty(elem5, "border color", 0);
                    elem5 = reportDocument.createLine();
                    elem5 = ReportDocument.addElement(sheet, 0, elem5);
                    ReportDocument.setDoubleProperty(elem5, "left", 90.0);
                    ReportDocument.setDoubleProperty(elem5, "width", 0.0);
                    ReportDocument.setDoubleProperty(elem5, "height", 6.0);
                    ReportDocument.setIntProperty(elem5, "background color", 0xFFFFFF);
                    ReportDocument.setIntProperty(elem5, "border color", 0);
                    elem5 = reportDocument.createLine();
                    elem5 = ReportDocument.addElement(sheet, 0, elem5);
                    ReportDocument.setDoubleProperty(elem5, "left", 110.0);
                    ReportDocument.setDoubleProperty(elem5, "width", 0.0);
                    ReportDocument.setDoubleProperty(elem5, "height", 6.0);
                    ReportDocument.setIntProperty(elem5, "background color", 0xFFFFFF);
                    ReportDocument.setIntProperty(elem5, "border color", 0);
                    elem5 = reportDocument.createLine();
                    elem5 = ReportDocument.addElement(sheet, 0, elem5);
                    ReportDocument.setDoubleProperty(elem5, "left", 130.0);
                    ReportDocument.setDoubleProperty(elem5, "width", 0.0);
                    ReportDocument.setDoubleProperty(elem5, "height", 6.0);
                    ReportDocument.setIntProperty(elem5, "background color", 0xFFFFFF);
                    ReportDocument.setIntProperty(elem5, "border color", 0);
                    elem5 = reportDocument.createLine();
                    elem5 = ReportDocument.addElement(sheet, 0, elem5);
                    ReportDocument.setDoubleProperty(elem5, "left", 155.0);
                    ReportDocument.setDoubleProperty(elem5, "width", 0.0);
                    ReportDocument.setDoubleProperty(elem5, "height", 6.0);
                    ReportDocument.setIntProperty(elem5, "background color", 0xFFFFFF);
                    ReportDocument.setIntProperty(elem5, "border color", 0);
                    elem5 = reportDocument.createLine();
                    elem5 = ReportDocument.addElement(sheet, 0, elem5);
                    ReportDocument.getProperty(elem5, "left").doubleValue = ReportDocument.getProperty(reportDocument.root, "width").doubleValue - 1.0; // Aby nepřetékala přes okraj, tak je krátká o milimetr.
                    ReportDocument.setDoubleProperty(elem5, "width", 0.0);
                    ReportDocument.setDoubleProperty(elem5, "height", 6.0);
                    ReportDocument.setIntProperty(elem5, "background color", 0xFFFFFF);
                    ReportDocument.setIntProperty(elem5, "border color", 0);

                    // V demoverzi se vypíše jen omezený počet řádků. //
                    if (demoPublic && i > 10)
                        break; // Ukončení cyklu.
                } // if (sd > 0)
            }

            // Součtový řádek. //
            sheet = sheet = reportDocument.createSheet(reportDocument.getElementCount());
            // The sum sheet comes after the last row and, unlike the row sheets, has shrink and
            // stretch on. In demo mode addDemoWatermark later places the DEMO label on this sheet.
            ReportDocument.getProperty(sheet, "shrink").intValue = 1;
            ReportDocument.getProperty(sheet, "stretch").intValue = 1;
            ReportDocument.setIntProperty(sheet, "keep together", 1);
            // A shaded band from 90 to 179.1, width 180.1 - 91 = 89.1, lies behind the numeric
            // totals.
            bar = bar = reportDocument.createRectangle();
            bar = ReportDocument.addElement(sheet, 0, bar);
            ReportDocument.setIntProperty(bar, "top", 0);
            ReportDocument.setDoubleProperty(bar, "left", 90.0);
            ReportDocument.setDoubleProperty(bar, "height", 5.0);
            ReportDocument.getProperty(bar, "width").doubleValue = ReportDocument.getProperty(reportDocument.root, "width").doubleValue - 91.0;
            ReportDocument.setIntProperty(bar, "background color", 0xE0E0E0);
            ReportDocument.setIntProperty(bar, "border color", 0xFFFFFF);

            // Orámování součtového řádku. //
            elem6 = elem6 = reportDocument.createRectangle();
            // This outline spans the full 179.1 width and the 5-unit height of the sum row, with a
            // 0.4 border width.
            elem6 = ReportDocument.addElement(sheet, 0, elem6);
            ReportDocument.setDoubleProperty(elem6, "border width", 0.4);
            ReportDocument.setIntProperty(elem6, "top", 0);
            ReportDocument.setDoubleProperty(elem6, "height", 5.0);
            ReportDocument.getProperty(elem6, "width").doubleValue = ReportDocument.getProperty(reportDocument.root, "width").doubleValue - 1.0;
            ReportDocument.setIntProperty(elem6, "background color", -1);
            ReportDocument.setIntProperty(elem6, "border color", 0);
            // Popisek součtu. //
            elem = reportDocument.createLabel();
            elem = ReportDocument.addElement(sheet, 0, elem);
            ReportDocument.getProperty(elem, "text").stringValue = "Celkem";
            ReportDocument.setIntProperty(elem, "top", 0);
            ReportDocument.setDoubleProperty(elem, "width", 110.0);
            ReportDocument.getProperty(elem, "shrink").intValue = 1;
            ReportDocument.getProperty(elem, "font").items = bold;
            // Celkový počet. //
            elem = elem = reportDocument.createLabel();
            elem = ReportDocument.addElement(sheet, 0, elem);
            // Shows totalQuantity, summed from POCET, rounded half-up in the column starting at
            // 90; for example 41.5 + 0.5 = 42.0 gives 42.
            ReportDocument.getProperty(elem, "text").stringValue = AppContext.integerFormat.format((int) (totalQuantity + 0.5));
            ReportDocument.setIntProperty(elem, "text align", 2);
            ReportDocument.setIntProperty(elem, "top", 0);
            ReportDocument.setDoubleProperty(elem, "left", 90.0);
            ReportDocument.setDoubleProperty(elem, "width", 19.0);
            ReportDocument.getProperty(elem, "shrink").intValue = 1;
            // Celkem ujetých km. //
            elem = elem = reportDocument.createLabel();
            elem = ReportDocument.addElement(sheet, 0, elem);
            // Kilometres are rounded the same way, so 10.4 + 0.5 = 10.9 prints as 10.
            ReportDocument.getProperty(elem, "text").stringValue = AppContext.integerFormat.format((int) (totalKilometers + 0.5));
            ReportDocument.setIntProperty(elem, "text align", 2);
            ReportDocument.setIntProperty(elem, "top", 0);
            ReportDocument.setDoubleProperty(elem, "left", 110.0);
            ReportDocument.setDoubleProperty(elem, "width", 19.0);
            ReportDocument.getProperty(elem, "shrink").intValue = 1;
            // Celkem bodů. //
            elem = elem = reportDocument.createLabel();
            elem = ReportDocument.addElement(sheet, 0, elem);
            ReportDocument.getProperty(elem, "text").stringValue = AppContext.decimalFormat.format(totalPoints);
            ReportDocument.setIntProperty(elem, "text align", 2);
            ReportDocument.setIntProperty(elem, "top", 0);
            ReportDocument.setDoubleProperty(elem, "left", 130.0);
            // The same 24 width as in the rows, so the totals line up with the centre amounts
            // above.
            double width130 = 155 - 130 - 1.0; // Jeden milimetr kvůli čáře mezi sloupci.
            ReportDocument.setDoubleProperty(elem, "width", width130);
            ReportDocument.getProperty(elem, "shrink").intValue = 1;
            // Celkem korun. //
            elem = elem = reportDocument.createLabel();
            elem = ReportDocument.addElement(sheet, 0, elem);
            ReportDocument.getProperty(elem, "text").stringValue = AppContext.decimalFormat.format(totalPrice);
            ReportDocument.setIntProperty(elem, "text align", 2);
            ReportDocument.setIntProperty(elem, "top", 0);
            ReportDocument.setDoubleProperty(elem, "left", 155.0);
            ReportDocument.setDoubleProperty(elem, "width", width130);
            ReportDocument.getProperty(elem, "shrink").intValue = 1;

            // Koncová vodorovná čára. //
            rule = rule = reportDocument.createLine();
            rule = ReportDocument.addElement(sheet, 0, rule);
            // The closing rule at top 5 marks the bottom edge of the 5-high sum row.
            ReportDocument.setDoubleProperty(rule, "top", 5.0);
            ReportDocument.setDoubleProperty(rule, "height", 0);
            ReportDocument.getProperty(rule, "width").doubleValue = ReportDocument.getProperty(reportDocument.root, "width").doubleValue - 1.0;
            ReportDocument.setIntProperty(rule, "background color", 0xFFFFFF);
            ReportDocument.setIntProperty(rule, "border color", 0);

            // Dělící svislé přímky. //
            ruleb = ruleb = reportDocument.createLine();
            // The sum row dividers are 5 high, matching the sheet, unlike the 6-high row dividers.
            ruleb = ReportDocument.addElement(sheet, 0, ruleb);
            ReportDocument.setDoubleProperty(ruleb, "left", 0.0);
            ReportDocument.setDoubleProperty(ruleb, "width", 0.0);
            ReportDocument.setDoubleProperty(ruleb, "height", 5.0);
            ReportDocument.setIntProperty(ruleb, "background color", 0xFFFFFF);
            ReportDocument.setIntProperty(ruleb, "border color", 0);
            ruleb = reportDocument.createLine();
            ruleb = ReportDocument.addElement(sheet, 0, ruleb);
            ReportDocument.setDoubleProperty(ruleb, "left", 90.0);
            ReportDocument.setDoubleProperty(ruleb, "width", 0.0);
            ReportDocument.setDoubleProperty(ruleb, "height", 5.0);
            ReportDocument.setIntProperty(ruleb, "background color", 0xFFFFFF);
            ReportDocument.setIntProperty(ruleb, "border color", 0);
            ruleb = reportDocument.createLine();
            ruleb = ReportDocument.addElement(sheet, 0, ruleb);
            ReportDocument.setDoubleProperty(ruleb, "left", 110.0);
            ReportDocument.setDoubleProperty(ruleb, "width", 0.0);
            ReportDocument.setDoubleProperty(ruleb, "height", 5.0);
            ReportDocument.setIntProperty(ruleb, "background color", 0xFFFFFF);
            ReportDocument.setIntProperty(ruleb, "border color", 0);
            ruleb = (reportDocument.createLine());
            ruleb = ReportDocument.addElement(sheet, 0, ruleb);
            ReportDocument.setDoubleProperty(ruleb, "left", 130.0);
            ReportDocument.setDoubleProperty(ruleb, "width", 0.0);
            ReportDocument.setDoubleProperty(ruleb, "height", 5.0);
            ReportDocument.setIntProperty(ruleb, "background color", 0xFFFFFF);
            ReportDocument.setIntProperty(ruleb, "border color", 0);
            ruleb = reportDocument.createLine();
            ruleb = ReportDocument.addElement(sheet, 0, ruleb);
            ReportDocument.setDoubleProperty(ruleb, "left", 155.0);
            ReportDocument.setDoubleProperty(ruleb, "width", 0.0);
            ReportDocument.setDoubleProperty(ruleb, "height", 5.0);
            ReportDocument.setIntProperty(ruleb, "background color", 0xFFFFFF);
            ReportDocument.setIntProperty(ruleb, "border color", 0);
            ruleb = reportDocument.createLine();
            ruleb = ReportDocument.addElement(sheet, 0, ruleb);
            ReportDocument.getProperty(ruleb, "left").doubleValue = ReportDocument.getProperty(reportDocument.root, "width").doubleValue - 1.0; // Aby nepřetékala přes okraj, tak je krátká o milimetr.
            ReportDocument.setDoubleProperty(ruleb, "width", 0.0);
            ReportDocument.setDoubleProperty(ruleb, "height", 5.0);
            ReportDocument.setIntProperty(ruleb, "background color", 0xFFFFFF);
            ReportDocument.setIntProperty(ruleb, "border color", 0);

            // Vodotisk. //
            addDemoWatermark(sheet);

            // Zápatí. //
            foot = foot = reportDocument.createSheet(reportDocument.getElementCount());
            // The footer sheet, marked type 2 where the header used 0, holds the credit line at
            // top 10 and, at top 6, the creation time and the page field.
            ReportDocument.getProperty(foot, "shrink").intValue = 1;
            ReportDocument.getProperty(foot, "type").intValue = 2;
            elem = elem = reportDocument.createLabel();
            elem = ReportDocument.addElement(foot, 0, elem);
            // The credit text is built from the AppInfo name and version.
            ReportDocument.getProperty(elem, "text").stringValue = "Vytvořeno v programu " + AppInfo.getAppName() + " " + AppInfo.getVersion();
            ReportDocument.setDoubleProperty(elem, "top", 10.0);
            ReportDocument.getProperty(elem, "width").doubleValue = ReportDocument.getProperty(reportDocument.root, "width").doubleValue - 1.0;
            ReportDocument.setIntProperty(elem, "text align", 1);
            ReportDocument.getProperty(elem, "shrink").intValue = 1;
            ReportDocument.getProperty(elem, "font").items = fontCaption;
            ReportDocument.setIntProperty(elem, "text color", 0x7F7F7F);
            elem2 = elem2 = reportDocument.createLabel();
            elem2 = ReportDocument.addElement(foot, 0, elem2);
            // The pattern d.M.yyyy HH:mm gives day and month without leading zeros, a four-digit
            // year and 24-hour time.
            ReportDocument.getProperty(elem2, "text").stringValue = (new SimpleDateFormat("d.M.yyyy HH:mm")).format(new Date());
            ReportDocument.setDoubleProperty(elem2, "top", 6.0);
            ReportDocument.setDoubleProperty(elem2, "width", 50.0);
            ReportDocument.getProperty(elem2, "shrink").intValue = 1;
            ReportDocument.getProperty(elem2, "font").items = small;
            ReportDocument.getProperty(elem2, "indentation").doubleValue = 0.0;
            // A text field rather than a label, filled from the data source expression instead of
            // fixed text.
            elem = elem = reportDocument.createTextField();
            elem = ReportDocument.addElement(foot, 0, elem);
            ReportDocument.getProperty(elem, "data source").stringValue = "Stranka_PAGE/PAGES()";
            ReportDocument.setDoubleProperty(elem, "top", 6.0);
            // Placed at 180.1 - 51 = 129.1 with width 50, so it ends at 179.1 like the rules.
            ReportDocument.setDoubleProperty(elem, "left", ReportDocument.getProperty(reportDocument.root, "width").doubleValue - 51.0);
            ReportDocument.setDoubleProperty(elem, "width", 50.0);
            ReportDocument.getProperty(elem, "shrink").intValue = 1;
            ReportDocument.setIntProperty(elem, "text align", 2);
            ReportDocument.getProperty(elem, "font").items = small;
            ReportDocument.getProperty(elem, "indentation").doubleValue = 0.0;

            // Zrušení příznaku změny. //
            reportDocument.root.setModified(false, true);
        } finally {
            // Runs on every exit, matching enableShading at the start; the setModified(false,
            // true) call just before it clears the change flag only on the normal path.
            AppSupport.disableShading();
        }
    }

    /**
     * Otevřít dialog.
     *
     * @return výsledek dialogu
     */
    public final int showDialog() {
        // Shading covers only building and placing the dialog; it is switched off before the event
        // loop starts.
        try {
            AppSupport.enableShading();

            // Vytvoření shellu jako potomka nadřazeného shellu, pokud je zadán, jinak jako samostatného. //
            if (parentShell == null)
                dialogShell = new org.eclipse.swt.widgets.Shell(67680);
            else
                dialogShell = new org.eclipse.swt.widgets.Shell(parentShell, 67680);
            // A traverse listener constructed with this object is attached to the shell.
            dialogShell.addTraverseListener(new TextInputKeyFilterG(this));
            dialogShell.setText("Výkaz za nákladová střediska");

            // Rozvržení. //
            int h = AppContext.getSpacing();
            // Margins are two thirds of the app spacing with integer division; for example h = 9
            // gives 6.
            org.eclipse.swt.layout.FormLayout layout = new org.eclipse.swt.layout.FormLayout();
            layout.marginRight = layout.marginLeft = layout.marginTop = layout.marginBottom = 2 * h / 3;
            dialogShell.setLayout(layout);

            // Výběr dopravy. //
            org.eclipse.swt.widgets.Label transportLabel = new org.eclipse.swt.widgets.Label(dialogShell, 0);
            transportLabel.setText("Kód dopravy:");
            transportCombo = new org.eclipse.swt.widgets.Combo(dialogShell, 2060);
            transportCombo.add("všechny");
            transportCombo.select(0);
            try {
                // Vygenerování seznamu dostupné dopravy. //
                Statement s = AppContext.connection.createStatement();
                // Only codes found in TRANSPORT's first code column for the period that also have
                // a KOD_VYKONU row are offered. The ten-column filter in buildReport still matches
                // a chosen code in any column.
                ResultSet q = s.executeQuery(
                        "SELECT DISTINCT TRANSPORT.KOD_DOPRAVY, KOD_VYKONU.POPIS FROM TRANSPORT, KOD_VYKONU WHERE " +
                        "(TRANSPORT.OBDOBI_ROK=" + year + ") AND (TRANSPORT.OBDOBI_MESIC=" + month + ") AND " +
                        "(TRANSPORT.KOD_DOPRAVY=KOD_VYKONU.ID);");
                while (q.next()) {
                    transportCombo.add(q.getString("KOD_DOPRAVY") + "  " + q.getString("POPIS"));
                    // getItemCount() is read after add, so the key is the new item's index plus
                    // one: the first code sits at index 1 and is stored under "2". Any reader of
                    // this data must use the same offset.
                    transportCombo.setData(String.valueOf(transportCombo.getItemCount()), q.getString("KOD_DOPRAVY"));
                }
                q.close();
                // A failing query is ignored, leaving only "všechny" and whatever items were added
                // before the error.
                s.close();
            } catch (Exception ex) {
            }
            // The combo is laid out first and the label is attached to it, because the label's
            // vertical position refers to the combo while the combo's left edge follows the label
            // plus h.
            org.eclipse.swt.layout.FormData data = new org.eclipse.swt.layout.FormData();
            transportCombo.setLayoutData(data);
            data.left = new org.eclipse.swt.layout.FormAttachment(transportLabel, h);
            data.width = AppContext.scale(350);
            data.top = new org.eclipse.swt.layout.FormAttachment(0);
            data = new org.eclipse.swt.layout.FormData();
            transportLabel.setLayoutData(data);
            data.left = new org.eclipse.swt.layout.FormAttachment(0);
            data.top = new org.eclipse.swt.layout.FormAttachment(transportCombo, 0, 16777216);

            // Výběr typu dokladu. //
            org.eclipse.swt.widgets.Label typeLabel = new org.eclipse.swt.widgets.Label(dialogShell, 0);
            typeLabel.setText("Typ dokladu:");
            documentTypeCombo = new org.eclipse.swt.widgets.Combo(dialogShell, 2060);
            // statusFilters is indexed with the same i as periodCombo's items, so it needs at
            // least as many entries. Skipped entries shift later positions, so a documentTypeCombo
            // index need not equal a periodCombo index.
            for (int i = 0; i < AppContext.periodCombo.getItemCount(); i++)
                if (AppContext.statusFilters[i] >= 0) documentTypeCombo.add(AppContext.periodCombo.getItem(i));
            if (AppContext.isInternalDocumentEnabled())
                documentTypeCombo.add("interní");
            documentTypeCombo.select(0);
            data = new org.eclipse.swt.layout.FormData();
            documentTypeCombo.setLayoutData(data);
            // Left and right are attached to transportCombo so both combos have the same width;
            // the top sits h / 4 below it, for example 2 when h = 9.
            data.left = new org.eclipse.swt.layout.FormAttachment(transportCombo, 0, 16384);
            data.right = new org.eclipse.swt.layout.FormAttachment(transportCombo, 0, 131072);
            data.top = new org.eclipse.swt.layout.FormAttachment(transportCombo, h / 4);
            data = new org.eclipse.swt.layout.FormData();
            typeLabel.setLayoutData(data);
            data.left = new org.eclipse.swt.layout.FormAttachment(0);
            data.top = new org.eclipse.swt.layout.FormAttachment(documentTypeCombo, 0, 16777216);

            // Tlačítko OK. //
            okButton = new org.eclipse.swt.widgets.Button(dialogShell, 8);
            okButton.setText("&OK");
            okButton.setImage(GreenIcon.getImage());
            okButton.addSelectionListener(new CostCentreReportOkListener(this));
            data = new org.eclipse.swt.layout.FormData();
            okButton.setLayoutData(data);
            // OK ends 10 left of the horizontal centre and Storno starts 10 right of it, both 90
            // wide after scaling, so the pair sits centred.
            data.right = new org.eclipse.swt.layout.FormAttachment(50, -10);
            data.width = AppContext.scale(90);
            data.top = new org.eclipse.swt.layout.FormAttachment(documentTypeCombo, 2 * h / 3);

            // Tlačítko Cancel. //
            cancelButton = new org.eclipse.swt.widgets.Button(dialogShell, 264);
            cancelButton.setText("&Storno");
            cancelButton.setToolTipText("zavřít okno");
            cancelButton.setImage(RedDotIcon.getImage());
            cancelButton.addSelectionListener(new CostCentreReportCancelListener(this));
            data = new org.eclipse.swt.layout.FormData();
            cancelButton.setLayoutData(data);
            data.left = new org.eclipse.swt.layout.FormAttachment(50, 10);
            data.width = AppContext.scale(90);
            data.top = new org.eclipse.swt.layout.FormAttachment(okButton, 0, 128);

            // Otevření dialogu. //
            dialogShell.layout();
            // pack sizes the shell to its content before the centring below reads its bounds.
            dialogShell.pack();
            // Vystředění nad nadřazeným shellem, pokud je zadán. //
            if (parentShell != null) {
                org.eclipse.swt.graphics.Rectangle parentBounds = parentShell.getBounds();
                org.eclipse.swt.graphics.Rectangle bounds = dialogShell.getBounds();
                // Centred over the parent: x = parent.x + parent.width / 2 - width / 2. For
                // example, a parent at 100 that is 800 wide with a 400-wide dialog gives 300; y is
                // computed the same way.
                dialogShell.setLocation(parentBounds.x + (parentBounds.width / 2) - (bounds.width / 2), parentBounds.y + (parentBounds.height / 2) - (bounds.height / 2));
            }
        } finally {
            AppSupport.disableShading();
        }
        // The icon is set and the shell opened after shading has been disabled.
        dialogShell.setImage(BlueSpeechIcon.getImage());
        dialogShell.open();

        // Smyčka událostí do zavření dialogu. //
        while (!dialogShell.isDisposed()) {
            // The loop runs until the shell is disposed. readAndDispatch returns false when no
            // event was waiting, which sends the thread to sleep. Exceptions from dispatch or
            // sleep are ignored, so the loop keeps running.
            boolean busy = true;
            org.eclipse.swt.widgets.Display disp = org.eclipse.swt.widgets.Display.getDefault();
            try {
                busy = disp.readAndDispatch();
            } catch (Exception e) {
            }
            if (!busy) {
                try {
                    disp.sleep();
                } catch (Exception e) {
                }
            }
        }
        dialogShell.dispose();

        // Otevření náhledu. //
        if (confirmed != 0) {
            // The report is built only after the dialog has closed with confirmed non-zero, using
            // transportCode and documentType as they stood then.
            try {
                buildReport(transportCode, documentType);
                PrintPreview dialog = new PrintPreview(reportDocument);
                // The preview opens with promptOrientation and printSelectionOnly set.
                dialog.promptOrientation = true;
                dialog.printSelectionOnly = true;
                dialog.open();
            } catch (Exception e) {
                // Any failure from building or previewing is shown over parentShell with the
                // report title.
                AppContext.showError(e, parentShell, "Výkaz za nákladová střediska");

                // Zobrazení protokolu pro nezbytnou opravu. //
                try {
                    // When the message contains "Opravte všechny chyby v protokolu", the builder's
                    // own dialog opens. A null message, or a reportFilter that was never created,
                    // ends in the inner catch instead.
                    if (e.getMessage().contains("Opravte všechny chyby v protokolu"))
                        reportFilter.runDialogWithTitle();
                } catch (Exception ex) {
                }
            }
        }

        // Předání výsledku. //
        return confirmed;
    }
}
