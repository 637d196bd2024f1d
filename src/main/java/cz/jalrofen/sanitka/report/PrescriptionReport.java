/*
 * Builds a monthly report of documents, seconds, kilometres, points and prices per person and
 * opens it in a print preview. generate() first collects the people linked to type-3 transports of
 * the period into persons. buildReport() then runs AmbulantReportBuilder twice inside one
 * transaction that is always rolled back. After each run it reads per-ID values from the
 * highest-numbered DAVKA batch of the period into the Properties maps. It then lays out a
 * ReportDocument with a header sheet, a table sheet with one row per person plus a totals row, and
 * a footer sheet. The maps and total fields are shared state that is only ever added to, so
 * persons must be filled before buildReport() runs.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.PrintPreview;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Shell;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * One instance serves one report run. The per-ID maps and the running totals start empty or at
 * zero and are never cleared, so calling generate() again on the same object would add to the
 * earlier values.
 */
public final class PrescriptionReport
{
    /**
     * Used only as the parent of the error dialog in generate(); the builder is given
     * AppContext.mainShell instead.
     */
    private Shell shell = null;
    private ReportDocument report = null;
    /**
     * Year and month feed every SQL period filter and the period label in the header.
     */
    private int year;
    private int month;
    /**
     * Keys are person IDs from LIDE and values are "surname name". The keys decide which IDs are
     * read from the batch strings and which rows the table gets.
     */
    private Properties persons = new Properties(); // jméno podle ID
    /**
     * Filled from DOKLADU_NARIDICE after the first generator run and shown, rounded, in the
     * "dokladů" column.
     */
    private Properties documentCounts = new Properties(); // počet dokladů podle ID
    /**
     * Filled from POCET_NARIDICE after the first generator run, using the same per-ID accumulation
     * as the other maps.
     */
    private Properties counts = new Properties(); // počet podle ID
    /**
     * Filled from KM_NARIDICE after the first generator run and shown in the "pac. km" column.
     */
    private Properties distances = new Properties(); // počet km podle ID
    /**
     * Filled from KM_NARIDICE after the second run by loadPointsAndPrices(). It is shown in the
     * "zdrav. výk." column and summed into totalHealthPoints.
     */
    private Properties distanceTotals = new Properties(); // km z druhého běhu generátoru podle ID
    /**
     * Both maps are filled after the second run by loadPointsAndPrices() and shown with
     * decimalFormat in the last two columns.
     */
    private Properties points = new Properties(); // body podle ID
    private Properties prices = new Properties(); // částky podle ID
    /**
     * Handed to the builder as its options before the second run. Afterwards the seconds column
     * reads each ID's entry as a Double, so a missing or non-Double entry shows as 0.
     */
    private Properties extras = new Properties(); // hodnoty předané generátoru při druhém běhu
    /**
     * Running sums grow once per table row in buildReport() and are printed in the "Celkem" row;
     * counts are rounded there with +0.5.
     */
    private double totalDocuments = 0.0;
    private double totalSeconds = 0.0;
    private double totalKm = 0.0;
    private double totalHealthPoints = 0.0;
    private double totalPoints = 0.0;
    private double totalPrices = 0.0;
    /**
     * Kept in a field so that generate()'s error handler can still reach the builder after
     * buildReport() has thrown.
     */
    private AmbulantReportBuilder builder = null;
    
    /**
     * Only stores its arguments; no database work happens until generate().
     */
    public PrescriptionReport(Shell shell, int rok, int mesic)
    {
        this.shell = shell;
        year = rok;
        month = mesic;
    }
    
    /**
     * Reads the DAVKA rows of the period in descending CISLO order. Only the rows that share the
     * first, highest CISLO are processed. For each known person ID, it adds the values from
     * KM_NARIDICE, BODU_NARIDICE and CENA_NARIDICE into distanceTotals, points and prices. It runs
     * before the rollback in buildReport's finally block, on the same connection, so it sees
     * changes the second generator run made in the still-open transaction.
     */
    private void loadPointsAndPrices() throws SQLException
    {
        Statement statement = AppContext.connection.createStatement();
        String query = "SELECT * FROM DAVKA WHERE (TYP >= 0) "+
            "AND (OBDOBI_ROK="+year+") AND (OBDOBI_MESIC="+
            month+") ORDER BY CISLO DESC;";
        ResultSet rs = statement.executeQuery(query);
        // A snapshot of the person IDs. Entries in the batch strings for IDs not in this array are
        // ignored.
        Object rcs[] = persons.keySet().toArray();
        // -1 means "no batch seen yet". The first row fixes the batch number, and the loop breaks
        // at the first row with another CISLO. Several rows of the same batch therefore all add to
        // the totals.
        int cisloBatch = -1;
        while (rs.next())
        {
            if (cisloBatch < 0) cisloBatch = rs.getInt("CISLO");
            // zpracovat jen dávku s nejvyšším číslem
            if (cisloBatch != rs.getInt("CISLO")) break;
            // body v dokladech
            Properties docAlloc = StringUtils.parseProperties(rs.getString(
                "BODU_NARIDICE"), "|", "=");
            // ceny v dokladech
            Properties docAllocPrices = StringUtils.parseProperties(rs.getString(
                "CENA_NARIDICE"), "|", "=");
            // km v dokladech
            Properties docAllocKm = StringUtils.parseProperties(rs.getString(
                "KM_NARIDICE"), "|", "=");
            // počet přiřazených bodů
            for (int i = 0; i < rcs.length; i++)
            {
                // Each column is parsed as "|"-separated "key=value" pairs. For a string such as
                // "101=12.5|102=3", ID "101" adds 12.5 and ID "102" adds 3.0. A value that is not
                // a number makes Double.parseDouble throw, which aborts the whole report build.
                String rc = (String) rcs[i];
                String valueKm = docAllocKm.getProperty(rc);
                if (valueKm != null)
                {
                    AmbulantReportBuilder.addAmount(
                        distanceTotals, rc, Double.parseDouble(valueKm));
                }
                String value = docAlloc.getProperty(rc);
                if (value != null)
                {
                    AmbulantReportBuilder.addAmount(
                        points, rc, Double.parseDouble(value));
                }
                value = docAllocPrices.getProperty(rc);
                if (value != null)
                {
                    AmbulantReportBuilder.addAmount(
                        prices, rc, Double.parseDouble(value));
                }
            }
        }
        // The result set is closed only after the loop ends normally; an exception inside the loop
        // leaves it to the caller's error path.
        rs.close();
        statement.close();
    }
    
