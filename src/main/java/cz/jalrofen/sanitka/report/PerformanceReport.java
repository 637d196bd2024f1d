/*
 * Builds a report of work done by each workplace code for one month and opens it in a print
 * preview. generate first runs an AmbulantReportBuilder for the given year and month with
 * autocommit off. It then reads the matching DAVKA rows, adding their grand totals into the double
 * fields and their per-code breakdowns into the Properties fields, and rolls the connection back.
 * Next it merges those codes with the code, name and specialty lists kept in settings, sorts them,
 * and lays out a header sheet, a table sheet with a row per code plus a totals row, and a footer
 * sheet. Failures are shown in an error dialog instead of being thrown to the caller.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.PrintPreview;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.widgets.Shell;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * Holds the requested period, the ReportDocument being built and the sums gathered from the
 * batches. None of the totals or Properties tables is ever cleared, so a second generate call on
 * the same instance starts from the values left by the first one.
 */
public final class PerformanceReport
{
    /**
     * Only stores the arguments; no database or UI work happens until generate runs. The shell
     * kept here is the parent for the error dialog, while the builder is created with
     * AppContext.mainShell instead.
     */
    public PerformanceReport(Shell shell, int year, int month)
    {
        this.shell = shell;
        this.year = year;
        this.month = month;
    }

    /** Appends "DEMO" watermark to the sheet in demo mode */
    private void addWatermark(ItemTree sheet)
    {
        // works only in demo mode
        if (!AppContext.isDemo())
            return;

        // The font property takes an array of SWT FontData, so a one-element array is built; style
        // 1 is SWT bold, at 99 points. The label spans the root width minus 1 and is 90 units high
        // from top 30. Because that width is read from document.root, this method can only run
        // after generate has assigned the root and its width, which is why it is called after the
        // table sheet is complete.
        final org.eclipse.swt.graphics.FontData[] font = new org.eclipse.swt.graphics.FontData[1];
        font[0] = new org.eclipse.swt.graphics.FontData("Times New Roman", 99, 1);
        // With the root width of 180.1 set in generate, the width below comes out as 179.1, the
        // same right edge used by every full-width table line.
        ItemTree wm = ReportDocument.addElement(sheet, 0,
                document.createLabel());
        // text
        wm.getItem("text").stringValue = "DEMO";
        // width
        ReportDocument.setDoubleProperty(wm, "width",
                document.root.getItem("width").doubleValue - 1d);
        // top
        ReportDocument.setDoubleProperty(wm, "top", 30d);
        // height
        ReportDocument.setDoubleProperty(wm, "height", 90d);
        // align
        ReportDocument.setIntProperty(wm, "text align", 1);
        // color
        ReportDocument.setIntProperty(wm, "text color", 16744319);
        // font
        wm.getItem("font").items = font;
    }

