/*
 * Shows one claim batch, chosen by year, month and number, in an SWT window and builds a printable
 * report document from it. show() first reads the batch kind. It then loads the DAVKA rows for
 * that period into rows and createdDate, fills a virtual table and dispatches events until the
 * shell is disposed. showPrintDialog() opens a second shell with the insurer and paging options.
 * buildReport() turns rows into a ReportDocument made of a header sheet, the insurer section
 * sheets and a footer sheet. Per-row details come from scanning the stored KDAVKA batch text line
 * by line; loadPointIds leaves its result in firstPointId and lastPointId, which addInsurerSection
 * reads straight after the call.
 */
package cz.jalrofen.sanitka.report;

import static cz.jalrofen.document.ReportDocument.addElement;
import static cz.jalrofen.document.ReportDocument.getProperty;
import static cz.jalrofen.document.ReportDocument.setDateProperty;
import static cz.jalrofen.document.ReportDocument.setDoubleProperty;
import static cz.jalrofen.document.ReportDocument.setIntProperty;
import static cz.jalrofen.document.ReportDocument.setStringProperty;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.icons.OpenFolderIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.XpmIconTen;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * Holds the state of one batch window: widgets, loaded rows and report options, with the listener
 * objects each given this instance. show() must run before buildReport(), because it fills rows,
 * title, claimKind and createdDate, which the report prints.
 */
public final class ClaimWindow {
    /**
     * Window and report title, e.g. "2. dávka v období 03/24 (opravná)"; set in show() and reused
     * as the print dialog caption, the document path and the report heading.
     */
    String title;

    /**
     * Batch creation date as text in dateFormat; stays null until show() reads a row with a
     * CREATED value.
     */
    private String createdDate;

    /**
     * Maps insurer code to name for the batch month. buildReport clears it and refills it,
     * showPrintDialog adds to it without clearing, and addInsurerSection reads section headings
     * from it.
     */
    Properties insurerNames = new Properties();
    /**
     * When true, addInsurerSection returns no section for an insurer code that no loaded row
     * carries. The summary section with the empty code is never skipped by this test.
     */
    boolean filterEnabled = true;
    /**
     * When true, buildReport called for all insurers leaves out the per-insurer sections and emits
     * only the summary section.
     */
    boolean skipInsurers = false;
    String insurerFilter = "";
    boolean dirty = false;

    private int rowCount = 0;

    /**
     * Owner of the window; when null, show() creates a top-level shell and centres it on the
     * display.
     */
    private org.eclipse.swt.widgets.Shell parentShell = null;
    /**
     * The batch window created by show(); readDavkaType and loadPointIds also pass it to
     * RecordParser.
     */
    org.eclipse.swt.widgets.Shell shell = null;
    /**
     * Virtual table whose item count is set to rows.size(); each item is filled on demand by the
     * SetData listener.
     */
    org.eclipse.swt.widgets.Table claimTable;
    /**
     * Totals line under the table; its text is set only for operators.
     */
    private org.eclipse.swt.widgets.Label totalLabel = null;
    /**
     * Enabled only when at least one row was loaded.
     */
    org.eclipse.swt.widgets.Button openButton;
    private org.eclipse.swt.widgets.Button overviewButton;

    /**
     * Period of the batch as given to the constructor, used unchanged in the SQL filters, the
     * insurer validity date and the two-digit title text.
     */
    int year;
    int month;
    /**
     * Batch number within the period; when the kind cannot be read, numbers up to 1 fall back to
     * kind "P" and higher numbers to "O".
     */
    private int claimNumber;
    /**
     * One-letter kind from readClaimTypeCode. "P" gives the "(původní)" title suffix and any other
     * value gives "(opravná)". The same letter is printed in the Char. column of every report row.
     */
    private String claimKind;

    /**
     * First and last positive point id found by the most recent loadPointIds call, or 0 when none
     * was found; each call overwrites both.
     */
    private int firstPointId;
    private int lastPointId;

    /**
     * Batch rows in ID order, appended by show() without clearing the list first.
     */
    ArrayList<ShipmentRow> rows = new ArrayList<ShipmentRow>();

    /**
     * Formats the batch creation date as day.month.year without leading zeros.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy");

    /**
     * Print options dialog and its widgets, created by showPrintDialog and reached by the dialog
     * listeners through this object.
     */
    org.eclipse.swt.widgets.Shell selectionShell = null;
    org.eclipse.swt.widgets.Button okButton;
    org.eclipse.swt.widgets.Button cancelButton;
    org.eclipse.swt.widgets.Button newPageButton;
    /**
     * Item 0 means all insurers, item 1 the overall total only, and each later item one insurer,
     * whose code is stored as data under the key index + 1.
     */
    org.eclipse.swt.widgets.Combo insurerCombo;

    int pageNumber = 0;

    /**
     * Only stores the arguments; no database or widget work happens until show().
     */
    public ClaimWindow(org.eclipse.swt.widgets.Shell parent, int year, int month, int claimNumber) {
        this.parentShell = parent;
        this.year = year;
        this.month = month;
        this.claimNumber = claimNumber;
    }