    /**
     * Runs the generator twice and gathers per-ID figures after each run, then builds the three
     * sheets of the report. The transaction is rolled back in the inner finally and shading is
     * disabled in the outer finally, so both happen even when a query or a generator run throws.
     * Layout positions below are absolute offsets in the root's unit, and most widths are derived
     * from the root "width" of 180.1.
     */
    private void buildReport() throws SQLException
    {
        // A fresh document on every call; PrintPreview in generate() is given this field.
        report = new ReportDocument();
        try
        {
            // Paired with disableShading() in the outer finally block, so a failure anywhere in
            // the build still undoes it.
            AppSupport.enableShading();
            report.path = "Výkaz lékařů a zdravotních pracovníků ZS";
            // vytvořit generátor výkazu
            builder = new AmbulantReportBuilder(
                AppContext.mainShell, null,
                year, month, 1999);
            try
            {
                // vypnout automatické potvrzování transakcí
                AppContext.connection.setAutoCommit(false);
                // Settings for the first run; allowOverride and flagI are flipped for the second
                // run further down.
                builder.useAltCode = true;
                builder.clearKeyValue = true;
                // nezohledňovat komerční oddělení
                builder.includeCommercial = false;
                // nezohledňovat zahraniční pacienty
                builder.includeForeign = false;
                builder.allowOverride = true;
                builder.flagI = false;
                // vygenerovat výkaz
                builder.generate(false);
                // načíst údaje z poslední dávky
                Statement statement = AppContext.connection.createStatement();
                // The same period query and highest-batch rule as in loadPointsAndPrices(), but
                // reading DOKLADU_NARIDICE, POCET_NARIDICE and KM_NARIDICE instead.
                String query = "SELECT * FROM DAVKA WHERE (TYP >= 0) "+
                    "AND (OBDOBI_ROK="+year+") AND (OBDOBI_MESIC="+
                    month+") ORDER BY CISLO DESC;";
                ResultSet rs = statement.executeQuery(query);
                // Person IDs again decide which entries count; this must come after generate() has
                // filled persons, or every map stays empty.
                Object rcs[] = persons.keySet().toArray();
                int cisloBatch = -1;
                while (rs.next())
                {
                    if (cisloBatch < 0) cisloBatch = rs.getInt("CISLO");
                    // zpracovat jen dávku s nejvyšším číslem
                    if (cisloBatch != rs.getInt("CISLO")) break;
                    // doklady v dávce
                    Properties docAlloc = StringUtils.parseProperties(rs.getString(
                        "DOKLADU_NARIDICE"), "|", "=");
                    // počty v dokladech
                    Properties docCounts = StringUtils.parseProperties(rs.getString(
                        "POCET_NARIDICE"), "|", "=");
                    // km v dokladech
                    Properties docAllocKm = StringUtils.parseProperties(rs.getString(
                        "KM_NARIDICE"), "|", "=");
                    // počet přiřazených dokladů
                    for (int i = 0; i < rcs.length; i++)
                    {
                        // Each map entry gets the parsed double added for this ID, so duplicate
                        // rows of the batch sum up. An ID absent from a column adds nothing and
                        // later shows as 0.
                        String rc = (String) rcs[i];
                        String value = docAlloc.getProperty(rc);
                        if (value != null)
                        {
                            AmbulantReportBuilder.addAmount(
                                documentCounts, rc, Double.parseDouble(value));
                        }
                        value = docCounts.getProperty(rc);
                        if (value != null)
                        {
                            AmbulantReportBuilder.addAmount(
                                counts, rc, Double.parseDouble(value));
                        }
                        value = docAllocKm.getProperty(rc);
                        if (value != null)
                        {
                            AmbulantReportBuilder.addAmount(
                                distances, rc, Double.parseDouble(value));
                        }
                    }
                }
                // The reading is finished before the rollback below, because the rollback discards
                // what the first run left in the transaction.
                rs.close();
                statement.close();
                // tento výkaz neukládat
                try { AppContext.connection.rollback(); } catch (Exception e) {}
                // druhé spuštění generátoru
                AppContext.connection.setAutoCommit(false);
                // Second-run settings: allowOverride off, flagI on, and extras passed as options
                // so the seconds column can read the values back afterwards.
                builder.allowOverride = false;
                builder.flagI = true;
                builder.options = extras;
                // vygenerovat výkaz
                builder.generate(false);
                // nakonec načíst body, ceny a km
                loadPointsAndPrices();
            }
            finally
            {
                // tento výkaz neukládat
                try { AppContext.connection.rollback(); } catch (Exception e) {}
                // a korektně ukončit
                try { AppContext.connection.setAutoCommit(true); } catch (Exception e) {}
            }
            // Used as the "data source" of the page-number text field in the footer rather than as
            // fixed text.
            String pageText = "Stranka_PAGE/PAGES()";
            // Grey used only for the "Vytvořeno v programu" footer label.
            int textColor = 0x7f7f7f;
            ItemTree root = null;
            // písma pro formátované texty
            FontData normal11[] = new FontData[]
                {new FontData("Times New Roman", 11, 0)};
            FontData bold11[] = new FontData[]
                {new FontData("Times New Roman", 11, 1)};
            FontData italic9[] = new FontData[]
                {new FontData("Times New Roman", 9, 2)};
            FontData bold13[] = new FontData[]
                {new FontData("Times New Roman", 13, 1)};
            FontData normal9[] = new FontData[]
                {new FontData("Times New Roman", 9, 0)};
            // kořen dokumentu definuje výchozí vlastnosti výkazu
            report.root = root = new ItemTree(); // kořen dokumentu
            ReportDocument.setStringProperty(root, "class", "Form");
            ReportDocument.getProperty(root, "class").hide(false);
            ReportDocument.setDateProperty(root, "created", Calendar.getInstance().getTime());
            ReportDocument.getProperty(root, "created").hide(false);
            ReportDocument.setStringProperty(root, "description", "");
            ReportDocument.getProperty(root, "description").hide(false);
            ReportDocument.setStringProperty(root, "category", "");
            ReportDocument.getProperty(root, "category").hide(false);
            ReportDocument.setIntProperty(root, "unit", 0);
            ReportDocument.getProperty(root, "unit").type = 6;
            ReportDocument.getProperty(root, "unit").setAttribute("COMBOTEXTS", "mm;0.1 mm;inch");
            ReportDocument.getProperty(root, "unit").setAttribute("LOCALIZE", "1");
            // Many element widths and positions are computed from this value: width - 1.0 = 179.1
            // for full-width bars, lines and labels, and width - 61.0 = 119.1 for the grey totals
            // fill. Changing it moves all of them together.
            ReportDocument.setDoubleProperty(root, "width", 180.1);
            ReportDocument.getProperty(root, "width").type = 7;
            ReportDocument.setDoubleProperty(root, "margin left", 14.9);
            ReportDocument.getProperty(root, "margin left").type = 7;
            ReportDocument.setDoubleProperty(root, "margin top", 15.0);
            ReportDocument.getProperty(root, "margin top").type = 7;
            ReportDocument.setDoubleProperty(root, "margin right", 14.9);
            ReportDocument.getProperty(root, "margin right").type = 7;
            ReportDocument.setDoubleProperty(root, "margin bottom", 7.0);
            ReportDocument.getProperty(root, "margin bottom").type = 7;
            ReportDocument.setIntProperty(root, "fit width", 0);
            ReportDocument.getProperty(root, "fit width").type = 6;
            ReportDocument.getProperty(root, "fit width").setAttribute("COMBOTEXTS", "no;yes");
            ReportDocument.getProperty(root, "fit width").setAttribute("LOCALIZE", "1");
            ReportDocument.setIntProperty(root, "design mode color", 0xDBA5A2);
            ReportDocument.getProperty(root, "design mode color").type = 5;
            ReportDocument.setIntProperty(root, "enter mode color", 0x91B8C4);
            ReportDocument.getProperty(root, "enter mode color").type = 5;
            ReportDocument.setIntProperty(root, "enter border color", 0x0000FF);
            ReportDocument.getProperty(root, "enter border color").type = 5;
            ReportDocument.setIntProperty(root, "enter background color", 0xFFFF00);
            ReportDocument.getProperty(root, "enter background color").type = 5;
            ReportDocument.setIntProperty(root, "print orientation", 1);
            ReportDocument.getProperty(root, "print orientation").type = 6;
            ReportDocument.getProperty(root, "print orientation").setAttribute("COMBOTEXTS", ";portrait;landscape");
            ReportDocument.getProperty(root, "print orientation").setAttribute("LOCALIZE", "1");
            ReportDocument.setIntProperty(root, "default color", 0);
            ReportDocument.getProperty(root, "default color").type = 5;
            ReportDocument.setIntProperty(root, "default font", 0);
            ReportDocument.getProperty(root, "default font").type = 9;
            ReportDocument.getProperty(root, "default font").items = normal11;
            ReportDocument.setIntProperty(root, "compression", 0);
            ReportDocument.getProperty(root, "compression").type = 6;
            ReportDocument.getProperty(root, "compression").setAttribute("COMBOTEXTS", ";zip");
            ReportDocument.setDoubleProperty(root, "shift right", 0.0);
            ReportDocument.setDoubleProperty(root, "shift down", 0.0);
            ItemTree group = null;
            ItemTree labels = null; // návěští sestavy
            ItemTree rect = null;
            // hlavička výkazu
            group = report.createSheet(1);
            ReportDocument.getProperty(group, "shrink").intValue = 1;
            ReportDocument.getProperty(group, "type").intValue = 0;
            // šedá lajsna v pozadí nadpisu
            rect = ReportDocument.addElement(group, 0, report.createRectangle());
            ReportDocument.setDoubleProperty(rect, "height", 10.0);
            ReportDocument.getProperty(rect, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1.0;
            ReportDocument.setIntProperty(rect, "background color", 0xf0f0f0);
            ReportDocument.setIntProperty(rect, "border color", 0x000000);
            ReportDocument.setDoubleProperty(rect, "arc width", 5.0);
            ReportDocument.setDoubleProperty(rect, "arc height", 5.0);
            // nastavit v nadpisu údaje o firmě
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            // The company name comes from the "FIRMA" setting; ICO and ICZ are read the same way
            // further down.
            ReportDocument.getProperty(labels, "text").stringValue = AppContext.getSetting("FIRMA");
            ReportDocument.getProperty(labels, "font").items = bold11;
            ReportDocument.setDoubleProperty(labels, "width", 140.0);
            ReportDocument.setDoubleProperty(labels, "left", 2.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            // komponování období
            String yearS = String.valueOf(year % 100);
            String monthS = String.valueOf(month);
            if (yearS.length() < 2) yearS = "0"+yearS;
            if (monthS.length() < 2) monthS = "0"+monthS;
            String obdobi = monthS+"/"+yearS;
            ReportDocument.getProperty(labels, "text").stringValue = "Období:";
            ReportDocument.setDoubleProperty(labels, "top", 5.0);
            ReportDocument.setDoubleProperty(labels, "left", 2.0);
            ReportDocument.setDoubleProperty(labels, "width", 15.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            // zobrazit období
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            ReportDocument.getProperty(labels, "text").stringValue = obdobi;
            ReportDocument.setDoubleProperty(labels, "top", 5.0);
            ReportDocument.setDoubleProperty(labels, "left", 17.0);
            ReportDocument.setDoubleProperty(labels, "width", 30.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            ReportDocument.getProperty(labels, "font").items = bold11;
            ReportDocument.setDoubleProperty(labels, "indentation", 0.0);
            // text IČO
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            // Each caption and its value share a row, for example "IČO:" at left 140 width 10 and
            // its value at left 150 width 30, which ends at 180.
            ReportDocument.getProperty(labels, "text").stringValue = "IČO:";
            ReportDocument.setIntProperty(labels, "text align", 2);
            ReportDocument.setDoubleProperty(labels, "left", 140.0);
            ReportDocument.setDoubleProperty(labels, "width", 10.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            // IČO
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            ReportDocument.getProperty(labels, "text").stringValue = AppContext.getSetting("ICO");
            ReportDocument.setDoubleProperty(labels, "left", 150.0);
            ReportDocument.setDoubleProperty(labels, "width", 30.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            ReportDocument.getProperty(labels, "font").items = bold11;
            ReportDocument.setDoubleProperty(labels, "indentation", 0.0);
            // text IČZ
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            ReportDocument.getProperty(labels, "text").stringValue = "IČZ:";
            ReportDocument.setIntProperty(labels, "text align", 2);
            ReportDocument.setDoubleProperty(labels, "top", 5.0);
            ReportDocument.setDoubleProperty(labels, "left", 140.0);
            ReportDocument.setDoubleProperty(labels, "width", 10.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            // IČZ
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            ReportDocument.getProperty(labels, "text").stringValue = AppContext.getSetting("ICZ");
            ReportDocument.setDoubleProperty(labels, "top", 5.0);
            ReportDocument.setDoubleProperty(labels, "left", 150.0);
            ReportDocument.setDoubleProperty(labels, "width", 30.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            ReportDocument.getProperty(labels, "font").items = bold11;
            ReportDocument.setDoubleProperty(labels, "indentation", 0.0);
            // hlavní nadpis výkazu
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            // Placed at top 11, just below the 10-high grey bar, and as wide as the bar.
            ReportDocument.getProperty(labels, "text").stringValue = "Výkaz lékařů a zdravotních pracovníků ZS";
            ReportDocument.setIntProperty(labels, "text align", 1);
            ReportDocument.setDoubleProperty(labels, "top", 11.0);
            ReportDocument.setDoubleProperty(labels, "height", 7.0);
            ReportDocument.setDoubleProperty(labels, "width", ReportDocument.getProperty(report.root, "width").doubleValue - 1.0);
            ReportDocument.getProperty(labels, "font").items = bold13;
            // tabulka výkazu
            group = report.createSheet(report.getElementCount());
            ReportDocument.getProperty(group, "shrink").intValue = 1;
            ReportDocument.setIntProperty(group, "keep together", 1);
            // přidat čáru v hlavičce
            ItemTree line = ReportDocument.addElement(group, 0, report.createLine());
            ReportDocument.setDoubleProperty(line, "height", 0.0);
            ReportDocument.getProperty(line, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1.0;
            ReportDocument.setIntProperty(line, "background color", 0xffffff);
            ReportDocument.setIntProperty(line, "border color", 0x000000);
            // druhá čára
            line = ReportDocument.addElement(group, 0, report.createLine());
            ReportDocument.setDoubleProperty(line, "top", 5.0);
            ReportDocument.setDoubleProperty(line, "height", 0.0);
            ReportDocument.getProperty(line, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1.0;
            ReportDocument.setIntProperty(line, "background color", 0xffffff);
            ReportDocument.setIntProperty(line, "border color", 0x000000);
            // nadpisy v hlavičce
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            ReportDocument.getProperty(labels, "text").stringValue = "Lékař/zdravotník:";
            ReportDocument.setDoubleProperty(labels, "width", 50.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            ReportDocument.getProperty(labels, "text").stringValue = "dokladů";
            ReportDocument.setIntProperty(labels, "text align", 1);
            ReportDocument.setDoubleProperty(labels, "left", 60.0);
            ReportDocument.setDoubleProperty(labels, "width", 15.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            ReportDocument.getProperty(labels, "text").stringValue = "sekund.";
            ReportDocument.setIntProperty(labels, "text align", 1);
            ReportDocument.setDoubleProperty(labels, "left", 75.0);
            ReportDocument.setDoubleProperty(labels, "width", 15.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            ReportDocument.getProperty(labels, "text").stringValue = "pac. km";
            ReportDocument.setIntProperty(labels, "text align", 1);
            ReportDocument.setDoubleProperty(labels, "left", 90.0);
            ReportDocument.setDoubleProperty(labels, "width", 20.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            ReportDocument.getProperty(labels, "text").stringValue = "zdrav. výk.";
            ReportDocument.setIntProperty(labels, "text align", 1);
            ReportDocument.setDoubleProperty(labels, "left", 110.0);
            ReportDocument.setDoubleProperty(labels, "width", 20.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            ReportDocument.getProperty(labels, "text").stringValue = "bodů/zdr.výk.";
            ReportDocument.setIntProperty(labels, "text align", 1);
            ReportDocument.setDoubleProperty(labels, "left", 130.0);
            ReportDocument.setDoubleProperty(labels, "width", 25.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            ReportDocument.getProperty(labels, "text").stringValue = "Kč";
            ReportDocument.setIntProperty(labels, "text align", 1);
            ReportDocument.setDoubleProperty(labels, "left", 155.0);
            ReportDocument.setDoubleProperty(labels, "width", 25.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            // řádky pro jednotlivé osoby
            int lineIndex = 0;
            // Sorted as Strings, so the order is lexicographic. For example, ID "10" comes before
            // "9".
            Object ids[] = persons.keySet().toArray();
            // seřadit podle ID
            java.util.Arrays.sort(ids);
            for (int i = 0; i < ids.length; i++)
            {
                String id = (String) ids[i];
                String name = persons.getProperty(id);
                int docs = 0;
                // Adding 0.5 before the int cast rounds non-negative values half up: 2.5 becomes 3
                // and 2.4 becomes 2. A missing ID makes get() return null, the unboxing throws,
                // the empty catch runs, and the value stays 0. A non-Double entry behaves the same
                // way through a ClassCastException.
                try { docs = (int) (((Double) documentCounts.get(id))+0.5); }
                catch (Exception e) { }
                int count = 0;
                try { count = (int) (((Double) extras.get(id))+0.5); }
                catch (Exception e) { }
                double km = 0.0;
                // The same pattern without rounding. km, healthKm, points and prices keep their
                // fractional parts here.
                try { km = (Double) distances.get(id); }
                catch (Exception e) { }
                double healthKm = 0.0;
                try { healthKm = (Double) distanceTotals.get(id); }
                catch (Exception e) { }
                double npts = 0.0;
                try { npts = (Double) points.get(id); }
                catch (Exception e) { }
                double prcs = 0.0;
                try { prcs = (Double) prices.get(id); }
                catch (Exception e) { }
                // v demo režimu vynulovat údaje (kromě sekund.)
                if (AppContext.isDemo())
                {
                    // The totals are added after this zeroing, so in demo mode the "Celkem" row
                    // also shows zeros except in the seconds column.
                    docs = 0;
                    km = 0;
                    healthKm = 0;
                    npts = 0;
                    prcs = 0;
                }
                // ID a jméno
                labels = ReportDocument.addElement(group, 0, report.createLabel());
                // The row label is the ID, then two spaces, then the name.
                ReportDocument.getProperty(labels, "text").stringValue =
                    id+(name == null ? "" : "  "+name);
                ReportDocument.setDoubleProperty(labels, "width", 60.0);
                // The row top is (lineIndex+1)*5. The first person sits at 5, directly under the
                // header line, and the third at 15.
                ReportDocument.setDoubleProperty(labels, "top", ((double) (lineIndex+1))*5.0);
                ReportDocument.getProperty(labels, "shrink").intValue = 1;
                // údaj o počtu dokladů
                labels = ReportDocument.addElement(group, 0, report.createLabel());
                // Each total is added right where its cell is created, so the totals row equals
                // the sum of the values actually displayed.
                totalDocuments += (double) docs;
                ReportDocument.getProperty(labels, "text").stringValue = AppContext.integerFormat.format(docs);
                ReportDocument.setIntProperty(labels, "text align", 2);
                ReportDocument.setDoubleProperty(labels, "top", ((double) (lineIndex+1))*5.0);
                ReportDocument.setDoubleProperty(labels, "left", 60.0);
                ReportDocument.setDoubleProperty(labels, "width", 15.0);
                ReportDocument.getProperty(labels, "shrink").intValue = 1;
                // údaj o počtu sekund
                labels = ReportDocument.addElement(group, 0, report.createLabel());
                totalSeconds += (double) count;
                ReportDocument.getProperty(labels, "text").stringValue = AppContext.integerFormat.format(count);
                ReportDocument.setIntProperty(labels, "text align", 2);
                ReportDocument.setDoubleProperty(labels, "top", ((double) (lineIndex+1))*5.0);
                ReportDocument.setDoubleProperty(labels, "left", 75.0);
                ReportDocument.setDoubleProperty(labels, "width", 15.0);
                ReportDocument.getProperty(labels, "shrink").intValue = 1;
                // údaj o počtu pacientských km
                labels = ReportDocument.addElement(group, 0, report.createLabel());
                totalKm += km;
                // km and healthKm are doubles but are formatted with integerFormat. Points and
                // prices use decimalFormat.
                ReportDocument.getProperty(labels, "text").stringValue = AppContext.integerFormat.format(km);
                ReportDocument.setIntProperty(labels, "text align", 2);
                ReportDocument.setDoubleProperty(labels, "top", ((double) (lineIndex+1))*5.0);
                ReportDocument.setDoubleProperty(labels, "left", 90.0);
                ReportDocument.setDoubleProperty(labels, "width", 20.0);
                ReportDocument.getProperty(labels, "shrink").intValue = 1;
                // údaj ve sloupci zdravotních výkonů
                labels = ReportDocument.addElement(group, 0, report.createLabel());
                totalHealthPoints += healthKm;
                ReportDocument.getProperty(labels, "text").stringValue = AppContext.integerFormat.format(healthKm);
                ReportDocument.setIntProperty(labels, "text align", 2);
                ReportDocument.setDoubleProperty(labels, "top", ((double) (lineIndex+1))*5.0);
                ReportDocument.setDoubleProperty(labels, "left", 110.0);
                ReportDocument.setDoubleProperty(labels, "width", 20.0);
                ReportDocument.getProperty(labels, "shrink").intValue = 1;
                // údaj o bodech
                labels = ReportDocument.addElement(group, 0, report.createLabel());
                totalPoints += npts;
                ReportDocument.getProperty(labels, "text").stringValue = AppContext.decimalFormat.format(npts);
                ReportDocument.setIntProperty(labels, "text align", 2);
                ReportDocument.setDoubleProperty(labels, "top", ((double) (lineIndex+1))*5.0);
                ReportDocument.setDoubleProperty(labels, "left", 130.0);
                ReportDocument.setDoubleProperty(labels, "width", 25.0);
                ReportDocument.getProperty(labels, "shrink").intValue = 1;
                // údaj o celkové ceně
                labels = ReportDocument.addElement(group, 0, report.createLabel());
                totalPrices += prcs;
                ReportDocument.getProperty(labels, "text").stringValue = AppContext.decimalFormat.format(prcs);
                ReportDocument.setIntProperty(labels, "text align", 2);
                ReportDocument.setDoubleProperty(labels, "top", ((double) (lineIndex+1))*5.0);
                ReportDocument.setDoubleProperty(labels, "left", 155.0);
                ReportDocument.setDoubleProperty(labels, "width", 24.0);
                ReportDocument.getProperty(labels, "shrink").intValue = 1;
                // posunutí na další řádek
                lineIndex++;
            }
            // obdélník v pozadí
            rect = ReportDocument.addElement(group, 0, report.createRectangle());
            // spodní řádek se šedým podkladem
            ReportDocument.setDoubleProperty(rect, "top", ((double) (lineIndex+1))*5.0);
            // The grey fill covers only the numeric columns of the totals row: it starts at x = 60
            // and is 180.1 - 61.0 = 119.1 wide, ending at 179.1.
            ReportDocument.setDoubleProperty(rect, "left", 60.0);
            ReportDocument.setDoubleProperty(rect, "height", 5.0);
            ReportDocument.getProperty(rect, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 61.0;
            ReportDocument.setIntProperty(rect, "background color", 0xe0e0e0);
            ReportDocument.setIntProperty(rect, "border color", 0xffffff);
            // rámeček
            rect = ReportDocument.addElement(group, 0, report.createRectangle());
            // spodní řádek bez šedého podkladu
            ReportDocument.setDoubleProperty(rect, "border width", 0.4);
            // A bordered box around the entire totals row, at the same top as the grey fill.
            ReportDocument.setDoubleProperty(rect, "top", ((double) (lineIndex+1))*5.0);
            ReportDocument.setDoubleProperty(rect, "height", 5.0);
            ReportDocument.getProperty(rect, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1.0;
            ReportDocument.setIntProperty(rect, "background color", -1);
            ReportDocument.setIntProperty(rect, "border color", 0x000000);
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            // The totals row sits at (lineIndex+1)*5, one row below the last person. With three
            // persons lineIndex is 3, so the row is at top 20.
            ReportDocument.getProperty(labels, "text").stringValue = "Celkem";
            ReportDocument.setDoubleProperty(labels, "top", ((double) (lineIndex+1))*5.0);
            ReportDocument.setDoubleProperty(labels, "width", 110.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            ReportDocument.getProperty(labels, "font").items = bold11;
            // údaj o celkovém počtu dokladů
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            // Totals of counted values are rounded half up with +0.5. Points and prices are shown
            // unrounded through decimalFormat.
            ReportDocument.getProperty(labels, "text").stringValue = AppContext.integerFormat.format((int) (totalDocuments+0.5));
            ReportDocument.setIntProperty(labels, "text align", 2);
            ReportDocument.setDoubleProperty(labels, "top", ((double) (lineIndex+1))*5.0);
            ReportDocument.setDoubleProperty(labels, "left", 60.0);
            ReportDocument.setDoubleProperty(labels, "width", 15.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            // údaj o celkovém počtu sekund
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            ReportDocument.getProperty(labels, "text").stringValue = AppContext.integerFormat.format((int) (totalSeconds+0.5));
            ReportDocument.setIntProperty(labels, "text align", 2);
            ReportDocument.setDoubleProperty(labels, "top", ((double) (lineIndex+1))*5.0);
            ReportDocument.setDoubleProperty(labels, "left", 75.0);
            ReportDocument.setDoubleProperty(labels, "width", 15.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            // údaj o celkovém počtu pacientských km
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            ReportDocument.getProperty(labels, "text").stringValue = AppContext.integerFormat.format((int) (totalKm+0.5));
            ReportDocument.setIntProperty(labels, "text align", 2);
            ReportDocument.setDoubleProperty(labels, "top", ((double) (lineIndex+1))*5.0);
            ReportDocument.setDoubleProperty(labels, "left", 90.0);
            ReportDocument.setDoubleProperty(labels, "width", 20.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            // celkový údaj ve sloupci zdravotních výkonů
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            ReportDocument.getProperty(labels, "text").stringValue = AppContext.integerFormat.format((int) (totalHealthPoints+0.5));
            ReportDocument.setIntProperty(labels, "text align", 2);
            ReportDocument.setDoubleProperty(labels, "top", ((double) (lineIndex+1))*5.0);
            ReportDocument.setDoubleProperty(labels, "left", 110.0);
            ReportDocument.setDoubleProperty(labels, "width", 20.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            // údaj o celkovém počtu bodů
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            ReportDocument.getProperty(labels, "text").stringValue = AppContext.decimalFormat.format(totalPoints);
            ReportDocument.setIntProperty(labels, "text align", 2);
            ReportDocument.setDoubleProperty(labels, "top", ((double) (lineIndex+1))*5.0);
            ReportDocument.setDoubleProperty(labels, "left", 130.0);
            ReportDocument.setDoubleProperty(labels, "width", 25.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            // údaj o celkové ceně za celý výkaz
            labels = ReportDocument.addElement(group, 0, report.createLabel());
            ReportDocument.getProperty(labels, "text").stringValue = AppContext.decimalFormat.format(totalPrices);
            ReportDocument.setIntProperty(labels, "text align", 2);
            ReportDocument.setDoubleProperty(labels, "top", ((double) (lineIndex+1))*5.0);
            ReportDocument.setDoubleProperty(labels, "left", 155.0);
            ReportDocument.setDoubleProperty(labels, "width", 24.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            // spodní čára tabulky
            line = ReportDocument.addElement(group, 0, report.createLine());
            // The bottom table line closes the totals row. With three persons it sits at (3+2)*5 =
            // 25.
            ReportDocument.setDoubleProperty(line, "top", ((double) (lineIndex+2))*5.0);
            ReportDocument.setDoubleProperty(line, "height", 0.0);
            ReportDocument.getProperty(line, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1.0;
            ReportDocument.setIntProperty(line, "background color", 0xffffff);
            ReportDocument.setIntProperty(line, "border color", 0x000000);
            // čáry tabulky
            line = ReportDocument.addElement(group, 0, report.createLine());
            // Each vertical line starts at top 0 and is (lineIndex+2)*5 high, reaching the bottom
            // line: 25 in the three-person example. Their x positions match the column borders
            // used by the cells.
            ReportDocument.setDoubleProperty(line, "left", 0.0);
            ReportDocument.setDoubleProperty(line, "width", 0.0);
            ReportDocument.setDoubleProperty(line, "height", ((double) (lineIndex+2))*5.0);
            ReportDocument.setIntProperty(line, "background color", 0xffffff);
            ReportDocument.setIntProperty(line, "border color", 0x000000);
            line = ReportDocument.addElement(group, 0, report.createLine());
            ReportDocument.setDoubleProperty(line, "left", 60.0);
            ReportDocument.setDoubleProperty(line, "width", 0.0);
            ReportDocument.setDoubleProperty(line, "height", ((double) (lineIndex+2))*5.0);
            ReportDocument.setIntProperty(line, "background color", 0xffffff);
            ReportDocument.setIntProperty(line, "border color", 0x000000);
            line = ReportDocument.addElement(group, 0, report.createLine());
            ReportDocument.setDoubleProperty(line, "left", 75.0);
            ReportDocument.setDoubleProperty(line, "width", 0.0);
            ReportDocument.setDoubleProperty(line, "height", ((double) (lineIndex+2))*5.0);
            ReportDocument.setIntProperty(line, "background color", 0xffffff);
            ReportDocument.setIntProperty(line, "border color", 0x000000);
            line = ReportDocument.addElement(group, 0, report.createLine());
            ReportDocument.setDoubleProperty(line, "left", 90.0);
            ReportDocument.setDoubleProperty(line, "width", 0.0);
            ReportDocument.setDoubleProperty(line, "height", ((double) (lineIndex+2))*5.0);
            ReportDocument.setIntProperty(line, "background color", 0xffffff);
            ReportDocument.setIntProperty(line, "border color", 0x000000);
            line = ReportDocument.addElement(group, 0, report.createLine());
            ReportDocument.setDoubleProperty(line, "left", 110.0);
            ReportDocument.setDoubleProperty(line, "width", 0.0);
            ReportDocument.setDoubleProperty(line, "height", ((double) (lineIndex+2))*5.0);
            ReportDocument.setIntProperty(line, "background color", 0xffffff);
            ReportDocument.setIntProperty(line, "border color", 0x000000);
            line = ReportDocument.addElement(group, 0, report.createLine());
            ReportDocument.setDoubleProperty(line, "left", 130.0);
            ReportDocument.setDoubleProperty(line, "width", 0.0);
            ReportDocument.setDoubleProperty(line, "height", ((double) (lineIndex+2))*5.0);
            ReportDocument.setIntProperty(line, "background color", 0xffffff);
            ReportDocument.setIntProperty(line, "border color", 0x000000);
            line = ReportDocument.addElement(group, 0, report.createLine());
            ReportDocument.setDoubleProperty(line, "left", 155.0);
            ReportDocument.setDoubleProperty(line, "width", 0.0);
            ReportDocument.setDoubleProperty(line, "height", ((double) (lineIndex+2))*5.0);
            ReportDocument.setIntProperty(line, "background color", 0xffffff);
            ReportDocument.setIntProperty(line, "border color", 0x000000);
            // pravá čára tabulky
            line = ReportDocument.addElement(group, 0, report.createLine());
            // The right edge line is at 180.1 - 1.0 = 179.1, the same right edge as the horizontal
            // lines and the header bar.
            ReportDocument.getProperty(line, "left").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1.0;
            ReportDocument.setDoubleProperty(line, "width", 0.0);
            ReportDocument.setDoubleProperty(line, "height", ((double) (lineIndex+2))*5.0);
            ReportDocument.setIntProperty(line, "background color", 0xffffff);
            ReportDocument.setIntProperty(line, "border color", 0x000000);
            // zápatí stránky
            group = report.createSheet(report.getElementCount());
            ReportDocument.getProperty(group, "shrink").intValue = 1;
            ReportDocument.getProperty(group, "type").intValue = 2;
            labels = ReportDocument.addElement(group, 0, report.createLabel()); // Vytvořeno v programu
            // Built from the application name and version reported by AppInfo at the time of the
            // run.
            ReportDocument.getProperty(labels, "text").stringValue = "Vytvořeno v programu "+AppInfo.getAppName()+" "+AppInfo.getVersion();
            ReportDocument.setDoubleProperty(labels, "top", 10.0);
            ReportDocument.getProperty(labels, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1.0;
            ReportDocument.setIntProperty(labels, "text align", 1);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            ReportDocument.getProperty(labels, "font").items = italic9;
            ReportDocument.setIntProperty(labels, "text color", textColor);
            labels = ReportDocument.addElement(group, 0, report.createLabel()); // datum a čas
            // Day and month without leading zeros, a four-digit year and 24-hour time, taken when
            // the report is built.
            SimpleDateFormat format = new SimpleDateFormat("d.M.yyyy HH:mm");
            ReportDocument.getProperty(labels, "text").stringValue = format.format(new Date());
            ReportDocument.setDoubleProperty(labels, "top", 6.0);
            ReportDocument.setDoubleProperty(labels, "width", 50.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            ReportDocument.getProperty(labels, "font").items = normal9;
            ReportDocument.getProperty(labels, "indentation").doubleValue = 0.0;
            labels = ReportDocument.addElement(group, 0, report.createTextField()); // Stranka_PAGE/PAGES()
            ReportDocument.getProperty(labels, "data source").stringValue = pageText;
            ReportDocument.setDoubleProperty(labels, "top", 6.0);
            // left = 180.1 - 51.0 = 129.1 and width = 50, so the field ends at 179.1, aligned with
            // the table's right edge.
            ReportDocument.setDoubleProperty(labels, "left", ReportDocument.getProperty(report.root, "width").doubleValue - 51.0);
            ReportDocument.setDoubleProperty(labels, "width", 50.0);
            ReportDocument.getProperty(labels, "shrink").intValue = 1;
            ReportDocument.setIntProperty(labels, "text align", 2);
            ReportDocument.getProperty(labels, "font").items = normal9;
            ReportDocument.getProperty(labels, "indentation").doubleValue = 0.0;
            
            // na konec vyčistit změny v dokumentu
            root.setModified(false, true);
        }
        finally
        {
            // na konec zrušit blokování
            AppSupport.disableShading();
        }
    }
    
    /**
     * Fills persons, builds the report and opens the preview. Any exception from the person query
     * is swallowed, which leaves persons empty and yields a table with only headers and a zero
     * totals row. Any exception from the build or the preview is shown in an error dialog. If its
     * message contains the given protocol text, the builder's dialog is also opened; a null
     * message or a null builder is caught silently. The return value is 1 on every path.
     */
    public final int generate()
    {
        // zjistit osoby z transportů typu 3 v daném období
        try
        {
            Statement statement = AppContext.connection.createStatement();
            // DISTINCT over the LIDE columns returns one row per person. If the same ID still
            // appears twice, put() keeps the last name read.
            String query = "SELECT DISTINCT LIDE.* FROM TRANSPORT, LIDE WHERE "+
                "(TRANSPORT.TYP = 3) AND (TRANSPORT.RC7 = LIDE.ID) AND "+
                "(TRANSPORT.OBDOBI_ROK="+year+") AND (TRANSPORT.OBDOBI_MESIC="+
                month+");";
            ResultSet result = statement.executeQuery(query);
            while (result.next())
            {
                // The name is "PRIJMENI JMENO" trimmed, so a blank first name leaves no trailing
                // space.
                persons.put(result.getString("ID"), (result.getString("PRIJMENI")+
                    " "+result.getString("JMENO")).trim());
            }
            result.close();
            statement.close();
        }
        catch (Exception e) { }
        // vlastní sestavení výkazu
        try
        {
            buildReport();
            // The preview gets the document built above; it prompts for orientation and prints
            // only the selection.
            PrintPreview dialog = new PrintPreview(report);
            dialog.promptOrientation = true;
            dialog.printSelectionOnly = true;
            dialog.open();
        }
        catch (Exception e)
        {
            AppContext.showError(e, shell,
                "Výkaz lékařů a zdravotních pracovníků ZS");
            // další informace o problému
            try
            {
                // The builder dialog is offered only for this specific message text; other errors
                // show just the error dialog above.
                if (e.getMessage().contains("Opravte všechny chyby v protokolu"))
                {
                    builder.runDialogWithTitle();
                }
            }
            catch (Exception ee) { }
        }
        return 1;
    }
    
}