    /**
     * Works in three phases. It gathers data inside a transaction that is rolled back at the end,
     * builds the document with shading enabled, then opens the preview. An exception from any
     * phase reaches the outer catch, which shows it and skips the preview. When the message
     * carries the builder's correction text, the builder's dialog is opened again so the user can
     * fix the listed errors.
     */
    public final int generate()
    {
        try
        {
            // A fresh document is created on each call and kept in the field, because addWatermark
            // reaches it through this.document rather than through a parameter.
            document = new ReportDocument();
            try
            {
                // Shading is switched on before any database or layout work and off in the inner
                // finally block. It is therefore undone after a successful build, after a failure
                // in either the data phase or the layout phase, and always before the preview
                // opens.
                AppSupport.enableShading();

                // define basic document properties
                document.path = "Výkony za pracoviště";
                // Read once here and used only at the end of each table row to cut the table
                // short; addWatermark asks AppContext.isDemo again on its own.
                final boolean demoMode = AppContext.isDemo();
                // create the protocol builder
                protocol = new AmbulantReportBuilder(AppContext.mainShell, null, year,
                        month, 2999);
                try
                {
                    // Everything done on AppContext.connection from here until the finally block
                    // belongs to one transaction, including anything the builder's generate call
                    // does on that connection. The finally block rolls it back, so none of those
                    // changes are kept, whether the query succeeds or throws.
                    AppContext.connection.setAutoCommit(false);
                    // The end fields get the same year and month that were given to the
                    // constructor as the start. All flags are assigned before generate(false) is
                    // called, so the builder runs with them in place.
                    protocol.endYear = year;
                    protocol.endMonth = month;
                    protocol.useAltCode = true;
                    protocol.useCompanyIcp = true;
                    protocol.includeForeign = true;
                    protocol.includeCommercial = true;
                    protocol.includeType3 = true;
                    protocol.enabled = false;
                    // includeInternal is only ever set to true here and never to false, so when
                    // internal documents are disabled it keeps whatever value the builder already
                    // holds.
                    if (AppContext.isInternalDocumentEnabled())
                        protocol.includeInternal = true;

                    // start protocol
                    protocol.generate(false);

                    // sum up the batches of the period
                    Statement s = AppContext.connection.createStatement();
                    // Picks the batches of this year and month whose CISLO equals the same 2999
                    // passed to the builder, limited to rows whose TYP is zero or more. The sums
                    // computed below add up the same way in any row order.
                    ResultSet rs = s.executeQuery("SELECT * FROM DAVKA "
                            + "WHERE (TYP >= 0) " + "AND ("
                            + "OBDOBI_ROK=" + year + ") " + "AND ("
                            + "OBDOBI_MESIC=" + month + ") " + "AND ("
                            + "CISLO=2999"
                            + ") ORDER BY CISLO DESC;");
                    // Each matching row adds to the grand totals regardless of which codes it
                    // lists. When no row matches, all four totals stay 0 and only the codes
                    // configured in ICP_LIST get table rows, each showing zeros.
                    while (rs.next())
                    {
                        // Example: two batches with KM 120.4 and 80.3 leave totalKm at 200.7,
                        // which the totals row later prints as 201 after adding 0.5 and truncating
                        // to int.
                        totalPieces += rs.getDouble("POCET");
                        totalKm += rs.getDouble("KM");
                        totalPoints += rs.getDouble("BODU");
                        totalPrice += rs.getDouble("CENA");
                        // fill other tables
                        Properties docu = StringUtils.parseProperties(rs.getString(
                                "DOKLADU_NARIDICE"), "|", "=");
                        // Each of the five *_NARIDICE columns is parsed with '|' and '=' as
                        // separators into its own Properties table, and the same code key is then
                        // looked up in all five.
                        Properties pocS = StringUtils.parseProperties(rs.getString(
                                "POCET_NARIDICE"), "|", "=");
                        Properties kmS = StringUtils.parseProperties(rs.getString(
                                "KM_NARIDICE"), "|", "=");
                        Properties bodS = StringUtils.parseProperties(rs.getString(
                                "BODU_NARIDICE"), "|", "=");
                        Properties ceS = StringUtils.parseProperties(rs.getString(
                                "CENA_NARIDICE"), "|", "=");
                        // iterate through ICPs
                        final Object[] keys = docu.keySet().toArray();
                        // Only keys present in DOKLADU_NARIDICE are visited, so a code that
                        // appears only in another column, such as CENA_NARIDICE, adds nothing to
                        // any per-code table and gets no row from this batch.
                        for (int i = 0; i < keys.length; i++)
                        {
                            String key = (String) keys[i];
                            // Registers the code with an empty name so it gets a table row even
                            // when it is missing from ICP_LIST. If the code is configured, the put
                            // after the settings loop replaces the empty name with the configured
                            // one.
                            names.put(key, "");
                            String value = docu.getProperty(key);
                            // A missing value leaves the code's entry untouched. A value that
                            // Double.parseDouble rejects throws NumberFormatException, which ends
                            // generate in the error dialog without any preview.
                            if (value != null)
                                AmbulantReportBuilder.addAmount(documentCounts, key,
                                        Double.parseDouble(value));
                            // With several batches for the period, addAmount is called once per
                            // batch for the same key. The row loop later reads the stored entries
                            // of the other tables back as Double objects.
                            value = pocS.getProperty(key);
                            if (value != null)
                                AmbulantReportBuilder.addAmount(pieceCounts, key,
                                        Double.parseDouble(value));
                            // The per-code kilometre values collected here are what the row loop
                            // prints in the column that starts at 110.
                            value = kmS.getProperty(key);
                            if (value != null)
                                AmbulantReportBuilder.addAmount(kilometersByCode, key,
                                        Double.parseDouble(value));
                            value = bodS.getProperty(key);
                            if (value != null)
                                AmbulantReportBuilder.addAmount(pointsByCode, key,
                                        Double.parseDouble(value));
                            value = ceS.getProperty(key);
                            if (value != null)
                                AmbulantReportBuilder.addAmount(pricesByCode, key,
                                        Double.parseDouble(value));
                        }
                    }
                    rs.close();
                    s.close();
                }
                finally
                {
                    try
                    {
                        // This runs whether the reads succeeded or threw, so the connection leaves
                        // this method with autocommit back on. Failures of the rollback or of
                        // restoring autocommit are swallowed, so they never replace an exception
                        // already on its way out of the try block.
                        AppContext.connection.rollback();
                    }
                    catch (Exception e)
                    {
                    }
                    try
                    {
                        AppContext.connection.setAutoCommit(true);
                    }
                    catch (Exception e)
                    {
                    }
                }
                // The three settings are parallel lists separated by pipes: the n-th name and the
                // n-th specialty belong to the n-th code. A missing setting becomes an empty
                // string; an empty ICP_LIST skips the loop and leaves only the codes found in the
                // batches.
                String icpList = AppContext.getSetting("ICP_LIST");
                if (icpList == null)
                    icpList = "";
                String namesList = AppContext.getSetting("ICP_NAZVY_LIST");
                if (namesList == null)
                    namesList = "";
                String specList = AppContext.getSetting("ICP_ODBORNOSTI_LIST");
                if (specList == null)
                    specList = "";
                // The loop runs only while codes remain, so surplus names or specialties are
                // ignored. Example: ICP_LIST '111|222|333' with ICP_NAZVY_LIST 'A|B' gives 111 and
                // A, then 222 and B with namesList now empty, then 333 with an empty name, because
                // indexOf on the empty remainder returns -1 and the empty string itself becomes
                // the name.
                while (icpList.length() > 0)
                {
                    // get ICP
                    String icp;
                    // With no pipe left, the whole remainder is the last code and the list is
                    // emptied, which ends the loop. A trailing pipe, as in '111|', leaves an empty
                    // remainder and so adds no empty code, while '111||222' does add an empty code
                    // between 111 and 222.
                    int delimiterPosition = icpList.indexOf("|");
                    if (delimiterPosition < 0)
                    {
                        icp = icpList;
                        icpList = "";
                    }
                    else
                    {
                        icp = icpList.substring(0, delimiterPosition);
                        icpList = icpList.substring(delimiterPosition + 1);
                    }
                    // get name
                    String name;
                    delimiterPosition = namesList.indexOf("|");
                    if (delimiterPosition < 0)
                    {
                        name = namesList;
                        namesList = "";
                    }
                    else
                    {
                        name = namesList.substring(0, delimiterPosition);
                        namesList = namesList.substring(delimiterPosition + 1);
                    }
                    // get specialty
                    String spec;
                    delimiterPosition = specList.indexOf("|");
                    if (delimiterPosition < 0)
                    {
                        spec = specList;
                        specList = "";
                    }
                    else
                    {
                        spec = specList.substring(0, delimiterPosition);
                        specList = specList.substring(delimiterPosition + 1);
                    }
                    // A code listed twice keeps the name and specialty of its last occurrence.
                    // These puts also overwrite the empty names registered for batch codes, while
                    // codes that appear only in batches get no specialty entry at all.
                    names.put(icp, name);
                    specialties.put(icp, spec);
                }
                // sort keys
                final Object[] keys = names.keySet().toArray();
                // The keys are Strings, so Arrays.sort orders them character by character: '10'
                // sorts before '9'. The table rows follow this order, and so does the cut to four
                // rows in demo mode.
                Arrays.sort(keys);

                // fonts here
                final org.eclipse.swt.graphics.FontData[] normalFont = new org.eclipse.swt.graphics.FontData[1];
                // SWT FontData styles used here are 0 normal, 1 bold and 2 italic. Each font is
                // wrapped in a one-element array because the font properties take FontData arrays,
                // and the arrays are shared by every element that uses them.
                normalFont[0] = new org.eclipse.swt.graphics.FontData("Times New Roman",
                        11, 0);
                final org.eclipse.swt.graphics.FontData[] boldFont = new org.eclipse.swt.graphics.FontData[1];
                boldFont[0] = new org.eclipse.swt.graphics.FontData("Times New Roman",
                        11, 1);
                final org.eclipse.swt.graphics.FontData[] italicFont = new org.eclipse.swt.graphics.FontData[1];
                italicFont[0] = new org.eclipse.swt.graphics.FontData("Times New Roman",
                        9, 2);
                final org.eclipse.swt.graphics.FontData[] headerFont = new org.eclipse.swt.graphics.FontData[1];
                headerFont[0] = new org.eclipse.swt.graphics.FontData("Times New Roman",
                        13, 1);
                // The 9-point normal font is used only in the footer, for the date label and the
                // page field.
                final org.eclipse.swt.graphics.FontData[] ftFont = new org.eclipse.swt.graphics.FontData[1];
                ftFont[0] = new org.eclipse.swt.graphics.FontData("Times New Roman",
                        9, 0);

                // create new document & assign root object
                document.root = new ItemTree();
                // Layout code further down and addWatermark read the width from document.root, so
                // the root must be assigned here before any sheet is created.
                ItemTree result = document.root;
                // set properties
                ReportDocument.setStringProperty(result, "class", "Form");
                ReportDocument.getProperty(result, "class").hide(false);
                // Stamps the document with the time at which this build ran.
                ReportDocument.setDateProperty(result, "created",
                        Calendar.getInstance().getTime());
                ReportDocument.getProperty(result, "created").hide(false);
                ReportDocument.setStringProperty(result, "description", "");
                ReportDocument.getProperty(result, "description").hide(false);
                ReportDocument.setStringProperty(result, "category", "");
                ReportDocument.getProperty(result, "category").hide(false);
                ReportDocument.setIntProperty(result, "unit", 0);
                // Each property gets its type code right after its value. COMBOTEXTS appears only
                // on properties given type 6 here: unit, fit width, print orientation and
                // compression. LOCALIZE is added to the first three of these.
                ReportDocument.getProperty(result, "unit").type = 6;
                ReportDocument.getProperty(result, "unit").setAttribute("COMBOTEXTS",
                        "mm;0.1 mm;inch");
                ReportDocument.getProperty(result, "unit").setAttribute("LOCALIZE", "1");
                // This width drives the whole layout. Full-width items use 180.1 - 1 = 179.1, the
                // page field starts at 180.1 - 51 = 129.1, and the last vertical table line sits
                // at 179.1. Together with the left and right margins of 14.9 the total is 209.9.
                ReportDocument.setDoubleProperty(result, "width", 180.1d);
                ReportDocument.getProperty(result, "width").type = 7;
                ReportDocument.setDoubleProperty(result, "margin left", 14.9d);
                ReportDocument.getProperty(result, "margin left").type = 7;
                ReportDocument.setDoubleProperty(result, "margin top", 15d);
                ReportDocument.getProperty(result, "margin top").type = 7;
                ReportDocument.setDoubleProperty(result, "margin right", 14.9d);
                ReportDocument.getProperty(result, "margin right").type = 7;
                ReportDocument.setDoubleProperty(result, "margin bottom", 7d);
                ReportDocument.getProperty(result, "margin bottom").type = 7;
                ReportDocument.setIntProperty(result, "fit width", 0);
                ReportDocument.getProperty(result, "fit width").type = 6;
                ReportDocument.getProperty(result, "fit width").setAttribute("COMBOTEXTS",
                        "no;yes");
                ReportDocument.getProperty(result, "fit width").setAttribute("LOCALIZE", "1");
                ReportDocument.setIntProperty(result, "design mode color", 14394786);
                ReportDocument.getProperty(result, "design mode color").type = 5;
                ReportDocument.setIntProperty(result, "enter mode color", 9550020);
                ReportDocument.getProperty(result, "enter mode color").type = 5;
                ReportDocument.setIntProperty(result, "enter border color", 255);
                ReportDocument.getProperty(result, "enter border color").type = 5;
                ReportDocument.setIntProperty(result, "enter background color", 16776960);
                ReportDocument.getProperty(result, "enter background color").type = 5;
                ReportDocument.setIntProperty(result, "print orientation", 1);
                ReportDocument.getProperty(result, "print orientation").type = 6;
                ReportDocument.getProperty(result, "print orientation").setAttribute("COMBOTEXTS",
                        ";portrait;landscape");
                ReportDocument.getProperty(result, "print orientation").setAttribute("LOCALIZE", "1");
                ReportDocument.setIntProperty(result, "default color", 0);
                ReportDocument.getProperty(result, "default color").type = 5;
                ReportDocument.setIntProperty(result, "default font", 0);
                ReportDocument.getProperty(result, "default font").type = 9;
                // The default font is the 11-point normal font, so labels that get no font of
                // their own use it.
                ReportDocument.getProperty(result, "default font").items = normalFont;
                ReportDocument.setIntProperty(result, "compression", 0);
                ReportDocument.getProperty(result, "compression").type = 6;
                ReportDocument.getProperty(result, "compression").setAttribute("COMBOTEXTS",
                        ";zip");
                ReportDocument.setDoubleProperty(result, "shift right", 0d);
                ReportDocument.setDoubleProperty(result, "shift down", 0d);

                // sheet #1: HEADER
                ItemTree header = document.createSheet(1);
                // The sheets get shrink 1 each. The header has type 0, the table keep together 1,
                // and the footer type 2. They are created in that order, the later two at position
                // getElementCount().
                ReportDocument.getProperty(header, "shrink").intValue = 1;
                // Header layout: a box 10 high with background and border colours holds two text
                // lines, at tops 0 and 5. The company name sits at left 2. The period caption and
                // value sit at 2 and 17 on the second line. The IČO and IČZ captions are
                // right-aligned at 140, 10 wide, with values at 150 on the first and second lines.
                // The title follows at top 12, 7 high, across the full 179.1.
                ReportDocument.getProperty(header, "type").intValue = 0;
                // box
                ItemTree box = ReportDocument.addElement(header, 0,
                        document.createRectangle());
                // height
                ReportDocument.setDoubleProperty(box, "height", 10d);
                // width
                ReportDocument.getProperty(box, "width").doubleValue = ReportDocument.getProperty(
                        document.root, "width").doubleValue - 1d;
                // background color
                ReportDocument.setIntProperty(box, "background color", 15790320);
                // border color
                ReportDocument.setIntProperty(box, "border color", 0);
                // arc width/height
                ReportDocument.setDoubleProperty(box, "arc width", 5d);
                ReportDocument.setDoubleProperty(box, "arc height", 5d);

                // box
                box = ReportDocument.addElement(header, 0,
                        document.createLabel());
                // text
                ReportDocument.getProperty(box, "text").stringValue
                        = AppContext.getSetting("FIRMA");
                // font
                ReportDocument.getProperty(box, "font").items = boldFont;
                // width
                ReportDocument.setDoubleProperty(box, "width", 140d);
                // left
                ReportDocument.setDoubleProperty(box, "left", 2d);
                // shrink mode
                ReportDocument.getProperty(box, "shrink").intValue = 1;

                // box
                box = ReportDocument.addElement(header, 0,
                        document.createLabel());
                // The period shows the last two digits of the year and a two-digit month. Example:
                // year % 100 of 7 and month 3 pad to '07' and '03', giving '03/07'. Months 10 to
                // 12 and years whose last two digits are 10 or more are not padded, and year % 100
                // of 0 gives '00'.
                String yearText = String.valueOf(year % 100);
                String monthText = String.valueOf(month);
                if (yearText.length() < 2)
                    yearText = "0" + yearText;
                if (monthText.length() < 2)
                    monthText = "0" + monthText;
                // Built once and used only for the bold value label at left 17, next to the
                // 'Období:' caption.
                final String period = monthText + "/" + yearText;
                // text
                ReportDocument.getProperty(box, "text").stringValue = "Období:";
                // top
                ReportDocument.setDoubleProperty(box, "top", 5d);
                // left
                ReportDocument.setDoubleProperty(box, "left", 2d);
                // width
                ReportDocument.setDoubleProperty(box, "width", 15d);
                // shrink mode
                ReportDocument.getProperty(box, "shrink").intValue = 1;

                // box
                box = ReportDocument.addElement(header, 0,
                        document.createLabel());
                // text
                ReportDocument.getProperty(box, "text").stringValue = period;
                // top
                ReportDocument.setDoubleProperty(box, "top", 5d);
                // left
                ReportDocument.setDoubleProperty(box, "left", 17d);
                // width
                ReportDocument.setDoubleProperty(box, "width", 30d);
                // shrink mode
                ReportDocument.getProperty(box, "shrink").intValue = 1;
                // font
                ReportDocument.getProperty(box, "font").items = boldFont;
                // indentation
                ReportDocument.setDoubleProperty(box, "indentation", 0d);

                // box
                box = ReportDocument.addElement(header, 0,
                        document.createLabel());
                // text
                ReportDocument.getProperty(box, "text").stringValue = "IČO:";
                // alignment
                ReportDocument.setIntProperty(box, "text align", 2);
                // left
                ReportDocument.setDoubleProperty(box, "left", 140d);
                // width
                ReportDocument.setDoubleProperty(box, "width", 10d);
                // shrink mode
                ReportDocument.getProperty(box, "shrink").intValue = 1;

                // box
                box = ReportDocument.addElement(header, 0,
                        document.createLabel());
                // text
                ReportDocument.getProperty(box, "text").stringValue
                        = AppContext.getSetting("ICO");
                // left
                ReportDocument.setDoubleProperty(box, "left", 150d);
                // width
                ReportDocument.setDoubleProperty(box, "width", 30d);
                // shrink mode
                ReportDocument.getProperty(box, "shrink").intValue = 1;
                // font
                ReportDocument.getProperty(box, "font").items = boldFont;
                // indentation
                ReportDocument.setDoubleProperty(box, "indentation", 0d);

                // box
                box = ReportDocument.addElement(header, 0,
                        document.createLabel());
                // text
                ReportDocument.getProperty(box, "text").stringValue = "IČZ:";
                // alignment
                ReportDocument.setIntProperty(box, "text align", 2);
                // top
                ReportDocument.setDoubleProperty(box, "top", 5d);
                // left
                ReportDocument.setDoubleProperty(box, "left", 140d);
                // width
                ReportDocument.setDoubleProperty(box, "width", 10d);
                // shrink mode
                ReportDocument.getProperty(box, "shrink").intValue = 1;

                // box
                box = ReportDocument.addElement(header, 0,
                        document.createLabel());
                // text
                ReportDocument.getProperty(box, "text").stringValue
                        = AppContext.getSetting("ICZ");
                // top
                ReportDocument.setDoubleProperty(box, "top", 5d);
                // left
                ReportDocument.setDoubleProperty(box, "left", 150d);
                // width
                ReportDocument.setDoubleProperty(box, "width", 30d);
                // shrink mode
                ReportDocument.getProperty(box, "shrink").intValue = 1;
                // font
                ReportDocument.getProperty(box, "font").items = boldFont;
                // indentation
                ReportDocument.setDoubleProperty(box, "indentation", 0d);

                // box
                box = ReportDocument.addElement(header, 0,
                        document.createLabel());
                // text
                ReportDocument.getProperty(box, "text").stringValue
                        = "Výkony za pracoviště";
                // alignment
                ReportDocument.setIntProperty(box, "text align", 1);
                // top
                ReportDocument.setDoubleProperty(box, "top", 12d);
                // height
                ReportDocument.setDoubleProperty(box, "height", 7d);
                // width
                ReportDocument.setDoubleProperty(box, "width",
                        ReportDocument.getProperty(document.root, "width").doubleValue - 1d);
                // font
                ReportDocument.getProperty(box, "font").items = headerFont;

                // sheet #2: TABLE
                ItemTree table = document.createSheet(
                        document.getElementCount());
                // Vertical geometry of the table is in steps of 5. The header band runs from 0 to
                // 10, row n sits at (n+2)*5 and its closing line at (n+3)*5, and after the loop
                // pos is the row count, so the totals row lands at (pos+2)*5 and the end line at
                // (pos+3)*5.
                ReportDocument.getProperty(table, "shrink").intValue = 1;
                ReportDocument.setIntProperty(table, "keep together", 1);

                // table header line (top)
                ItemTree line1 = ReportDocument.addElement(table, 0,
                        document.createLine());
                // top
                ReportDocument.setDoubleProperty(line1, "top", 0d);
                // height
                ReportDocument.setDoubleProperty(line1, "height", 0d);
                // width
                ReportDocument.getProperty(line1, "width").doubleValue = ReportDocument.getProperty(
                        document.root, "width").doubleValue - 1d;
                // background and border color
                ReportDocument.setIntProperty(line1, "background color", 16777215);
                // The first full-width line closes the top edge of the table at 0; the line at 10
                // added below closes the header band.
                ReportDocument.setIntProperty(line1, "border color", 0);

                // line below the workplace caption
                line1 = ReportDocument.addElement(table, 0,
                        document.createLine());
                // top
                ReportDocument.setDoubleProperty(line1, "top", 5d);
                // height
                ReportDocument.setDoubleProperty(line1, "height", 0d);
                // width
                ReportDocument.getProperty(line1, "width").doubleValue = 90d;
                // background and border color
                ReportDocument.setIntProperty(line1, "background color", 16777215);
                // This middle line is only 90 wide, so it splits the 'Pracoviště' caption above it
                // from the IČP, název and odb. subheaders below it. The numeric headers at top 2.5
                // stay undivided across the whole 10-high band.
                ReportDocument.setIntProperty(line1, "border color", 0);

                // table header line (bottom)
                line1 = ReportDocument.addElement(table, 0,
                        document.createLine());
                // top
                ReportDocument.setDoubleProperty(line1, "top", 10d);
                // height
                ReportDocument.setDoubleProperty(line1, "height", 0d);
                // width
                ReportDocument.getProperty(line1, "width").doubleValue = ReportDocument.getProperty(
                        document.root, "width").doubleValue - 1d;
                // background and border color
                ReportDocument.setIntProperty(line1, "background color", 16777215);
                // Header x-positions match the vertical lines drawn after the totals row: 0, 20,
                // 80, 90, 110, 130, 155 and 179.1. The název header is 50 wide, ending at 70,
                // while its row cells are 60 wide and end exactly at the line at 80.
                ReportDocument.setIntProperty(line1, "border color", 0);

                // column headers
                ItemTree column = ReportDocument.addElement(table, 0,
                        document.createLabel());
                // label
                ReportDocument.getProperty(column, "text").stringValue = "Pracoviště";
                // alignment
                ReportDocument.setIntProperty(column, "text align", 1);
                // top
                ReportDocument.setDoubleProperty(column, "top", 0d);
                // width
                ReportDocument.setDoubleProperty(column, "width", 90d);
                // shrink mode
                ReportDocument.getProperty(column, "shrink").intValue = 1;
                // font
                ReportDocument.getProperty(column, "font").items = boldFont;
                // column
                column = ReportDocument.addElement(table, 0,
                        document.createLabel());
                // label
                ReportDocument.getProperty(column, "text").stringValue = "IČP";
                // alignment
                ReportDocument.setIntProperty(column, "text align", 1);
                // top
                ReportDocument.setDoubleProperty(column, "top", 5d);
                // width
                ReportDocument.setDoubleProperty(column, "width", 20d);
                // shrink mode
                ReportDocument.getProperty(column, "shrink").intValue = 1;
                // font
                ReportDocument.getProperty(column, "font").items = boldFont;
                // column
                column = ReportDocument.addElement(table, 0,
                        document.createLabel());
                // label
                ReportDocument.getProperty(column, "text").stringValue = "název";
                // top
                ReportDocument.setDoubleProperty(column, "top", 5d);
                // left
                ReportDocument.setDoubleProperty(column, "left", 20d);
                // width
                ReportDocument.setDoubleProperty(column, "width", 50d);
                // shrink mode
                ReportDocument.getProperty(column, "shrink").intValue = 1;
                // font
                ReportDocument.getProperty(column, "font").items = boldFont;
                // column
                column = ReportDocument.addElement(table, 0,
                        document.createLabel());
                // label
                ReportDocument.getProperty(column, "text").stringValue = "odb.";
                // alignment
                ReportDocument.setIntProperty(column, "text align", 1);
                // top
                ReportDocument.setDoubleProperty(column, "top", 5d);
                // left
                ReportDocument.setDoubleProperty(column, "left", 80d);
                // width
                ReportDocument.setDoubleProperty(column, "width", 10d);
                // shrink mode
                ReportDocument.getProperty(column, "shrink").intValue = 1;
                // font
                ReportDocument.getProperty(column, "font").items = boldFont;
                // column
                column = ReportDocument.addElement(table, 0,
                        document.createLabel());
                // label
                ReportDocument.getProperty(column, "text").stringValue = "dokladů";
                // alignment
                ReportDocument.setIntProperty(column, "text align", 1);
                // top
                ReportDocument.setDoubleProperty(column, "top", 2.5d);
                // left
                ReportDocument.setDoubleProperty(column, "left", 90d);
                // width
                ReportDocument.setDoubleProperty(column, "width", 20d);
                // shrink mode
                ReportDocument.getProperty(column, "shrink").intValue = 1;
                // font
                ReportDocument.getProperty(column, "font").items = boldFont;
                // column
                column = ReportDocument.addElement(table, 0,
                        document.createLabel());
                // label
                ReportDocument.getProperty(column, "text").stringValue = "počet";
                // alignment
                ReportDocument.setIntProperty(column, "text align", 1);
                // top
                ReportDocument.setDoubleProperty(column, "top", 2.5d);
                // left
                ReportDocument.setDoubleProperty(column, "left", 110d);
                // width
                ReportDocument.setDoubleProperty(column, "width", 20d);
                // shrink mode
                ReportDocument.getProperty(column, "shrink").intValue = 1;
                // font
                ReportDocument.getProperty(column, "font").items = boldFont;
                // column
                column = ReportDocument.addElement(table, 0,
                        document.createLabel());
                // label
                ReportDocument.getProperty(column, "text").stringValue = "bodů";
                // alignment
                ReportDocument.setIntProperty(column, "text align", 1);
                // top
                ReportDocument.setDoubleProperty(column, "top", 2.5d);
                // left
                ReportDocument.setDoubleProperty(column, "left", 130d);
                // width
                ReportDocument.setDoubleProperty(column, "width", 25d);
                // shrink mode
                ReportDocument.getProperty(column, "shrink").intValue = 1;
                // font
                ReportDocument.getProperty(column, "font").items = boldFont;
                // column
                column = ReportDocument.addElement(table, 0,
                        document.createLabel());
                // label
                ReportDocument.getProperty(column, "text").stringValue = "Kč";
                // alignment
                ReportDocument.setIntProperty(column, "text align", 1);
                // top
                ReportDocument.setDoubleProperty(column, "top", 2.5d);
                // left
                ReportDocument.setDoubleProperty(column, "left", 155d);
                // width
                ReportDocument.setDoubleProperty(column, "width", 25d);
                // shrink mode
                ReportDocument.getProperty(column, "shrink").intValue = 1;
                // font
                ReportDocument.getProperty(column, "font").items = boldFont;

                // one row per ICP
                int pos = 0;
                // Iterates the sorted codes from names. In demo mode the loop breaks once pos
                // reaches 4, so only the first four codes get rows, while the totals row still
                // shows the sums of every matching batch, including batches for codes that were
                // cut.
                for (int i = 0; i < keys.length; i++)
                {
                    String icp = (String) keys[i];
                    // Every key comes from names, whose values are Strings, so name is always
                    // non-null here. spec is null for codes that appear only in batches and is
                    // printed as an empty string.
                    String name = names.getProperty(icp);
                    final String spec = specialties.getProperty(icp);
                    int documentCount = 0;
                    try
                    {
                        // For a code with no document entry, get returns null and unboxing throws,
                        // so the catch leaves the count at 0. Adding 0.5 before the int cast
                        // rounds non-negative values half up: 4.5 becomes 5 and 4.4 becomes 4.
                        documentCount = (int) (((Double) documentCounts.get(icp))
                                .doubleValue() + 0.5);
                    }
                    catch (Exception e)
                    {
                    }
                    // Taken from kilometersByCode and printed through integerFormat in the cell at
                    // left 110; a code with no kilometre entry shows 0.
                    double pc = 0;
                    try
                    {
                        pc = ((Double) kilometersByCode.get(icp)).doubleValue();
                    }
                    catch (Exception e)
                    {
                    }
                    // Points for the code, printed through decimalFormat at left 130 without
                    // rounding first; a code with no entry shows 0.
                    double tk = 0;
                    try
                    {
                        tk = ((Double) pointsByCode.get(icp)).doubleValue();
                    }
                    catch (Exception e)
                    {
                    }
                    // Price for the code, printed through decimalFormat at left 155. A missing
                    // entry, or any failure while unboxing it, leaves 0, the same as for the other
                    // values.
                    double sc = 0;
                    try
                    {
                        sc = ((Double) pricesByCode.get(icp)).doubleValue();
                    }
                    catch (Exception e)
                    {
                    }

                    // column
                    column = ReportDocument.addElement(table, 0,
                            document.createLabel());
                    // break position
                    ReportDocument.setIntProperty(column, "break", 0);
                    // alignment
                    ReportDocument.setIntProperty(column, "text align", 1);
                    // label
                    ReportDocument.getProperty(column, "text").stringValue = icp;
                    // top
                    ReportDocument.setDoubleProperty(column, "top", (pos + 2) * 5d);
                    // width
                    ReportDocument.setDoubleProperty(column, "width", 20d);
                    // shrink mode
                    ReportDocument.getProperty(column, "shrink").intValue = 1;

                    // column
                    column = ReportDocument.addElement(table, 0,
                            document.createLabel());
                    // break position
                    ReportDocument.setIntProperty(column, "break", 0);
                    // label
                    ReportDocument.getProperty(column, "text").stringValue
                            = name == null ? "" : name;
                    // top
                    ReportDocument.setDoubleProperty(column, "top", (pos + 2) * 5d);
                    // left
                    ReportDocument.setDoubleProperty(column, "left", 20d);
                    // width
                    ReportDocument.setDoubleProperty(column, "width", 60d);
                    // shrink mode
                    ReportDocument.getProperty(column, "shrink").intValue = 1;

                    // column
                    column = ReportDocument.addElement(table, 0,
                            document.createLabel());
                    // break position
                    ReportDocument.setIntProperty(column, "break", 0);
                    // alignment - center
                    ReportDocument.setIntProperty(column, "text align", 1);
                    // label
                    ReportDocument.getProperty(column, "text").stringValue
                            = spec == null ? "" : spec;
                    // top
                    ReportDocument.setDoubleProperty(column, "top", (pos + 2) * 5d);
                    // left
                    ReportDocument.setDoubleProperty(column, "left", 80d);
                    // width
                    ReportDocument.setDoubleProperty(column, "width", 10d);
                    // shrink mode
                    ReportDocument.getProperty(column, "shrink").intValue = 1;

                    // column
                    column = ReportDocument.addElement(table, 0,
                            document.createLabel());
                    // label
                    ReportDocument.getProperty(column, "text").stringValue
                            = AppContext.integerFormat.format(documentCount);
                    // alignment - right
                    ReportDocument.setIntProperty(column, "text align", 2);
                    // top
                    ReportDocument.setDoubleProperty(column, "top", (pos + 2) * 5d);
                    // left
                    ReportDocument.setDoubleProperty(column, "left", 90d);
                    // width
                    ReportDocument.setDoubleProperty(column, "width", 19d);
                    // shrink mode
                    ReportDocument.getProperty(column, "shrink").intValue = 1;

                    // column
                    column = ReportDocument.addElement(table, 0,
                            document.createLabel());
                    // label
                    ReportDocument.getProperty(column, "text").stringValue
                            = AppContext.integerFormat.format(pc);
                    // alignment - right
                    ReportDocument.setIntProperty(column, "text align", 2);
                    // top
                    ReportDocument.setDoubleProperty(column, "top", (pos + 2) * 5d);
                    // left
                    ReportDocument.setDoubleProperty(column, "left", 110d);
                    // width
                    ReportDocument.setDoubleProperty(column, "width", 19d);
                    // shrink mode
                    ReportDocument.getProperty(column, "shrink").intValue = 1;

                    // column
                    column = ReportDocument.addElement(table, 0,
                            document.createLabel());
                    // label
                    ReportDocument.getProperty(column, "text").stringValue
                            = AppContext.decimalFormat.format(tk);
                    // alignment - right
                    ReportDocument.setIntProperty(column, "text align", 2);
                    // top
                    ReportDocument.setDoubleProperty(column, "top", (pos + 2) * 5d);
                    // left
                    ReportDocument.setDoubleProperty(column, "left", 130d);
                    // width
                    ReportDocument.setDoubleProperty(column, "width", 24d);
                    // shrink mode
                    ReportDocument.getProperty(column, "shrink").intValue = 1;

                    // column
                    column = ReportDocument.addElement(table, 0,
                            document.createLabel());
                    // label
                    ReportDocument.getProperty(column, "text").stringValue
                            = AppContext.decimalFormat.format(sc);
                    // alignment - right
                    ReportDocument.setIntProperty(column, "text align", 2);
                    // top
                    ReportDocument.setDoubleProperty(column, "top", (pos + 2) * 5d);
                    // left
                    ReportDocument.setDoubleProperty(column, "left", 155d);
                    // width
                    ReportDocument.setDoubleProperty(column, "width", 24d);
                    // shrink mode
                    ReportDocument.getProperty(column, "shrink").intValue = 1;

                    // line
                    line1 = ReportDocument.addElement(table, 0,
                            document.createLine());
                    // top
                    ReportDocument.setDoubleProperty(line1, "top", (pos + 3) * 5d);
                    // height
                    ReportDocument.setDoubleProperty(line1, "height", 0d);
                    // width
                    ReportDocument.getProperty(line1, "width").doubleValue = ReportDocument.getProperty(
                            document.root, "width").doubleValue - 1d;
                    // background and border color
                    ReportDocument.setIntProperty(line1, "background color", 16777215);
                    // The seven labels above share the top (pos+2)*5. The three text cells use
                    // widths 20, 60 and 10. The numeric cells are right-aligned and one unit
                    // narrower than their column (19 or 24), which keeps their text off the next
                    // vertical line. This line closes the row at (pos+3)*5. Example: the third
                    // code has pos 2, its cells at top 20 and its line at 25.
                    ReportDocument.setIntProperty(line1, "border color", 0);

                    // next position
                    pos++;
                    // at most four rows in demo mode
                    if ((demoMode) && (pos > 3))
                        break;
                }
                // box
                box = ReportDocument.addElement(table, 0,
                        document.createRectangle());
                // top
                ReportDocument.setDoubleProperty(box, "top", (pos + 2) * 5d);
                // left
                ReportDocument.setDoubleProperty(box, "left", 0d);
                // height
                ReportDocument.setDoubleProperty(box, "height", 5d);
                // width
                ReportDocument.getProperty(box, "width").doubleValue = ReportDocument.getProperty(
                        document.root, "width").doubleValue - 1d;
                // background color
                ReportDocument.setIntProperty(box, "background color", 14737632);
                // border color
                ReportDocument.setIntProperty(box, "border color", 16777215);

                // sum line
                box = ReportDocument.addElement(table, 0,
                        document.createRectangle());
                // border width
                ReportDocument.setDoubleProperty(box, "border width", 0.4d);
                // top
                ReportDocument.setDoubleProperty(box, "top", (pos + 2) * 5d);
                // height
                ReportDocument.setDoubleProperty(box, "height", 5d);
                // width
                ReportDocument.getProperty(box, "width").doubleValue = ReportDocument.getProperty(
                        document.root, "width").doubleValue - 1d;
                // background and border color
                ReportDocument.setIntProperty(box, "background color", -1);
                // Both rectangles sit at (pos+2)*5, right under the last row; with three rows that
                // is top 25. The first gives the band its background, and this second one, with
                // border width 0.4, outlines it. The 'Celkem:' label is 110 wide from the left
                // edge. Piece and kilometre totals are rounded with +0.5 like the document count;
                // points and price go through decimalFormat unrounded.
                ReportDocument.setIntProperty(box, "border color", 0);
                // text
                box = ReportDocument.addElement(table, 0,
                        document.createLabel());
                // label
                ReportDocument.getProperty(box, "text").stringValue = "Celkem:";
                // top
                ReportDocument.setDoubleProperty(box, "top", (pos + 2) * 5d);
                // width
                ReportDocument.setDoubleProperty(box, "width", 110d);
                // shrink mode
                ReportDocument.getProperty(box, "shrink").intValue = 1;
                // font
                ReportDocument.getProperty(box, "font").items = boldFont;
                // column
                column = ReportDocument.addElement(table, 0,
                        document.createLabel());
                // label
                ReportDocument.getProperty(column, "text").stringValue
                        = AppContext.integerFormat.format((int) (totalPieces + 0.5));
                // alignment - right
                ReportDocument.setIntProperty(column, "text align", 2);
                // top
                ReportDocument.setDoubleProperty(column, "top", (pos + 2) * 5d);
                // left
                ReportDocument.setDoubleProperty(column, "left", 90d);
                // width
                ReportDocument.setDoubleProperty(column, "width", 19d);
                // shrink mode
                ReportDocument.getProperty(column, "shrink").intValue = 1;
                // column
                column = ReportDocument.addElement(table, 0,
                        document.createLabel());
                // label
                ReportDocument.getProperty(column, "text").stringValue
                        = AppContext.integerFormat.format((int) (totalKm + 0.5));
                // alignment - right
                ReportDocument.setIntProperty(column, "text align", 2);
                // top
                ReportDocument.setDoubleProperty(column, "top", (pos + 2) * 5d);
                // left
                ReportDocument.setDoubleProperty(column, "left", 110d);
                // width
                ReportDocument.setDoubleProperty(column, "width", 19d);
                // shrink mode
                ReportDocument.getProperty(column, "shrink").intValue = 1;
                // column
                column = ReportDocument.addElement(table, 0,
                        document.createLabel());
                // label
                ReportDocument.getProperty(column, "text").stringValue
                        = AppContext.decimalFormat.format(totalPoints);
                // alignment - right
                ReportDocument.setIntProperty(column, "text align", 2);
                // top
                ReportDocument.setDoubleProperty(column, "top", (pos + 2) * 5d);
                // left
                ReportDocument.setDoubleProperty(column, "left", 130d);
                // width
                ReportDocument.setDoubleProperty(column, "width", 24d);
                // shrink mode
                ReportDocument.getProperty(column, "shrink").intValue = 1;
                // column
                column = ReportDocument.addElement(table, 0,
                        document.createLabel());
                // label
                ReportDocument.getProperty(column, "text").stringValue
                        = AppContext.decimalFormat.format(totalPrice);
                // alignment - right
                ReportDocument.setIntProperty(column, "text align", 2);
                // top
                ReportDocument.setDoubleProperty(column, "top", (pos + 2) * 5d);
                // left
                ReportDocument.setDoubleProperty(column, "left", 155d);
                // width
                ReportDocument.setDoubleProperty(column, "width", 24d);
                // shrink mode
                ReportDocument.getProperty(column, "shrink").intValue = 1;

                // a line at the end
                line1 = ReportDocument.addElement(table, 0,
                        document.createLine());
                // top
                ReportDocument.setDoubleProperty(line1, "top", (pos + 3) * 5d);
                // height
                ReportDocument.setDoubleProperty(line1, "height", 0d);
                // width
                ReportDocument.getProperty(line1, "width").doubleValue = ReportDocument.getProperty(
                        document.root, "width").doubleValue - 1d;
                // background and border color
                ReportDocument.setIntProperty(line1, "background color", 16777215);
                // The end line closes the totals row at (pos+3)*5. With no codes at all, pos stays
                // 0, so the totals row sits at 10, directly under the header band, and this line
                // at 15.
                ReportDocument.setIntProperty(line1, "border color", 0);

                // vertical line #1 (table start)
                line1 = ReportDocument.addElement(table, 0,
                        document.createLine());
                // top
                ReportDocument.setDoubleProperty(line1, "top", 0d);
                // left
                ReportDocument.setDoubleProperty(line1, "left", 0d);
                // width
                ReportDocument.setDoubleProperty(line1, "width", 0d);
                // height
                ReportDocument.setDoubleProperty(line1, "height", (pos + 3) * 5d);
                // background and border color
                ReportDocument.setIntProperty(line1, "background color", 16777215);
                // The outer lines and the lines between numeric columns run from 0 with height
                // (pos+3)*5, covering the header band, every row and the totals row. With three
                // rows that is 30.
                ReportDocument.setIntProperty(line1, "border color", 0);

                // vertical line #2 (IČP|název)
                line1 = ReportDocument.addElement(table, 0,
                        document.createLine());
                // top
                ReportDocument.setDoubleProperty(line1, "top", 5d);
                // left
                ReportDocument.setDoubleProperty(line1, "left", 20d);
                // width
                ReportDocument.setDoubleProperty(line1, "width", 0d);
                // height
                ReportDocument.setDoubleProperty(line1, "height", (pos + 1) * 5d);
                // background and border color
                ReportDocument.setIntProperty(line1, "background color", 16777215);
                // Lines #2 and #3 start at 5, below the 'Pracoviště' caption, and have height
                // (pos+1)*5. They therefore stop at (pos+2)*5, the top of the totals row, leaving
                // that row open for the 'Celkem:' label. With three rows: 5 + 20 = 25.
                ReportDocument.setIntProperty(line1, "border color", 0);

                // vertical line #3 (název|odb.)
                line1 = ReportDocument.addElement(table, 0,
                        document.createLine());
                // top
                ReportDocument.setDoubleProperty(line1, "top", 5d);
                // left
                ReportDocument.setDoubleProperty(line1, "left", 80d);
                // width
                ReportDocument.setDoubleProperty(line1, "width", 0d);
                // height
                ReportDocument.setDoubleProperty(line1, "height", (pos + 1) * 5d);
                // background and border color
                ReportDocument.setIntProperty(line1, "background color", 16777215);
                ReportDocument.setIntProperty(line1, "border color", 0);

                // vertical line #4 (odb.|dokladů)
                line1 = ReportDocument.addElement(table, 0,
                        document.createLine());
                // top
                ReportDocument.setDoubleProperty(line1, "top", 0d);
                // left
                ReportDocument.setDoubleProperty(line1, "left", 90d);
                // width
                ReportDocument.setDoubleProperty(line1, "width", 0d);
                // height
                ReportDocument.setDoubleProperty(line1, "height", (pos + 3) * 5d);
                // background and border color
                ReportDocument.setIntProperty(line1, "background color", 16777215);
                // Line #4 runs the full height from 0 because the caption line at 5 is 90 wide and
                // ends exactly here, so the left caption area is closed on its right side.
                ReportDocument.setIntProperty(line1, "border color", 0);

                // vertical line #5 (dokladů|počet)
                line1 = ReportDocument.addElement(table, 0,
                        document.createLine());
                // top
                ReportDocument.setDoubleProperty(line1, "top", 0d);
                // left
                ReportDocument.setDoubleProperty(line1, "left", 110d);
                // width
                ReportDocument.setDoubleProperty(line1, "width", 0d);
                // height
                ReportDocument.setDoubleProperty(line1, "height", (pos + 3) * 5d);
                // background and border color
                ReportDocument.setIntProperty(line1, "background color", 16777215);
                ReportDocument.setIntProperty(line1, "border color", 0);
                // vertical line #6 (počet|bodů)
                line1 = ReportDocument.addElement(table, 0,
                        document.createLine());
                // top
                ReportDocument.setDoubleProperty(line1, "top", 0d);
                // left
                ReportDocument.setDoubleProperty(line1, "left", 130d);
                // width
                ReportDocument.setDoubleProperty(line1, "width", 0d);
                // height
                ReportDocument.setDoubleProperty(line1, "height", (pos + 3) * 5d);
                // background and border color
                ReportDocument.setIntProperty(line1, "background color", 16777215);
                ReportDocument.setIntProperty(line1, "border color", 0);
                // vertical line #7 (bodů|Kč)
                line1 = ReportDocument.addElement(table, 0,
                        document.createLine());
                // top
                ReportDocument.setDoubleProperty(line1, "top", 0d);
                // left
                ReportDocument.setDoubleProperty(line1, "left", 155d);
                // width
                ReportDocument.setDoubleProperty(line1, "width", 0d);
                // height
                ReportDocument.setDoubleProperty(line1, "height", (pos + 3) * 5d);
                // background and border color
                ReportDocument.setIntProperty(line1, "background color", 16777215);
                ReportDocument.setIntProperty(line1, "border color", 0);
                // vertical line #8 (table end)
                line1 = ReportDocument.addElement(table, 0,
                        document.createLine());
                // top
                ReportDocument.setDoubleProperty(line1, "top", 0d);
                // left
                ReportDocument.getProperty(line1, "left").doubleValue = ReportDocument.getProperty(
                        document.root, "width").doubleValue - 1d;
                // width
                ReportDocument.setDoubleProperty(line1, "width", 0d);
                // height
                ReportDocument.setDoubleProperty(line1, "height", (pos + 3) * 5d);
                // background and border color
                ReportDocument.setIntProperty(line1, "background color", 16777215);
                // The last vertical line uses the root width minus 1, 179.1, the same right edge
                // as the full-width lines. The watermark that follows is added to the table sheet
                // only after every table item, once document.root's width can be read.
                ReportDocument.setIntProperty(line1, "border color", 0);

                // demo watermark
                addWatermark(table);

                // sheet #3: FOOTER
                ItemTree footer = document.createSheet(
                        document.getElementCount());
                ReportDocument.getProperty(footer, "shrink").intValue = 1;
                // Footer layout: a centred credit line in 9-point italic across the full width at
                // top 10, with the build time at left 0 and the page field right-aligned from
                // 129.1 to 179.1, both at top 6.
                ReportDocument.getProperty(footer, "type").intValue = 2;
                // label
                box = ReportDocument.addElement(footer, 0,
                        document.createLabel());
                // text
                ReportDocument.getProperty(box, "text").stringValue
                        = "Vytvořeno v programu " + AppInfo.getAppName() + " "
                        + AppInfo.getVersion();
                // top
                ReportDocument.setDoubleProperty(box, "top", 10d);
                // width
                ReportDocument.getProperty(box, "width").doubleValue = ReportDocument.getProperty(
                        document.root, "width").doubleValue - 1d;
                // alignment
                ReportDocument.setIntProperty(box, "text align", 1);
                // shrink mode
                ReportDocument.getProperty(box, "shrink").intValue = 1;
                // font
                ReportDocument.getProperty(box, "font").items = italicFont;
                // text color
                ReportDocument.setIntProperty(box, "text color", 8355711);

                // label
                box = ReportDocument.addElement(footer, 0,
                        document.createLabel());
                // text
                final SimpleDateFormat sdf = new SimpleDateFormat(
                        "d.M.yyyy HH:mm");
                // The pattern prints day and month without leading zeros, a four-digit year and
                // 24-hour time, formatted once at build time with the default locale and time
                // zone.
                ReportDocument.getProperty(box, "text").stringValue
                        = sdf.format(new Date());
                // top
                ReportDocument.setDoubleProperty(box, "top", 6d);
                // width
                ReportDocument.setDoubleProperty(box, "width", 50d);
                // shrink mode
                ReportDocument.getProperty(box, "shrink").intValue = 1;
                // font
                ReportDocument.getProperty(box, "font").items = ftFont;
                // indentation
                ReportDocument.getProperty(box, "indentation").doubleValue = 0d;

                // field
                box = ReportDocument.addElement(footer, 0,
                        document.createTextField());
                // text - data source
                ReportDocument.getProperty(box, "data source").stringValue
                        = "Stranka_PAGE/PAGES()";
                // top
                ReportDocument.setDoubleProperty(box, "top", 6d);
                // left
                ReportDocument.setDoubleProperty(box, "left",
                        ReportDocument.getProperty(document.root, "width").doubleValue - 51d);
                // width
                ReportDocument.setDoubleProperty(box, "width", 50d);
                // shrink mode
                ReportDocument.getProperty(box, "shrink").intValue = 1;
                // alignment
                ReportDocument.setIntProperty(box, "text align", 2);
                // font
                ReportDocument.getProperty(box, "font").items = ftFont;
                // indentation
                ReportDocument.getProperty(box, "indentation").doubleValue = 0d;

                // Clears the modified state on the finished tree so the preview opens on a
                // document that counts as unchanged.
                document.root.setModified(false, true);
            }
            finally
            {
                // Runs before the preview is opened, also after a failed build, so shading never
                // stays on while the preview or the error dialog is shown.
                AppSupport.disableShading();
            }
            // preview the document
            PrintPreview p;
            (p = new PrintPreview(this.document)).promptOrientation = true;
            // Both preview flags are set before open so they apply to this preview; the
            // orientation prompt flag is set together with the construction.
            p.printSelectionOnly = true;
            p.open();
        }
        catch (Exception e)
        {
            // The error dialog is parented to the shell given to the constructor, titled like the
            // report.
            AppContext.showError(e, shell, "Výkony za pracoviště");
            // reopen the protocol when it reports errors to fix
            try
            {
                // If the exception has no message, getMessage returns null and contains throws
                // NullPointerException, which the inner catch swallows, as it does anything
                // runDialogWithTitle throws. protocol is null when the failure came before the
                // builder was created, and that case also ends in the inner catch without
                // reopening anything.
                if (e.getMessage().contains("Opravte všechny chyby " + "v protokolu"))
                    protocol.runDialogWithTitle();
            }
            catch (Exception e2)
            {
            }
        }
        // Returns 1 whenever it returns normally, both after a shown preview and after an error
        // was reported, so callers cannot tell the two apart from the value.
        return 1;
    }