    /**
     * In demo mode, adds a large "DEMO" label near the top of the given section; otherwise it
     * returns at once. Its width is the form width minus 1, the same right edge used by every
     * full-width element.
     */
    private static void addDemoWatermark(ReportDocument document, ItemTree parent) {
        if (!AppContext.isDemo())
            return;
        org.eclipse.swt.graphics.FontData[] fonts = new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 99, 1) };
        ItemTree label = addElement(parent, 0, document.createLabel());
        label.getItem("text").stringValue = "DEMO";
        setDoubleProperty(label, "width", document.root.getItem("width").doubleValue - 1);
        setDoubleProperty(label, "top", 30);
        setDoubleProperty(label, "height", 90);
        setIntProperty(label, "text align", 1);
        setIntProperty(label, "text color", 0xFF7F7F);
        label.getItem("font").items = fonts;
    }

    /**
     * Builds the print document: root form properties, a header sheet with company, date, title
     * and IČO/IČZ, the insurer sections, then a footer. An empty or null onlyInsurer gives one
     * section per known insurer (unless skipInsurers) followed by the overall summary. A code
     * gives only that insurer's section. Shading is switched on for the whole build and off in the
     * finally block, also when an exception escapes.
     */
    ReportDocument buildReport(String onlyInsurer, boolean newPageForCompany) {
        ReportDocument document = new ReportDocument();
        try {
            AppSupport.enableShading();
            document.path = this.title;
            // Null is turned into the empty string here, so the later length test never sees null.
            if (onlyInsurer == null)
                onlyInsurer = "";

            /* load insurer names */
            try {
                // Cleared first so that names from an earlier call do not linger. If the query
                // fails the map stays empty, and the all-insurers path then emits only the summary
                // section.
                insurerNames.clear();
                // Insurers are chosen by validity on the second day of the batch month. The string
                // is day 2, the month and the year, and an insurer counts when PLATNOST_OD is on
                // or before it and PLATNOST_DO on or after it.
                String date = "2." + month + "." + year;
                Statement statement;
                // The query text from Database.insurerQueryForDate is extended with the two
                // validity bounds and the closing semicolon.
                ResultSet records = (statement = Database.getConnection().createStatement()).executeQuery(Database.insurerQueryForDate(-1, -1) + " AND (PLATNOST_OD <= '" + date + "') AND ('" + date + "' <= PLATNOST_DO);");
                while (records.next())
                    insurerNames.put(records.getString("ID"), records.getString("NAZEV"));
                records.close();
                statement.close();
            }
            catch(Exception e) {
            }

            // The four font sets share one face and differ only in size and style: 11 plain, 11
            // bold, 9 italic for the footer credit and 9 plain for the footer date and page field.
            org.eclipse.swt.graphics.FontData[] plainFonts = new org.eclipse.swt.graphics.FontData[1];
            plainFonts[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 0);
            org.eclipse.swt.graphics.FontData[] boldFonts = new org.eclipse.swt.graphics.FontData[1];
            boldFonts[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 1);
            org.eclipse.swt.graphics.FontData[] italicFonts = new org.eclipse.swt.graphics.FontData[1];
            italicFonts[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 2);
            org.eclipse.swt.graphics.FontData[] smallFonts = new org.eclipse.swt.graphics.FontData[1];
            smallFonts[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 0);
            // Root form properties. Each hide(false) call follows the property it applies to, and
            // the COMBOTEXTS attributes hold the semicolon-separated choice texts of the list-type
            // properties.
            document.root = new ItemTree();
            setStringProperty(document.root, "class", "Form");
            getProperty(document.root, "class").hide(false);
            // The form's created property is the build time, not the batch creation date that the
            // header prints.
            setDateProperty(document.root, "created", Calendar.getInstance().getTime());
            getProperty(document.root, "created").hide(false);
            setStringProperty(document.root, "description", "");
            getProperty(document.root, "description").hide(false);
            setStringProperty(document.root, "category", "");
            getProperty(document.root, "category").hide(false);
            setIntProperty(document.root, "unit", 0);
            getProperty(document.root, "unit").type = 6;
            getProperty(document.root, "unit").setAttribute("COMBOTEXTS", "mm;0.1 mm;inch");
            getProperty(document.root, "unit").setAttribute("LOCALIZE", "1");
            // Width 180.1 plus the two 14.9 side margins gives 209.9 in total. Every full-width
            // element below uses width − 1 = 179.1, so it stays inside this width.
            setDoubleProperty(document.root, "width", 180.1);
            getProperty(document.root, "width").type = 7;
            setDoubleProperty(document.root, "margin left", 14.9);
            getProperty(document.root, "margin left").type = 7;
            setDoubleProperty(document.root, "margin top", 15);
            getProperty(document.root, "margin top").type = 7;
            setDoubleProperty(document.root, "margin right", 14.9);
            getProperty(document.root, "margin right").type = 7;
            setDoubleProperty(document.root, "margin bottom", 7);
            getProperty(document.root, "margin bottom").type = 7;
            setIntProperty(document.root, "fit width", 0);
            getProperty(document.root, "fit width").type = 6;
            getProperty(document.root, "fit width").setAttribute("COMBOTEXTS", "no;yes");
            getProperty(document.root, "fit width").setAttribute("LOCALIZE", "1");
            setIntProperty(document.root, "design mode color", 0xDBA5A2);
            getProperty(document.root, "design mode color").type = 5;
            setIntProperty(document.root, "enter mode color", 0x91B8C4);
            getProperty(document.root, "enter mode color").type = 5;
            setIntProperty(document.root, "enter border color", 0xFF);
            getProperty(document.root, "enter border color").type = 5;
            setIntProperty(document.root, "enter background color", 0xFFFF00);
            getProperty(document.root, "enter background color").type = 5;
            setIntProperty(document.root, "print orientation", 0);
            getProperty(document.root, "print orientation").type = 6;
            getProperty(document.root, "print orientation").setAttribute("COMBOTEXTS", ";portrait;landscape");
            getProperty(document.root, "print orientation").setAttribute("LOCALIZE", "1");
            setIntProperty(document.root, "default color", 0);
            getProperty(document.root, "default color").type = 5;
            setIntProperty(document.root, "default font", 0);
            getProperty(document.root, "default font").type = 9;
            getProperty(document.root, "default font").items = plainFonts;
            setIntProperty(document.root, "compression", 0);
            getProperty(document.root, "compression").type = 6;
            getProperty(document.root, "compression").setAttribute("COMBOTEXTS", ";zip");
            setDoubleProperty(document.root, "shift right", 0);
            setDoubleProperty(document.root, "shift down", 0);
            // Header sheet with shrink 1 and type 0; the footer gets type 2, and the insurer
            // sections keep the type that createSheet gives them.
            ItemTree header = document.createSheet(1);
            getProperty(header, "shrink").intValue = 1;
            getProperty(header, "type").intValue = 0;
            // Grey rounded box 10 tall behind the two header rows, which sit at tops 0 and 5.
            ItemTree frameRect = addElement(header, 0, document.createRectangle());
            setDoubleProperty(frameRect, "height", 10);
            getProperty(frameRect, "width").doubleValue = getProperty(document.root, "width").doubleValue - 1;
            setIntProperty(frameRect, "background color", 0xf0f0f0);
            setIntProperty(frameRect, "border color", 0);
            setDoubleProperty(frameRect, "arc width", 5);
            setDoubleProperty(frameRect, "arc height", 5);
            // Left column: company name from the FIRMA setting on the first row, then "Ze dne:"
            // and createdDate on the second. createdDate is null when show() found no dated row.
            ItemTree companyLabel = addElement(header, 0, document.createLabel());
            getProperty(companyLabel, "text").stringValue = AppContext.getSetting("FIRMA");
            getProperty(companyLabel, "font").items = boldFonts;
            setDoubleProperty(companyLabel, "width", 140);
            setDoubleProperty(companyLabel, "left", 2);
            getProperty(companyLabel, "shrink").intValue = 1;
            ItemTree dateCaption = addElement(header, 0, document.createLabel());
            getProperty(dateCaption, "text").stringValue = "Ze dne:";
            setDoubleProperty(dateCaption, "top", 5);
            setDoubleProperty(dateCaption, "left", 2);
            setDoubleProperty(dateCaption, "width", 15);
            getProperty(dateCaption, "shrink").intValue = 1;
            ItemTree dateLabel = addElement(header, 0, document.createLabel());
            getProperty(dateLabel, "text").stringValue = this.createdDate;
            setDoubleProperty(dateLabel, "top", 5);
            setDoubleProperty(dateLabel, "left", 16);
            setDoubleProperty(dateLabel, "width", 30);
            getProperty(dateLabel, "shrink").intValue = 1;
            getProperty(dateLabel, "font").items = boldFonts;
            setDoubleProperty(dateLabel, "indentation", 0);
            // Title spans the full form width on the second row (top 5), between the date on the
            // left and IČZ on the right.
            ItemTree titleLabel = addElement(header, 0, document.createLabel());
            getProperty(titleLabel, "text").stringValue = this.title;
            setIntProperty(titleLabel, "text align", 1);
            setDoubleProperty(titleLabel, "top", 5);
            setDoubleProperty(titleLabel, "left", 0);
            setDoubleProperty(titleLabel, "width", getProperty(document.root, "width").doubleValue - 1);
            getProperty(titleLabel, "shrink").intValue = 1;
            getProperty(titleLabel, "font").items = boldFonts;
            setDoubleProperty(titleLabel, "indentation", 0);
            // Right column: captions at left 140 (width 10) and values at left 150 (width 30),
            // with IČO on the first row and IČZ on the second. 150 + 30 = 180 reaches the form's
            // right edge; the values come from the ICO and ICZ settings at build time.
            ItemTree icoCaption = addElement(header, 0, document.createLabel());
            getProperty(icoCaption, "text").stringValue = "IČO:";
            setIntProperty(icoCaption, "text align", 2);
            setDoubleProperty(icoCaption, "left", 140);
            setDoubleProperty(icoCaption, "width", 10);
            getProperty(icoCaption, "shrink").intValue = 1;
            ItemTree icoLabel = addElement(header, 0, document.createLabel());
            getProperty(icoLabel, "text").stringValue = AppContext.getSetting("ICO");
            setDoubleProperty(icoLabel, "left", 150);
            setDoubleProperty(icoLabel, "width", 30);
            getProperty(icoLabel, "shrink").intValue = 1;
            getProperty(icoLabel, "font").items = boldFonts;
            setDoubleProperty(icoLabel, "indentation", 0);
            ItemTree iczCaption = addElement(header, 0, document.createLabel());
            getProperty(iczCaption, "text").stringValue = "IČZ:";
            setIntProperty(iczCaption, "text align", 2);
            setDoubleProperty(iczCaption, "top", 5);
            setDoubleProperty(iczCaption, "left", 140);
            setDoubleProperty(iczCaption, "width", 10);
            getProperty(iczCaption, "shrink").intValue = 1;
            ItemTree iczLabel = addElement(header, 0, document.createLabel());
            getProperty(iczLabel, "text").stringValue = AppContext.getSetting("ICZ");
            setDoubleProperty(iczLabel, "top", 5);
            setDoubleProperty(iczLabel, "left", 150);
            setDoubleProperty(iczLabel, "width", 30);
            getProperty(iczLabel, "shrink").intValue = 1;
            getProperty(iczLabel, "font").items = boldFonts;
            setDoubleProperty(iczLabel, "indentation", 0);
            // A single insurer code builds just that section, without the overall summary.
            if (onlyInsurer.length() > 0)
                addInsurerSection(document, onlyInsurer, boldFonts, newPageForCompany);
            else {
                Object[] insurerCodes;
                // Codes are sorted as strings, so "111" sorts before "2".
                Arrays.sort(insurerCodes = insurerNames.keySet().toArray());
                if (!skipInsurers)
                    for (int i = 0; i < insurerCodes.length; i++)
                        addInsurerSection(document, (String) insurerCodes[i], boldFonts, newPageForCompany);
                // The empty code makes addInsurerSection take every row and head the section as
                // the total over all insurers. This section is added even when skipInsurers leaves
                // out the others.
                addInsurerSection(document, "", boldFonts, newPageForCompany);
            }
            // Footer sheet; like the insurer sections, it is created with the current element
            // count.
            ItemTree footer = document.createSheet(document.getElementCount());
            getProperty(footer, "shrink").intValue = 1;
            getProperty(footer, "type").intValue = 2;
            ItemTree createdLabel = addElement(footer, 0, document.createLabel());
            // Credit line with the application name and version, centred across the full width in
            // grey italic.
            getProperty(createdLabel, "text").stringValue = "Vytvořeno v programu " + AppInfo.getAppName() + " " + AppInfo.getVersion();
            setDoubleProperty(createdLabel, "top", 10);
            getProperty(createdLabel, "width").doubleValue = getProperty(document.root, "width").doubleValue - 1;
            setIntProperty(createdLabel, "text align", 1);
            getProperty(createdLabel, "shrink").intValue = 1;
            getProperty(createdLabel, "font").items = italicFonts;
            setIntProperty(createdLabel, "text color", 0x7F7F7F);
            ItemTree printDateLabel = addElement(footer, 0, document.createLabel());
            // Build time with hours and minutes, printed at the left end of the footer row.
            SimpleDateFormat buildDateFormat = new SimpleDateFormat("d.M.yyyy HH:mm");
            getProperty(printDateLabel, "text").stringValue = buildDateFormat.format(new Date());
            setDoubleProperty(printDateLabel, "top", 6);
            setDoubleProperty(printDateLabel, "width", 50);
            getProperty(printDateLabel, "shrink").intValue = 1;
            getProperty(printDateLabel, "font").items = smallFonts;
            getProperty(printDateLabel, "indentation").doubleValue = 0;
            // The page number is a text field bound to a data source expression, not a fixed
            // label. left = width − 51 with width 50 puts its right edge at width − 1, e.g. 129.1
            // + 50 = 179.1 for width 180.1.
            ItemTree pageLabel = addElement(footer, 0, document.createTextField());
            getProperty(pageLabel, "data source").stringValue = "Stranka_PAGE/PAGES()";
            setDoubleProperty(pageLabel, "top", 6);
            setDoubleProperty(pageLabel, "left", getProperty(document.root, "width").doubleValue - 51);
            setDoubleProperty(pageLabel, "width", 50);
            getProperty(pageLabel, "shrink").intValue = 1;
            setIntProperty(pageLabel, "text align", 2);
            getProperty(pageLabel, "font").items = smallFonts;
            getProperty(pageLabel, "indentation").doubleValue = 0;
            document.root.setModified(false, true);
        }
        finally {
            AppSupport.disableShading();
        }
        return document;
    }

    /**
     * Adds one sheet for an insurer code, or for all rows when the code is empty, and returns it.
     * It returns null without adding anything when filtering is on and no row has the code. Rows
     * sit on a 5-unit grid: headings at top 5, row n (from 1) at (n + 1) × 5, totals at (rowCount
     * + 2) × 5 and the closing line at (rowCount + 3) × 5. With three rows that gives tops 10, 15
     * and 20, totals at 25 and the bottom line at 30.
     */
    private ItemTree addInsurerSection(ReportDocument document, String insurer, org.eclipse.swt.graphics.FontData[] boldFonts, boolean newPageForCompany) {
        ItemTree section;
        // Running sums for the totals row. The local rowCount counts only the rows printed in this
        // section.
        int documentCount = 0;
        int quantity = 0;
        double points = 0;
        double price = 0;
        int rowCount = 0;

        // Only checked for a real code; the empty summary code always gets a section.
        if (filterEnabled && !insurer.isEmpty()) {
            boolean skip = true;
            for (int i = 0; i < rows.size(); i++) {
                ShipmentRow row;
                if ((row = rows.get(i)).insurerId.equals(insurer)) {
                    skip = false;
                    break;
                }
            }
            if (skip)
                return null;
        }
        
        section = document.createSheet(document.getElementCount());
        section.getItem("shrink").intValue = 1;
        // Keeps the section on one page and, on request, starts it on a new page. Without the page
        // break, a blank spacer label is added at the end instead.
        setIntProperty(section, "keep together", 1);
        if (newPageForCompany) {
            setIntProperty(section, "new page", 1);
        }

        ItemTree insurerLabel = addElement(section, 0, document.createLabel());
        // The heading shows the code, four spaces and the name from insurerNames.
        if (insurer.length() > 0) {
            insurerLabel.getItem("text").stringValue = insurer + "    " + insurerNames.getProperty(insurer);
        }
        else
            getProperty(insurerLabel, "text").stringValue = "Celkem za všechny zdravotní pojišťovny:";
        setDoubleProperty(insurerLabel, "width", 120);
        getProperty(insurerLabel, "shrink").intValue = 1;
        getProperty(insurerLabel, "font").items = boldFonts;
        // Prints the point price of the first row for this insurer at the top right. The loop
        // breaks after that row, so prices of later rows are not shown, and the summary section
        // gets no point price. An exception skips that row and the search continues.
        if (insurer.length() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                try {
                    ShipmentRow row;
                    if ((row = rows.get(i)).insurerId.equals(insurer)) {
                        ItemTree pointPriceLabel = addElement(section, 0, document.createLabel());
                        getProperty(pointPriceLabel, "text").stringValue = "Kč/bod: " + AppContext.pointFormat.format(row.pointPrice);
                        setIntProperty(pointPriceLabel, "text align", 2);
                        setDoubleProperty(pointPriceLabel, "left", 130);
                        setDoubleProperty(pointPriceLabel, "width", 49);
                        getProperty(pointPriceLabel, "shrink").intValue = 1;
                        break;
                    }
                }
                catch(Exception e) {
                }
            }
        }
        // The price column starts at 153 and takes the rest of the usable width: 180.1 − 1 − 153 =
        // 26.1 for the default form width.
        double priceWidth = getProperty(document.root, "width").doubleValue-1 - 153;
        // Grey heading band from top 5 to 10, with a black line on its upper edge and a grey line
        // on its lower edge.
        ItemTree headerRect = addElement(section, 0, document.createRectangle());
        setDoubleProperty(headerRect, "top", 5);
        setDoubleProperty(headerRect, "left", 0);
        setDoubleProperty(headerRect, "height", 5);
        getProperty(headerRect, "width").doubleValue = getProperty(document.root, "width").doubleValue - 1;
        setIntProperty(headerRect, "background color", 0xe0e0e0);
        setIntProperty(headerRect, "border color", 0xffffff);
        ItemTree headerTopLine = addElement(section, 0, document.createLine());
        setDoubleProperty(headerTopLine, "top", 5);
        setDoubleProperty(headerTopLine, "height", 0);
        getProperty(headerTopLine, "width").doubleValue = getProperty(document.root, "width").doubleValue - 1;
        setIntProperty(headerTopLine, "background color", 0xffffff);
        setIntProperty(headerTopLine, "border color", 0);
        ItemTree headerBottomLine = addElement(section, 0, document.createLine());
        setDoubleProperty(headerBottomLine, "top", 10);
        setDoubleProperty(headerBottomLine, "height", 0);
        getProperty(headerBottomLine, "width").doubleValue = getProperty(document.root, "width").doubleValue - 1;
        setIntProperty(headerBottomLine, "background color", 0xffffff);
        setIntProperty(headerBottomLine, "line color", 0x707070);
        // Column positions (left/width): ZP 0/8, Char. 8/10, Typ 18/8, DP 26/7, Číslo 33/17,
        // Dokladů 50/18, Od 68/20, Do 88/20, Počet 108/18, Bodů 126/27, Kč 153/rest. Each column
        // starts where the previous one ends, and the data cells and separator lines reuse the
        // same positions.
        ItemTree insurerHeader = addElement(section, 0, document.createLabel());
        getProperty(insurerHeader, "text").stringValue = "ZP";
        setIntProperty(insurerHeader, "text align", 1);
        setDoubleProperty(insurerHeader, "indentation", 0);
        setDoubleProperty(insurerHeader, "top", 5);
        setDoubleProperty(insurerHeader, "left", 0);
        setDoubleProperty(insurerHeader, "width", 8);
        getProperty(insurerHeader, "shrink").intValue = 1;
        ItemTree kindHeader = addElement(section, 0, document.createLabel());
        getProperty(kindHeader, "text").stringValue = "Char.";
        setIntProperty(kindHeader, "text align", 1);
        setDoubleProperty(kindHeader, "indentation", 0);
        setDoubleProperty(kindHeader, "top", 5);
        setDoubleProperty(kindHeader, "left", 8);
        setDoubleProperty(kindHeader, "width", 10);
        getProperty(kindHeader, "shrink").intValue = 1;
        ItemTree typeHeader = addElement(section, 0, document.createLabel());
        getProperty(typeHeader, "text").stringValue = "Typ";
        setIntProperty(typeHeader, "text align", 1);
        setDoubleProperty(typeHeader, "indentation", 0);
        setDoubleProperty(typeHeader, "top", 5);
        setDoubleProperty(typeHeader, "left", 18);
        setDoubleProperty(typeHeader, "width", 8);
        getProperty(typeHeader, "shrink").intValue = 1;
        ItemTree dpHeader = addElement(section, 0, document.createLabel());
        getProperty(dpHeader, "text").stringValue = "DP";
        setIntProperty(dpHeader, "text align", 1);
        setDoubleProperty(dpHeader, "indentation", 0);
        setDoubleProperty(dpHeader, "top", 5);
        setDoubleProperty(dpHeader, "left", 26);
        setDoubleProperty(dpHeader, "width", 7);
        getProperty(dpHeader, "shrink").intValue = 1;
        ItemTree numberHeader = addElement(section, 0, document.createLabel());
        getProperty(numberHeader, "text").stringValue = "Číslo";
        setIntProperty(numberHeader, "text align", 1);
        setDoubleProperty(numberHeader, "indentation", 0);
        setDoubleProperty(numberHeader, "top", 5);
        setDoubleProperty(numberHeader, "left", 33);
        setDoubleProperty(numberHeader, "width", 17);
        getProperty(numberHeader, "shrink").intValue = 1;
        ItemTree documentsHeader = addElement(section, 0, document.createLabel());
        getProperty(documentsHeader, "text").stringValue = "Dokladů";
        setIntProperty(documentsHeader, "text align", 2);
        setDoubleProperty(documentsHeader, "top", 5);
        setDoubleProperty(documentsHeader, "left", 50);
        setDoubleProperty(documentsHeader, "width", 18);
        getProperty(documentsHeader, "shrink").intValue = 1;
        ItemTree fromHeader = addElement(section, 0, document.createLabel());
        getProperty(fromHeader, "text").stringValue = "Od";
        setIntProperty(fromHeader, "text align", 2);
        setDoubleProperty(fromHeader, "top", 5);
        setDoubleProperty(fromHeader, "left", 68);
        setDoubleProperty(fromHeader, "width", 20);
        getProperty(fromHeader, "shrink").intValue = 1;
        ItemTree toHeader = addElement(section, 0, document.createLabel());
        getProperty(toHeader, "text").stringValue = "Do";
        setIntProperty(toHeader, "text align", 2);
        setDoubleProperty(toHeader, "top", 5);
        setDoubleProperty(toHeader, "left", 88);
        setDoubleProperty(toHeader, "width", 20);
        getProperty(toHeader, "shrink").intValue = 1;
        ItemTree countHeader = addElement(section, 0, document.createLabel());
        getProperty(countHeader, "text").stringValue = "Počet";
        setIntProperty(countHeader, "text align", 2);
        setDoubleProperty(countHeader, "top", 5);
        setDoubleProperty(countHeader, "left", 108);
        setDoubleProperty(countHeader, "width", 18);
        getProperty(countHeader, "shrink").intValue = 1;
        ItemTree pointsHeader = addElement(section, 0, document.createLabel());
        getProperty(pointsHeader, "text").stringValue = "Bodů";
        setIntProperty(pointsHeader, "text align", 2);
        setDoubleProperty(pointsHeader, "top", 5);
        setDoubleProperty(pointsHeader, "left", 126);
        setDoubleProperty(pointsHeader, "width", 27);
        getProperty(pointsHeader, "shrink").intValue = 1;
        ItemTree priceHeader = addElement(section, 0, document.createLabel());
        getProperty(priceHeader, "text").stringValue = "Kč";
        setIntProperty(priceHeader, "text align", 2);
        setDoubleProperty(priceHeader, "top", 5);
        setDoubleProperty(priceHeader, "left", 153);
        setDoubleProperty(priceHeader, "width", priceWidth);
        getProperty(priceHeader, "shrink").intValue = 1;
        // The summary section takes every row; otherwise only rows whose insurerId equals the
        // code. rowCount is incremented before the cells are placed, so the first row lands at top
        // 10, just under the headings.
        for (int j = 0; j < rows.size(); j++) {
            ShipmentRow row = rows.get(j);
            if (insurer.isEmpty() || row.insurerId.equals(insurer)) {
                rowCount++;
                ItemTree insurerCell = addElement(section, 0, document.createLabel());
                getProperty(insurerCell, "text").stringValue = row.insurerId;
                setIntProperty(insurerCell, "text align", 1);
                setDoubleProperty(insurerCell, "indentation", 0);
                setDoubleProperty(insurerCell, "top", (rowCount + 1) * 5);
                setDoubleProperty(insurerCell, "width", 8);
                getProperty(insurerCell, "shrink").intValue = 1;
                ItemTree kindCell = addElement(section, 0, document.createLabel());
                // The kind is the same on every row, because show() reads it once per batch.
                getProperty(kindCell, "text").stringValue = claimKind;
                setIntProperty(kindCell, "text align", 1);
                setDoubleProperty(kindCell, "indentation", 0);
                setDoubleProperty(kindCell, "top", (rowCount + 1) * 5);
                setDoubleProperty(kindCell, "left", 8);
                setDoubleProperty(kindCell, "width", 10);
                getProperty(kindCell, "shrink").intValue = 1;
                ItemTree typeCell = addElement(section, 0, document.createLabel());
                // The Typ column shows row.type as two digits, as the batch table does.
                getProperty(typeCell, "text").stringValue = AppContext.twoDigitFormat.format(row.type);
                setIntProperty(typeCell, "text align", 1);
                setDoubleProperty(typeCell, "indentation", 0);
                setDoubleProperty(typeCell, "top", (rowCount + 1) * 5);
                setDoubleProperty(typeCell, "left", 18);
                setDoubleProperty(typeCell, "width", 8);
                getProperty(typeCell, "shrink").intValue = 1;
                ItemTree dpCell = addElement(section, 0, document.createLabel());
                // Each row runs its own query and parse of its stored batch text to get the DP
                // letter; an empty cell is printed when none is found.
                getProperty(dpCell, "text").stringValue = readDavkaType(row.id);
                setIntProperty(dpCell, "text align", 1);
                setDoubleProperty(dpCell, "indentation", 0);
                setDoubleProperty(dpCell, "top", (rowCount + 1) * 5);
                setDoubleProperty(dpCell, "left", 26);
                setDoubleProperty(dpCell, "width", 7);
                getProperty(dpCell, "shrink").intValue = 1;
                ItemTree numberCell = addElement(section, 0, document.createLabel());
                getProperty(numberCell, "text").stringValue = String.valueOf(row.id);
                setIntProperty(numberCell, "text align", 1);
                setDoubleProperty(numberCell, "indentation", 0);
                setDoubleProperty(numberCell, "top", (rowCount + 1) * 5);
                setDoubleProperty(numberCell, "left", 33);
                setDoubleProperty(numberCell, "width", 17);
                getProperty(numberCell, "shrink").intValue = 1;
                ItemTree documentsCell = addElement(section, 0, document.createLabel());
                getProperty(documentsCell, "text").stringValue = String.valueOf(row.documentCount);
                setIntProperty(documentsCell, "text align", 2);
                setDoubleProperty(documentsCell, "top", (rowCount + 1) * 5);
                setDoubleProperty(documentsCell, "left", 50);
                setDoubleProperty(documentsCell, "width", 18);
                getProperty(documentsCell, "shrink").intValue = 1;
                // Must run before the Od and Do cells are filled, because it leaves its result in
                // firstPointId and lastPointId instead of returning it.
                loadPointIds(row.id);
                ItemTree fromCell = addElement(section, 0, document.createLabel());
                getProperty(fromCell, "text").stringValue = String.valueOf(this.firstPointId);
                setIntProperty(fromCell, "text align", 2);
                setDoubleProperty(fromCell, "top", (rowCount + 1) * 5);
                setDoubleProperty(fromCell, "left", 68);
                setDoubleProperty(fromCell, "width", 20);
                getProperty(fromCell, "shrink").intValue = 1;
                ItemTree toCell = addElement(section, 0, document.createLabel());
                getProperty(toCell, "text").stringValue = String.valueOf(this.lastPointId);
                setIntProperty(toCell, "text align", 2);
                setDoubleProperty(toCell, "top", (rowCount + 1) * 5);
                setDoubleProperty(toCell, "left", 88);
                setDoubleProperty(toCell, "width", 20);
                getProperty(toCell, "shrink").intValue = 1;
                ItemTree countCell = addElement(section, 0, document.createLabel());
                // The Počet column prints km, which show() already rounded to a whole number.
                getProperty(countCell, "text").stringValue = String.valueOf(row.km);
                setIntProperty(countCell, "text align", 2);
                setDoubleProperty(countCell, "top", (rowCount + 1) * 5);
                setDoubleProperty(countCell, "left", 108);
                setDoubleProperty(countCell, "width", 18);
                getProperty(countCell, "shrink").intValue = 1;
                ItemTree pointsCell = addElement(section, 0, document.createLabel());
                getProperty(pointsCell, "text").stringValue = AppContext.moneyFormat.format(row.points);
                setIntProperty(pointsCell, "text align", 2);
                setDoubleProperty(pointsCell, "top", (rowCount + 1) * 5);
                setDoubleProperty(pointsCell, "left", 126);
                setDoubleProperty(pointsCell, "width", 27);
                getProperty(pointsCell, "shrink").intValue = 1;
                ItemTree priceCell = addElement(section, 0, document.createLabel());
                getProperty(priceCell, "text").stringValue = AppContext.moneyFormat.format(row.price);
                setIntProperty(priceCell, "text align", 2);
                setDoubleProperty(priceCell, "top", (rowCount + 1) * 5);
                setDoubleProperty(priceCell, "left", 153);
                setDoubleProperty(priceCell, "width", priceWidth);
                getProperty(priceCell, "shrink").intValue = 1;
                // The sums use the raw row values, not the formatted cell text.
                documentCount = documentCount + row.documentCount;
                quantity = quantity + row.km;
                points = points + row.points;
                price = price + row.price;
            }
        }
        // Totals band at (rowCount + 2) × 5, drawn like the heading band, with a 0.4-wide grey
        // line on its upper edge.
        ItemTree totalRect = addElement(section, 0, document.createRectangle());
        setDoubleProperty(totalRect, "top", (rowCount + 2) * 5);
        setDoubleProperty(totalRect, "left", 0);
        setDoubleProperty(totalRect, "height", 5);
        getProperty(totalRect, "width").doubleValue = getProperty(document.root, "width").doubleValue - 1;
        setIntProperty(totalRect, "background color", 0xe0e0e0);
        setIntProperty(totalRect, "border color", 0xffffff);
        ItemTree totalLine = addElement(section, 0, document.createLine());
        setDoubleProperty(totalLine, "border width", 0.4);
        setDoubleProperty(totalLine, "top", (rowCount + 2) * 5);
        setDoubleProperty(totalLine, "height", 0);
        getProperty(totalLine, "width").doubleValue = getProperty(document.root, "width").doubleValue - 1;
        setIntProperty(totalLine, "background color", -1);
        setIntProperty(totalLine, "line color", 0x707070);
        ItemTree totalCaption = addElement(section, 0, document.createLabel());
        getProperty(totalCaption, "text").stringValue = "Celkem:";
        setDoubleProperty(totalCaption, "top", (rowCount + 2) * 5);
        setDoubleProperty(totalCaption, "width", 30);
        getProperty(totalCaption, "shrink").intValue = 1;
        getProperty(totalCaption, "font").items = boldFonts;
        // The row count sits at left 20 with width 27, across the ZP to DP columns. This is why
        // the separators at 8, 18, 26 and 33 stop above the totals row.
        ItemTree totalRows = addElement(section, 0, document.createLabel());
        getProperty(totalRows, "text").stringValue = String.valueOf(rowCount);
        setIntProperty(totalRows, "text align", 2);
        setDoubleProperty(totalRows, "top", (rowCount + 2) * 5);
        setDoubleProperty(totalRows, "left", 20);
        setDoubleProperty(totalRows, "width", 27);
        getProperty(totalRows, "shrink").intValue = 1;
        getProperty(totalRows, "font").items = boldFonts;
        ItemTree totalDocuments = addElement(section, 0, document.createLabel());
        getProperty(totalDocuments, "text").stringValue = String.valueOf(documentCount);
        setIntProperty(totalDocuments, "text align", 2);
        setDoubleProperty(totalDocuments, "top", (rowCount + 2) * 5);
        setDoubleProperty(totalDocuments, "left", 50);
        setDoubleProperty(totalDocuments, "width", 18);
        getProperty(totalDocuments, "shrink").intValue = 1;
        getProperty(totalDocuments, "font").items = boldFonts;
        ItemTree totalCount = addElement(section, 0, document.createLabel());
        getProperty(totalCount, "text").stringValue = String.valueOf(quantity);
        setIntProperty(totalCount, "text align", 2);
        setDoubleProperty(totalCount, "top", (rowCount + 2) * 5);
        setDoubleProperty(totalCount, "left", 108);
        setDoubleProperty(totalCount, "width", 18);
        getProperty(totalCount, "shrink").intValue = 1;
        getProperty(totalCount, "font").items = boldFonts;
        ItemTree totalPoints = addElement(section, 0, document.createLabel());
        getProperty(totalPoints, "text").stringValue = AppContext.moneyFormat.format(points);
        setIntProperty(totalPoints, "text align", 2);
        setDoubleProperty(totalPoints, "top", (rowCount + 2) * 5);
        setDoubleProperty(totalPoints, "left", 126);
        setDoubleProperty(totalPoints, "width", 27);
        getProperty(totalPoints, "shrink").intValue = 1;
        getProperty(totalPoints, "font").items = boldFonts;
        ItemTree totalPrice = addElement(section, 0, document.createLabel());
        getProperty(totalPrice, "text").stringValue = AppContext.moneyFormat.format(price);
        setIntProperty(totalPrice, "text align", 2);
        setDoubleProperty(totalPrice, "top", (rowCount + 2) * 5);
        setDoubleProperty(totalPrice, "left", 153);
        setDoubleProperty(totalPrice, "width", priceWidth);
        getProperty(totalPrice, "shrink").intValue = 1;
        getProperty(totalPrice, "font").items = boldFonts;
        // Black line closing the table at (rowCount + 3) × 5.
        ItemTree bottomLine = addElement(section, 0, document.createLine());
        setDoubleProperty(bottomLine, "top", (rowCount + 3) * 5);
        setDoubleProperty(bottomLine, "height", 0);
        getProperty(bottomLine, "width").doubleValue = getProperty(document.root, "width").doubleValue - 1;
        setIntProperty(bottomLine, "background color", 0xffffff);
        setIntProperty(bottomLine, "border color", 0);
        // Every vertical line starts at top 5. The outer edges and the separators from 50 on are
        // (rowCount + 2) × 5 long and end on the bottom line. Those at 8, 18, 26 and 33 are
        // (rowCount + 1) × 5 long and end at the top of the totals row. With three rows: 5 + 25 =
        // 30 and 5 + 20 = 25.
        ItemTree leftEdge = addElement(section, 0, document.createLine());
        setDoubleProperty(leftEdge, "left", 0);
        setDoubleProperty(leftEdge, "top", 5);
        setDoubleProperty(leftEdge, "width", 0);
        setDoubleProperty(leftEdge, "height", (rowCount + 2) * 5);
        setIntProperty(leftEdge, "background color", 0xffffff);
        setIntProperty(leftEdge, "border color", 0);
        ItemTree separator8 = addElement(section, 0, document.createLine());
        setDoubleProperty(separator8, "left", 8);
        setDoubleProperty(separator8, "top", 5);
        setDoubleProperty(separator8, "width", 0);
        setDoubleProperty(separator8, "height", (rowCount + 1) * 5);
        setIntProperty(separator8, "background color", 0xffffff);
        setIntProperty(separator8, "border color", 0);
        ItemTree separator18 = addElement(section, 0, document.createLine());
        setDoubleProperty(separator18, "left", 18);
        setDoubleProperty(separator18, "top", 5);
        setDoubleProperty(separator18, "width", 0);
        setDoubleProperty(separator18, "height", (rowCount + 1) * 5);
        setIntProperty(separator18, "background color", 0xffffff);
        setIntProperty(separator18, "border color", 0);
        ItemTree separator26 = addElement(section, 0, document.createLine());
        setDoubleProperty(separator26, "left", 26);
        setDoubleProperty(separator26, "top", 5);
        setDoubleProperty(separator26, "width", 0);
        setDoubleProperty(separator26, "height", (rowCount + 1) * 5);
        setIntProperty(separator26, "background color", 0xffffff);
        setIntProperty(separator26, "border color", 0);
        ItemTree separator33 = addElement(section, 0, document.createLine());
        setDoubleProperty(separator33, "left", 33);
        setDoubleProperty(separator33, "top", 5);
        setDoubleProperty(separator33, "width", 0);
        setDoubleProperty(separator33, "height", (rowCount + 1) * 5);
        setIntProperty(separator33, "background color", 0xffffff);
        setIntProperty(separator33, "border color", 0);
        ItemTree separator50 = addElement(section, 0, document.createLine());
        setDoubleProperty(separator50, "left", 50);
        setDoubleProperty(separator50, "top", 5);
        setDoubleProperty(separator50, "width", 0);
        setDoubleProperty(separator50, "height", (rowCount + 2) * 5);
        setIntProperty(separator50, "background color", 0xffffff);
        setIntProperty(separator50, "border color", 0);
        ItemTree separator68 = addElement(section, 0, document.createLine());
        setDoubleProperty(separator68, "left", 68);
        setDoubleProperty(separator68, "top", 5);
        setDoubleProperty(separator68, "width", 0);
        setDoubleProperty(separator68, "height", (rowCount + 2) * 5);
        setIntProperty(separator68, "background color", 0xffffff);
        setIntProperty(separator68, "border color", 0);
        ItemTree separator88 = addElement(section, 0, document.createLine());
        setDoubleProperty(separator88, "left", 88);
        setDoubleProperty(separator88, "top", 5);
        setDoubleProperty(separator88, "width", 0);
        setDoubleProperty(separator88, "height", (rowCount + 2) * 5);
        setIntProperty(separator88, "background color", 0xffffff);
        setIntProperty(separator88, "border color", 0);
        ItemTree separator108 = addElement(section, 0, document.createLine());
        setDoubleProperty(separator108, "left", 108);
        setDoubleProperty(separator108, "top", 5);
        setDoubleProperty(separator108, "width", 0);
        setDoubleProperty(separator108, "height", (rowCount + 2) * 5);
        setIntProperty(separator108, "background color", 0xffffff);
        setIntProperty(separator108, "border color", 0);
        ItemTree separator126 = addElement(section, 0, document.createLine());
        setDoubleProperty(separator126, "left", 126);
        setDoubleProperty(separator126, "top", 5);
        setDoubleProperty(separator126, "width", 0);
        setDoubleProperty(separator126, "height", (rowCount + 2) * 5);
        setIntProperty(separator126, "background color", 0xffffff);
        setIntProperty(separator126, "border color", 0);
        ItemTree separator153 = addElement(section, 0, document.createLine());
        setDoubleProperty(separator153, "left", 153);
        setDoubleProperty(separator153, "top", 5);
        setDoubleProperty(separator153, "width", 0);
        setDoubleProperty(separator153, "height", (rowCount + 2) * 5);
        setIntProperty(separator153, "background color", 0xffffff);
        setIntProperty(separator153, "border color", 0);
        
        // Right edge at width − 1, matching the width of the bands and horizontal lines.
        ItemTree rightEdge = addElement(section, 0, document.createLine());
        getProperty(rightEdge, "left").doubleValue = getProperty(document.root, "width").doubleValue - 1;
        setDoubleProperty(rightEdge, "top", 5);
        setDoubleProperty(rightEdge, "width", 0);
        setDoubleProperty(rightEdge, "height", (rowCount + 2) * 5);
        setIntProperty(rightEdge, "background color", 0xffffff);
        setIntProperty(rightEdge, "border color", 0);
        // Without page breaks, a one-space label one row below the bottom line leaves a gap before
        // the next section.
        if (!newPageForCompany) {
            ItemTree spacer = addElement(section, 0, document.createLabel());
            getProperty(spacer, "text").stringValue = " ";
            setDoubleProperty(spacer, "top", (rowCount + 3) * 5);
            setDoubleProperty(spacer, "width", 7);
        }
        // Added last, so in demo mode it is the final element of each section.
        addDemoWatermark(document, section);
        return section;
    }

    /**
     * Scans the KDAVKA text of DAVKA row id, parses the first line of type D (or the last complete
     * line when there is none) and returns the first character of its DDPP field. It returns an
     * empty string when the row or field is not found or any step throws.
     */
    private String readDavkaType(int id) {
        try {
            Statement statement;
            ResultSet rs = (statement = AppContext.connection.createStatement()).executeQuery("SELECT * FROM DAVKA WHERE (ID = " + id + ");");
            if (rs.next()) {
                // Lines are split on CR and LF bytes. verLine collects a line's bytes across
                // reads, so a line split between two read() calls is joined. A line is only built
                // once its terminator is seen, so a final line without CR or LF is not parsed, and
                // runs of CR/LF produce no empty lines.
                InputStream is = rs.getBinaryStream("KDAVKA");
                int recordNumber = 1;
                int verLen = 0;
                byte[] buffer = new byte[64*1024];
                byte[] verLine = new byte[64*1024];
                int ret;

                RecordHeader brecord = null;

                // lines may continue across reads; stop at the first 'D' record
                readLoop:
                while ((ret = is.read(buffer)) > 0) {
                    int inLen = 0;
                    while (inLen < ret) {
                        while ((inLen < ret) && (buffer[inLen] != '\n') && (buffer[inLen] != '\r'))
                            verLine[verLen++] = buffer[inLen++];
                        if ((verLen > 0) && (inLen < ret) && ((buffer[inLen] == '\n') || (buffer[inLen] == '\r'))) {
                            byte[] line = new byte[verLen];
                            for (int i = 0; i < verLen; i++)
                                line[i] = verLine[i];
                            // The record type is the first byte of the line, and 'T' is passed as
                            // the previous type.
                            brecord = new RecordHeader(recordNumber++, new Character((char)verLine[0]), line, Character.valueOf('T'));
                            if (brecord.recordType.charValue() == 'D')
                                break readLoop;
                            verLen = 0;
                        }
                        while ((inLen < ret) && ((buffer[inLen] == '\n') || (buffer[inLen] == '\r')))
                            inLen++;
                    }
                }

                // brecord is the 'D' line, or the last complete line when the data ran out first.
                // With no complete line at all it is still null, and the resulting exception leads
                // to the empty result.
                RecordParser tableParser = new RecordParser(shell, brecord.lineNumber, brecord.recordType, brecord.data, 'T');
                ArrayList records = new ArrayList<>();
                tableParser.parseRecords(records, brecord.recordType.charValue());

                for (int i = 0; i < records.size(); i++) {
                    ParsedField field;
                    // Only the first DDPP field counts; an empty value makes substring throw,
                    // which also gives the empty result.
                    if ((field = (ParsedField) records.get(i)).name.equals("DDPP")) {
                        rs.close();
                        statement.close();
                        return field.value.substring(0, 1);
                    }
                }
            }
            rs.close();
            statement.close();
        }
        catch(Exception e) {
        }
        return "";
    }

    /**
     * Reads the batch kind from the CHAR field of the first 'D' line in the KDAVKA text of the
     * lowest-ID DAVKA row for the period and number, using the same line scan as readDavkaType.
     * When no value is found or anything fails, it falls back on the number: 1 or below gives "P",
     * anything higher "O".
     */
    public static String readClaimTypeCode(int year, int month, int claimNumber) {
        try {
            Statement statement;
            // TYP >= 0 and ORDER BY ID match the query in show(), so the kind comes from the first
            // row that the window lists.
            ResultSet rs = (statement = AppContext.connection.createStatement()).executeQuery("SELECT * FROM DAVKA WHERE (TYP >= 0) AND (OBDOBI_ROK = " + year  +") AND (OBDOBI_MESIC = " + month + ") AND (CISLO = " + claimNumber + ") ORDER BY ID;");
            if (rs.next()) {
                InputStream is = rs.getBinaryStream("KDAVKA");
                int recordNumber = 1;
                int verLen = 0;
                byte[] buffer = new byte[64*1024];
                byte[] verLine = new byte[64*1024];
                int ret;

                RecordHeader brecord = null;

                // lines may continue across reads; stop at the first 'D' record
                readLoop:
                while ((ret = is.read(buffer)) > 0) {
                    int inLen = 0;
                    while (inLen < ret) {
                        while ((inLen < ret) && (buffer[inLen] != '\n') && (buffer[inLen] != '\r'))
                            verLine[verLen++] = buffer[inLen++];
                        if ((verLen > 0) && (inLen < ret) && ((buffer[inLen] == '\n') || (buffer[inLen] == '\r'))) {
                            byte[] line = new byte[verLen];
                            for (int i = 0; i < verLen; i++)
                                line[i] = verLine[i];
                            brecord = new RecordHeader(recordNumber++, new Character((char)verLine[0]), line, Character.valueOf('T'));
                            if (brecord.recordType.charValue() == 'D')
                                break readLoop;
                            verLen = 0;
                        }
                        while ((inLen < ret) && ((buffer[inLen] == '\n') || (buffer[inLen] == '\r')))
                            inLen++;
                    }
                }

                // The method is static and has no shell, so null is passed to the parser.
                RecordParser tableParser = new RecordParser(null, brecord.lineNumber, brecord.recordType, brecord.data, 'T');
                ArrayList records = new ArrayList<>();
                tableParser.parseRecords(records, brecord.recordType.charValue());

                for (int i = 0; i < records.size(); i++) {
                    ParsedField field;
                    if ((field = (ParsedField) records.get(i)).name.equals("CHAR")) {
                        rs.close();
                        statement.close();
                        return field.value.substring(0, 1);
                    }
                }
            }
            rs.close();
            statement.close();
        }
        catch(Exception e) {
        }
        // Example: batch number 1 with no readable CHAR value gives "P", and number 2 gives "O".
        if (claimNumber <= 1)
            return "P";
        else
            return "O";
    }

    /**
     * Scans every line of the stored batch text of DAVKA row id and keeps the first and last
     * positive point id found on lines whose type ShipmentListDialog.isSpecialType accepts. Both
     * fields are reset to 0 first, so they stay 0 when nothing matches or the query fails.
     */
    private void loadPointIds(int id) {
        this.lastPointId = 0;
        this.firstPointId = 0;
        try {
            Statement statement;
            ResultSet rs = (statement = AppContext.connection.createStatement()).executeQuery("SELECT * FROM DAVKA WHERE (ID = " + id + ");");
            if (rs.next()) {
                InputStream is = rs.getBinaryStream("KDAVKA");
                int recordNumber = 1;
                int verLen = 0;
                // Type of the last accepted line, passed to each later RecordHeader and to the
                // parser; it starts as 'T', as in the other scans.
                char lastType = 'T';
                byte[] buffer = new byte[64*1024];
                byte[] verLine = new byte[64*1024];
                int ret;

                while ((ret = is.read(buffer)) > 0) {
                    int inLen = 0;
                    while (inLen < ret) {
                        while ((inLen < ret) && (buffer[inLen] != '\n') && (buffer[inLen] != '\r'))
                            verLine[verLen++] = buffer[inLen++];
                        if ((verLen > 0) && (inLen < ret) && ((buffer[inLen] == '\n') || (buffer[inLen] == '\r'))) {
                            byte[] line = new byte[verLen];
                            for (int i = 0; i < verLen; i++)
                                line[i] = verLine[i];
                            RecordHeader brecord = new RecordHeader(recordNumber++, new Character((char)verLine[0]), line, Character.valueOf(lastType));
                            // Only lines of accepted types are parsed; other lines leave lastType
                            // unchanged.
                            if (ShipmentListDialog.isSpecialType(brecord.recordType.charValue())) {
                                lastType = brecord.recordType;
                                RecordParser tableParser = new RecordParser(
                                    this.shell,
                                    brecord.lineNumber,
                                    brecord.recordType,
                                    brecord.data,
                                    lastType
                                );
                                ArrayList records = new ArrayList<>();
                                tableParser.parseRecords(records, brecord.recordType.charValue());
                                int value = -1;
                                for (int i = 0; i < records.size(); i++) {
                                    ParsedField field;
                                    // The first HCID, PCID, TCID or ECID field wins. A non-numeric
                                    // value makes parseInt throw, which ends the whole scan and
                                    // keeps whatever was found before.
                                    if (
                                        ((field = (ParsedField) records.get(i)).name.equals("HCID"))
                                        ||
                                        (field.name.equals("PCID"))
                                        ||
                                        (field.name.equals("TCID"))
                                        ||
                                        (field.name.equals("ECID"))
                                    ) {
                                        value = Integer.parseInt(field.value);
                                        break;
                                    }
                                }
                                // Example: ids 12, 0, 15 and 19 on successive accepted lines give
                                // firstPointId 12 and lastPointId 19; the 0 is ignored.
                                if (value > 0) {
                                    if (this.firstPointId == 0)
                                        this.firstPointId = value;
                                    this.lastPointId = value;
                                }
                            }
                            verLen = 0;
                        }
                        while ((inLen < ret) && ((buffer[inLen] == '\n') || (buffer[inLen] == '\r')))
                            inLen++;
                    }
                }
            }
            rs.close();
            statement.close();
        }
        catch(Exception e) {
        }
    }

    /**
     * Builds and runs the batch window: title, rows with their totals, table and buttons, then an
     * event loop until the shell is disposed. The call blocks for that whole time and returns 0.
     */
    public final int show() {
        int rowHeight = AppContext.getRowHeight();
        // Both branches use the same shell style; only the owner differs.
        if (this.parentShell == null)
            this.shell = new org.eclipse.swt.widgets.Shell(67680);
        else
            this.shell = new org.eclipse.swt.widgets.Shell(this.parentShell, 67680);
        this.shell.setSize(new org.eclipse.swt.graphics.Point(600, 400));
        // Without a parent shell, the window is centred on the display instead.
        org.eclipse.swt.graphics.Rectangle parentBounds = (this.parentShell != null) ? this.parentShell.getBounds() : this.shell.getDisplay().getBounds();
        org.eclipse.swt.graphics.Rectangle bounds = this.shell.getBounds();
        // Centres the window on the parent or the display and clamps it so it does not start left
        // of or above the origin. A parent at x 0, 400 wide, and a 600-wide window give 0 + 200 −
        // 300 = −100, which is clamped to 0.
        this.shell.setLocation(Math.max(0, parentBounds.x + parentBounds.width / 2 - bounds.width / 2), Math.max(0, parentBounds.y + parentBounds.height / 2 - bounds.height / 2));
        String month = String.valueOf(this.month);
        // Both parts are padded to two digits, so month 3 in a year ending in 05 gives "03/05".
        String year = String.valueOf(this.year % 100);
        if (month.length() < 2)
            month = "0" + month;
        if (year.length() < 2)
            year = "0" + year;
        String monthAndYear = month + "/" + year;
        // The kind is read before the title is built, because the title suffix depends on it, and
        // before any report is built, since every report row prints it.
        this.claimKind = readClaimTypeCode(this.year, this.month, this.claimNumber);
        this.title = this.claimNumber + ". dávka v období " + monthAndYear + (this.claimKind.equals("P") ? " (původní)" : " (opravná)");
        this.shell.setText(this.title);
        this.claimTable = new org.eclipse.swt.widgets.Table(this.shell, 268503044);
        // The table fills the client area with a 15 margin and leaves room below it for the totals
        // label and the button row.
        this.claimTable.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 15, this.shell.getClientArea().width - 30, this.shell.getClientArea().height - 2 * rowHeight - 40));
        this.claimTable.addSelectionListener(new ListSelectionListener(this));
        // The table is virtual: no items are built here; SetData supplies each one when it is
        // needed.
        this.claimTable.addListener(org.eclipse.swt.SWT.SetData, new TableRowFiller(this));

        org.eclipse.swt.widgets.TableColumn numberColumn = new org.eclipse.swt.widgets.TableColumn(this.claimTable, 16777216);
        numberColumn.setText("Číslo");
        numberColumn.setToolTipText("číslo dávky");
        numberColumn.setResizable(false);
        numberColumn.setWidth(50);
        org.eclipse.swt.widgets.TableColumn typeColumn = new org.eclipse.swt.widgets.TableColumn(this.claimTable, 16777216);
        typeColumn.setText("Typ");
        typeColumn.setToolTipText("typ dávky");
        typeColumn.setResizable(false);
        typeColumn.setWidth(40);
        org.eclipse.swt.widgets.TableColumn insurerColumn = new org.eclipse.swt.widgets.TableColumn(this.claimTable, 16777216);
        insurerColumn.setText("Pojišťovna");
        insurerColumn.setToolTipText("zdravotní pojišťovna");
        insurerColumn.setResizable(false);
        insurerColumn.setWidth(70);
        org.eclipse.swt.widgets.TableColumn documentsColumn = new org.eclipse.swt.widgets.TableColumn(this.claimTable, 131072);
        documentsColumn.setText("Dokladů");
        documentsColumn.setToolTipText("počet dokladů");
        documentsColumn.setResizable(false);
        documentsColumn.setWidth(70);
        org.eclipse.swt.widgets.TableColumn kmColumn = new org.eclipse.swt.widgets.TableColumn(this.claimTable, 131072);
        kmColumn.setText("Počet");
        kmColumn.setToolTipText("km za dávku");
        kmColumn.setResizable(false);
        kmColumn.setWidth(70);
        org.eclipse.swt.widgets.TableColumn pointsColumn = new org.eclipse.swt.widgets.TableColumn(this.claimTable, 131072);
        pointsColumn.setText("Bodů");
        pointsColumn.setToolTipText("bodů za dávku");
        pointsColumn.setResizable(false);
        pointsColumn.setWidth(100);
        org.eclipse.swt.widgets.TableColumn priceColumn = new org.eclipse.swt.widgets.TableColumn(this.claimTable, 131072);
        priceColumn.setText("Cena");
        priceColumn.setToolTipText("cena za dávku");
        priceColumn.setResizable(false);
        priceColumn.setWidth(100);
        this.claimTable.setHeaderVisible(true);

        int totalDocuments = 0;
        int totalKm = 0;
        double totalPoints = 0;
        double totalPrice = 0;
        try {
            AppSupport.enableShading();
            Statement statement;
            // Same filter and order as readClaimTypeCode. The totals are summed from the same
            // values that are stored in each row.
            ResultSet rs = (statement = AppContext.connection.createStatement()).executeQuery("SELECT OID, ID, TYP, POJISTOVNA_ID, POCET, KM, BODU, CENA, CENA_BODU, CREATED FROM DAVKA WHERE (TYP >= 0) AND (OBDOBI_ROK = " + this.year  +") AND (OBDOBI_MESIC = " + this.month + ") AND (CISLO = " + this.claimNumber + ") ORDER BY ID;");
            int documents;
            int km;
            double points;
            double price;
            while (rs.next()) {
                documents = rs.getInt("POCET");
                // KM is rounded half up to whole kilometres, so 12.5 becomes 13 and 12.4 becomes
                // 12.
                km = (int)(0.5 + rs.getDouble("KM"));
                points = rs.getDouble("BODU");
                price = rs.getDouble("CENA");
                // Each row keeps OID, ID, TYP, the insurer code, the point price and the four
                // amounts read above.
                rows.add(new ShipmentRow(this, rs.getInt("OID"), rs.getInt("ID"), rs.getInt("TYP"), rs.getString("POJISTOVNA_ID"), rs.getDouble("CENA_BODU"), documents, km, points, price));
                totalDocuments = totalDocuments + documents;
                totalKm = totalKm + km;
                totalPoints = totalPoints + points;
                totalPrice = totalPrice + price;
                // Each row with a creation date overwrites createdDate, so the report header shows
                // the last such date in ID order. It stays null when there are no rows.
                java.sql.Date created = rs.getDate("CREATED");
                if (created != null)
                    this.createdDate = dateFormat.format(new Date (created.getTime()));
            }
            rs.close();
            statement.close();
        }
        catch(Exception e) {
        }
        finally {
            AppSupport.disableShading();
        }
        // The item count is set only after loading, and clearAll drops any items already filled so
        // they are requested again.
        this.claimTable.setItemCount(rows.size());
        this.claimTable.clearAll();
        totalLabel = new org.eclipse.swt.widgets.Label(this.shell, 0);
        // For non-operators the label stays empty.
        if (AppContext.isOperator)
            totalLabel.setText("CELKEM:   " + AppContext.integerFormat.format(totalDocuments) + " dokladů,   " + AppContext.integerFormat.format(totalKm) + " km,   " + AppContext.moneyFormat.format(totalPoints) + " bodů,   " + AppContext.moneyFormat.format(totalPrice) + " Kč");
        totalLabel.setBounds(new org.eclipse.swt.graphics.Rectangle(20, this.shell.getClientArea().height - 2 * rowHeight - 14, this.shell.getClientArea().width - 40, rowHeight));
        totalLabel.setForeground(totalLabel.getDisplay().getSystemColor(3));
        org.eclipse.swt.graphics.FontData[] fonts = totalLabel.getFont().getFontData();
        // Only the first font data entry is changed to style 1 before the new font is built.
        fonts[0].setStyle(1);
        totalLabel.setFont(new org.eclipse.swt.graphics.Font(totalLabel.getDisplay(), fonts));
        this.openButton = new org.eclipse.swt.widgets.Button(this.shell, 0);
        this.openButton.setBounds(new org.eclipse.swt.graphics.Rectangle(20, this.shell.getClientArea().height - rowHeight - 10, 100, rowHeight));
        this.openButton.setText("&Otevřít");
        this.openButton.setToolTipText("otevřít seznam vět dávky");
        org.eclipse.swt.graphics.Image image = OpenFolderIcon.getImage();
        image.setBackground(openButton.getBackground());
        this.openButton.setImage(image);
        this.openButton.addSelectionListener(new OpenRecordListener(this));
        // Both action buttons depend on rows; selecting row 0 gives the Open action a current row
        // from the start.
        this.openButton.setEnabled(rows.size() > 0);
        if (rows.size() > 0) {
            this.claimTable.select(0);
            this.claimTable.showSelection();
        }
        this.overviewButton = new org.eclipse.swt.widgets.Button(this.shell, 0);
        this.overviewButton.setBounds(135, this.shell.getClientArea().height - rowHeight - 10, 100, rowHeight);
        this.overviewButton.setText("&Přehled");
        this.overviewButton.setToolTipText("Přehled dávky");
        image = BlueSpeechIcon.getImage();
        image.setBackground(overviewButton.getBackground());
        this.overviewButton.setImage(image);
        this.overviewButton.addSelectionListener(new RunDialogListener(this));
        this.overviewButton.setEnabled(rows.size() > 0);
        org.eclipse.swt.widgets.Button closeButton = new org.eclipse.swt.widgets.Button(this.shell, 0);
        closeButton.setBounds(new org.eclipse.swt.graphics.Rectangle(this.shell.getClientArea().width - 120, this.shell.getClientArea().height - rowHeight - 10, 100, rowHeight));
        closeButton.setText("&Zavřít");
        closeButton.setToolTipText("zavřít okno");
        org.eclipse.swt.graphics.Image closeImage = BlueIcon.getImage();
        closeImage.setBackground(closeButton.getBackground());
        closeButton.setImage(closeImage);
        closeButton.addSelectionListener(new ClaimWindowCloseListener(this));
        this.shell.setImage(XpmIconTen.getImage());
        this.shell.open();
        // Local event loop. Exceptions from dispatch and sleep are swallowed so the loop keeps
        // going, and sleep is entered only when no event was handled. The loop ends once the shell
        // is disposed.
        while (!this.shell.isDisposed()) {
            boolean ret = true;
            org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
            try {
                ret = display.readAndDispatch();
            }
            catch(Exception e) {
            }
            if (!ret) {
                try {
                    display.sleep();
                }
                catch(Exception e) {
                }
            }
        }
        this.shell.dispose();
        return 0;
    }

    /**
     * Opens the print options dialog as a child of the batch window and returns at once. It runs
     * no event loop of its own, so the OK and Storno listeners take over from here. Shading is on
     * while the widgets are built.
     */
    void showPrintDialog() {
        try {
            AppSupport.enableShading();
            int rowHeight = AppContext.getRowHeight();
            this.selectionShell = new org.eclipse.swt.widgets.Shell(this.shell, 67680);
            this.selectionShell.setSize(new org.eclipse.swt.graphics.Point(500, 180));
            org.eclipse.swt.graphics.Rectangle parentBounds = this.shell.getBounds();
            org.eclipse.swt.graphics.Rectangle bounds = this.selectionShell.getBounds();
            // Centred on the batch window, without the clamping used in show().
            this.selectionShell.setLocation(parentBounds.x + parentBounds.width / 2 - bounds.width / 2, parentBounds.y + parentBounds.height / 2 - bounds.height / 2);
            this.selectionShell.addTraverseListener(new KeyEventFilter(this));
            org.eclipse.swt.graphics.Rectangle clientArea = this.selectionShell.getClientArea();
            this.selectionShell.setText(this.title);
            org.eclipse.swt.widgets.Label insurerLabel = new org.eclipse.swt.widgets.Label(this.selectionShell, 0);
            insurerLabel.setText("Pojišťovna:");
            insurerLabel.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 18, 99, rowHeight));
            this.insurerCombo = new org.eclipse.swt.widgets.Combo(this.selectionShell, 2060);
            this.insurerCombo.setBounds(new org.eclipse.swt.graphics.Rectangle(115, 15, clientArea.width - 130, rowHeight));
            this.insurerCombo.add("všechny");
            this.insurerCombo.add("celkem za všechny");
            // The two fixed entries come first, and "všechny" is selected by default.
            this.insurerCombo.select(0);

            /* load insurer names */
            try {
                // Same validity rule as in buildReport: insurers valid on the second day of the
                // batch month.
                String date = "2." + month + "." + year;
                Statement statement;
                ResultSet records = (statement = Database.getConnection().createStatement()).executeQuery(Database.insurerQueryForDate(-1, -1) + " AND (PLATNOST_OD <= '" + date + "') AND ('" + date + "' <= PLATNOST_DO);");
                while (records.next()) {
                    this.insurerCombo.add(records.getString("ID") + "  " + records.getString("NAZEV"));
                    // getItemCount() is read after add(), so the key is the new item's index plus
                    // one; the first insurer sits at index 2 and is stored under "3".
                    this.insurerCombo.setData(String.valueOf(this.insurerCombo.getItemCount()), records.getString("ID"));
                    // Names are added to insurerNames without clearing it; buildReport clears and
                    // reloads the map itself.
                    insurerNames.put(records.getString("ID"), records.getString("NAZEV"));
                }
                records.close();
                statement.close();
            }
            catch(Exception e) {
            }
            // Option for starting each insurer section on a new page; its state is read outside
            // this method.
            this.newPageButton = new org.eclipse.swt.widgets.Button(this.selectionShell, 32);
            this.newPageButton.setBounds(new org.eclipse.swt.graphics.Rectangle(115, 45, 200, rowHeight));
            this.newPageButton.setText(" tisk každé ZP na novou stránku");
            this.okButton = new org.eclipse.swt.widgets.Button(this.selectionShell, 8);
            this.okButton.setBounds(new org.eclipse.swt.graphics.Rectangle(clientArea.width / 2 - 110, 110, 90, rowHeight));
            this.okButton.setText("&OK");
            org.eclipse.swt.graphics.Image okImage = GreenIcon.getImage();
            okImage.setBackground(this.okButton.getBackground());
            this.okButton.setImage(okImage);
            this.okButton.addSelectionListener(new DetailInitListener(this));
            this.cancelButton = new org.eclipse.swt.widgets.Button(this.selectionShell, 264);
            this.cancelButton.setBounds(new org.eclipse.swt.graphics.Rectangle(clientArea.width / 2 + 20, 110, 90, rowHeight));
            this.cancelButton.setText("&Storno");
            this.cancelButton.setToolTipText("zavřít okno");
            org.eclipse.swt.graphics.Image cancelImage = RedDotIcon.getImage();
            cancelImage.setBackground(this.cancelButton.getBackground());
            this.cancelButton.setImage(cancelImage);
            this.cancelButton.addSelectionListener(new SelectionCancelListener(this));
        }
        finally {
            AppSupport.disableShading();
        }
    }
}