    /**
     * Parent for the error dialog only; the builder gets AppContext.mainShell instead.
     */
    private Shell shell = null;
    /**
     * Replaced at the start of each generate call and read by addWatermark, which has no document
     * parameter.
     */
    private ReportDocument document = null;
    private int year;
    private int month;
    /**
     * Sums over every matching batch row, independent of the codes; they feed the totals row and
     * are never reset between calls.
     */
    private double totalPieces = 0;
    private double totalKm = 0;
    private double totalPoints = 0;
    private double totalPrice = 0;
    /**
     * Every code that gets a table row is a key here, whether it came from the batches or from
     * ICP_LIST; the value is the configured name or an empty string.
     */
    private Properties names = new Properties();
    /**
     * Holds a specialty only for codes listed in ICP_LIST; codes that appear only in batches have
     * no entry.
     */
    private Properties specialties = new Properties();
    /**
     * Per-code sums of the DOKLADU_NARIDICE values, read back as Double and rounded in the row
     * loop.
     */
    private Properties documentCounts = new Properties();
    private Properties pieceCounts = new Properties();
    /**
     * Per-code sums of KM_NARIDICE, printed in the column that starts at 110.
     */
    private Properties kilometersByCode = new Properties();
    /**
     * Per-code sums of BODU_NARIDICE, printed through decimalFormat at left 130.
     */
    private Properties pointsByCode = new Properties();
    /**
     * Per-code sums of CENA_NARIDICE, printed through decimalFormat at left 155.
     */
    private Properties pricesByCode = new Properties();
    /**
     * Kept as a field so the outer catch in generate can reopen the builder's dialog after a
     * failure.
     */
    private AmbulantReportBuilder protocol = null;
}
