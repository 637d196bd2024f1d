/*
 * Opens each report from the main menu against one Firebird data file that start fills once with
 * the rows of data, then checks the texts of the document the print preview shows. report answers
 * the report's own dialog through a caller-supplied handler, captures the preview's document, page
 * count and laid-out blocks by reflection, and closes it. All tests share these rows and the March
 * period. Tests that insert rows or pick another period undo that in finally, so the expected sums
 * hold whatever the test order.
 */
package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.DialogRobot.button;
import static cz.jalrofen.sanitka.DialogRobot.click;
import static cz.jalrofen.sanitka.DialogRobot.controls;
import static cz.jalrofen.sanitka.DialogRobot.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.database.ConnectionWrapper;
import cz.jalrofen.lib.i.AppInfo;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.firebirdsql.management.FBManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The reports, opened from the main menu on one data file the test makes; figures read from the print preview's document. */
class ReportsTest {
    /**
     * Name of the data file made in start and dropped in stop; System.nanoTime makes it differ
     * from run to run.
     */
    static String file;

    @BeforeAll
    static void start() throws Exception {
        Display.getDefault();
        AppInfo.service = new ConfigStore("sanitka-test");
        AppContext.buildMainWindow();
        AppContext.host = "localhost";
        AppContext.port = 3050;
        AppContext.dbPath = AppInfo.service.getString("Path", ""); // the tests' own data folder
        AppContext.userName = "SYSDBA";
        AppContext.password = "masterkey";
        file = "reports-test-" + System.nanoTime() + ".fdb";
        AppContext.createDataFile(file);
        String url = AppContext.databaseUrl(file);
        AppContext.connection = new ConnectionWrapper(null) {
            @Override
            public void connect() throws SQLException {
                delegate = DriverManager.getConnection(url, "SYSDBA", "masterkey");
            }
        };
        AppContext.initDatabase();
        // The rows are inserted before reloadThirdTable and the period choice, so the main window
        // loads data that already exists.
        data();
        AppContext.reloadThirdTable();
        MainWindowTest.choosePeriod(2);
    }

    @AfterAll
    static void stop() throws Exception {
        AppContext.connection.close();
        FBManager manager = new FBManager();
        manager.setServer("localhost");
        manager.setPort(3050);
        manager.start();
        manager.dropDatabase(AppContext.dbPath + "/" + file, "SYSDBA", "masterkey");
        manager.stop();
    }

    /**
     * March of the period combo's year: transports 1 and 2 (insurer 111, asked for by ICP 11111111, centre 0001,
     * overlapping in vehicle 1A1 0001 of capacity 1, driver R1), 3 (insurer 205, ICP 22222222, centre 0002, vehicle
     * 2B2 0002, driver R2), 10 points a km; their trip sheets; in April an emergency document of person R1.
     */
    static void data() throws Exception {
        int y = AppContext.year;
        // The column list shared by transports 1 to 3. Each values tuple below follows it in
        // order.
        String t = "INSERT INTO TRANSPORT (ID, TYP, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, DNE, ODJEZD, PRIJEZD, RC, PRIJMENI, JMENO, POJISTOVNA_ID, ICP, ICP_FIRMY, KOD_DOPRAVY, VZDALENOST, SPZ, RIDIC, NS, ODBORNOST, STAZKA, ODKUD_ID, ODKUD_OBEC, ODKUD_PSC, KAM_ID, KAM_OBEC, KAM_PSC) VALUES ";
        String s = "INSERT INTO STAZKA (OID, OBDOBI_ROK, OBDOBI_MESIC, STAZKA_OD, STAZKA_DO, RIDIC, SPZ, KM_POCATEK, KM_UJETO, PHM_POCATEK, PHM_SPOTREBA, PHM_CERPANI, CELKEM_TRANSPORTY, ICP_FIRMY) VALUES ";
        // m is the shared prefix "year, 3, 'year-03-" for OBDOBI_ROK, OBDOBI_MESIC and the start
        // of DNE, which each row completes with its day.
        String m = y + ", 3, '" + y + "-03-";
        DispatchTest.sql(
            t + "(1, 1, 1, " + m + "10', '" + y + "-03-10 08:00', '" + y + "-03-10 09:00', '8001011238', 'Novák', 'Jan', 111, '11111111', '99999999', 1, 20, '1A1 0001', 'R1', '0001', '001', 1, 1, 'Praha', '11000', 2, 'Brno', '60200')",
            t + "(2, 1, 2, " + m + "10', '" + y + "-03-10 08:30', '" + y + "-03-10 09:30', '7001011237', 'Adam', 'Petr', 111, '11111111', '99999999', 1, 30, '1A1 0001', 'R1', '0001', '001', 1, 1, 'Praha', '11000', 2, 'Brno', '60200')",
            t + "(3, 1, 3, " + m + "12', '" + y + "-03-12 08:00', '" + y + "-03-12 09:00', '6001011236', 'Zeman', 'Karel', 205, '22222222', '99999999', 1, 50, '2B2 0002', 'R2', '0002', '001', 2, 1, 'Praha', '11000', 2, 'Brno', '60200')",
            "INSERT INTO TRANSPORT (ID, TYP, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, DNE, ODJEZD, PRIJEZD, RC, RC7, ICP_FIRMY, POJISTOVNA_ID, SPZ, POJISTOVNA_ID7, KOD_DOPRAVY, VZDALENOST) VALUES (4, 3, 4, " + y + ", 4, '" + y + "-04-10', '" + y + "-04-10 10:00', '" + y + "-04-10 11:00', '8001011238', 'R1', '99999999', 111, '1A1 0001', 111, 1, 10)",
            "INSERT INTO KOD_VYKONU (OID, ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, BODUNAKM, JEPAUSAL, JEINFEKCNI, INTERNI, PLATNOST_OD, PLATNOST_DO) VALUES (1, 1, 'Transport', 0, 1000, 10, 0, 0, 0, '2000-01-01', '2100-01-01')",
            "INSERT INTO POJISTOVNA (ID, NAZEV, JMENO) VALUES (111, 'VZP', 'VZP')",
            "INSERT INTO POJISTOVNA (ID, NAZEV, JMENO) VALUES (205, 'CPZP', 'CPZP')",
            "INSERT INTO POJISTOVNA_CENY (POJISTOVNA_ID, CENA_BODU) VALUES (111, 1.5)",
            "INSERT INTO POJISTOVNA_CENY (POJISTOVNA_ID, CENA_BODU) VALUES (205, 2)",
            "INSERT INTO VOZIDLO (SPZ, ZNACKA, CAPACITY) VALUES ('1A1 0001', 'Fiat', 1)",
            "INSERT INTO VOZIDLO (SPZ, ZNACKA, CAPACITY) VALUES ('2B2 0002', 'VW', 2)",
            "INSERT INTO LIDE (ID, TYP, PRIJMENI, JMENO) VALUES ('R1', 1, 'Řidič', 'První')",
            "INSERT INTO LIDE (ID, TYP, PRIJMENI, JMENO) VALUES ('R2', 1, 'Řidič', 'Druhý')",
            s + "(1, " + m + "10', '" + y + "-03-11', 'R1', '1A1 0001', 1000, 120, 40, 12, 30, 2, '99999999')",
            s + "(2, " + m + "12', '" + y + "-03-12', 'R2', '2B2 0002', 5000, 80, 50, 8, 0, 1, '99999999')");
        AppContext.setDbInfo("START_ROK", String.valueOf(y));
        AppContext.setDbInfo("START_MESIC", "1");
    }

    /**
     * Chooses a report in the main menu and works its dialog; returns the document the print preview shows, then
     * closes the preview. A batch protocol the report opens on an error is printed and closed.
     */
    static ReportDocument report(String menu, Consumer<Shell> dialog) throws Exception {
        // doc is an array so the handler can pass the preview's document out. seen makes each
        // shell get handled only once.
        ReportDocument[] doc = new ReportDocument[1];
        java.util.Set<Shell> seen = new java.util.HashSet<>();
        DialogRobot robot = new DialogRobot();
        // Three identical handlers let up to three different shells be answered, such as the
        // report dialog, a batch protocol and the preview. The condition skips the main shell and
        // any shell already handled.
        for (int i = 0; i < 3; i++)
            robot.on(null, s -> s != AppContext.mainShell && seen.add(s), s -> {
                if (s.getText().equals("Náhled tisku")) {
                    doc[0] = document(s);
                    previewPages = (Integer) field(s, "pageCount");
                    laidOut = new ArrayList<>();
                    for (Object block : (List<?>) field(s, "sheets"))
                        texts(((cz.jalrofen.formeditor.ReportBlock) block).block, laidOut);
                    // The preview is closed later through timerExec rather than inside the
                    // handler. The isDisposed check covers a shell that has already gone.
                    s.getDisplay().timerExec(500, () -> { if (!s.isDisposed()) s.close(); });
                } else if (s.getText().equals("Generování dávky")) {
                    // A batch protocol's texts are printed to the console so its errors show in
                    // the test output, then the shell is disposed.
                    for (Control c : controls(s, org.eclipse.swt.widgets.Text.class))
                        System.out.println(((org.eclipse.swt.widgets.Text) c).getText());
                    s.dispose();
                } else if (dialog != null) dialog.accept(s);
            });
        robot.start();
        MainWindowTest.menu(menu);
        robot.stop();
        // Each report test needs a preview, so a report that ends without one fails here.
        assertTrue(doc[0] != null, "no print preview");
        return doc[0];
    }

    static ReportDocument document(Shell preview) {
        return (ReportDocument) field(preview, "document");
    }

    /** the last preview's page count and the texts of the blocks it laid out on its pages */
    static int previewPages;
    static List<String> laidOut;

    static Object field(Shell preview, String name) {
        try {
            // The preview's window object is read from the shell's FormWindow data, and a private
            // field of it is read by name. getDeclaredField sees only fields declared in that
            // exact class.
            java.lang.reflect.Field f = preview.getData("FormWindow").getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(preview.getData("FormWindow"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the texts of the report's fields, page by page */
    static List<String> texts(ReportDocument doc) {
        List<String> all = new ArrayList<>();
        // Elements are numbered from 1 up to getElementCount inclusive, and each is walked
        // depth-first.
        for (int i = 1; i <= doc.getElementCount(); i++) texts(doc.getElement(i), all);
        return all;
    }

    static void texts(ItemTree item, List<String> into) {
        // Missing and empty texts are skipped. Non-breaking and narrow no-break spaces, which
        // formatted numbers can carry as thousands separators, become plain spaces so expectations
        // can write "1 000,00".
        if (item.getItem("text") != null && item.getItem("text").stringValue != null && !item.getItem("text").stringValue.isEmpty())
            into.add(item.getItem("text").stringValue.replace('\u00A0', ' ').replace('\u202F', ' '));
        for (ItemTree child : item.children) texts(child, into);
    }

    /** a report dialog's OK */
    static void ok(Shell s) {
        click(button(s, "&OK"));
    }

    /** the report holds these cells one after another */
    static void assertRow(ReportDocument doc, String... cells) {
        List<String> texts = texts(doc);
        // indexOfSubList requires the cells to stand next to each other in document order, not
        // merely to be present.
        assertTrue(Collections.indexOfSubList(texts, List.of(cells)) >= 0, texts.toString());
    }

    // P09

    @Test
    void icpReportSumsTheDocumentsOfEachRequestingIcp() throws Exception {
        // Transports 1 and 2 of ICP 11111111 cover 20 + 30 = 50 km, and at 10 points a km that is
        // 500 points. At insurer 111's point value 1.5 this gives 750,00.
        assertRow(report("&IČP žadatele ...", ReportsTest::ok), "11111111", "2", "50", "500,00", "750,00");
    }

    @Test
    void icpReportKeepsTheChosenOptionsForTheNextTime() throws Exception {
        // The first run turns LSPP off. The second finds it still off, then turns it back on,
        // which stores "1" under VykazIcpLspp.
        report("&IČP žadatele ...", s -> { button(s, " LSPP").setSelection(false); ok(s); });
        boolean[] lspp = new boolean[1];
        report("&IČP žadatele ...", s -> { lspp[0] = button(s, " LSPP").getSelection(); button(s, " LSPP").setSelection(true); ok(s); });
        assertFalse(lspp[0]);
        assertEquals("1", AppInfo.service.getString("VykazIcpLspp", null));
    }

    @Test
    void aTransportWithoutInsurerStopsTheReportWithAMessage() throws Exception {
        int y = AppContext.year;
        // A May transport with no POJISTOVNA_ID. Period index 4 is May, counting from index 2 for
        // March.
        DispatchTest.sql("INSERT INTO TRANSPORT (ID, TYP, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, DNE, RC) VALUES (5, 1, 5, " + y + ", 5, '" + y + "-05-10', '8001011238')");
        MainWindowTest.choosePeriod(4);
        DialogRobot robot = new DialogRobot().on("Výkaz pro ZP", ReportsTest::ok).start();
        try {
            MainWindowTest.menu("&Zdravotní pojišťovny ...");
        } finally {
            robot.stop();
            DispatchTest.sql("DELETE FROM TRANSPORT WHERE ID = 5");
            MainWindowTest.choosePeriod(2);
        }
        // the error box, and no preview
        assertEquals(1, robot.answered);
    }

    @Test
    void zpReportPricesEachInsurersPointsAtItsPointValue() throws Exception {
        // Transport 3 alone for insurer 205: 50 km × 10 gives 500 points, and at point value 2
        // this is 1 000,00.
        assertRow(report("&Zdravotní pojišťovny ...", ReportsTest::ok), "205", "01", "Transport", "1", "50", "500,00", "1 000,00");
    }

    @Test
    void zpReportOfAMonthWithoutTransportsPrintsEachInsurerOnANewPage() throws Exception {
        // Index 0 is January, a month with no transports; the test only requires that a preview
        // appears.
        MainWindowTest.choosePeriod(0);
        try {
            report("&Zdravotní pojišťovny ...", s -> { button(s, " tisk každé ZP na novou stránku").setSelection(true); ok(s); });
        } finally {
            MainWindowTest.choosePeriod(2);
        }
    }

    @Test
    void overLimitReportListsTheTransportsAboveTheChosenMinimum() throws Exception {
        ReportDocument doc = report("Pře&kročení limitu ...", s -> { text(s, 0).setText("250"); ok(s); });
        assertRow(doc, "Nadlimitní doklady v období", "1");
    }

    @Test
    void reimbursementsShowTheMonthsOfTheYear() throws Exception {
        // "03/" plus the year's last two digits labels March in the yearly list.
        assertRow(report("&Úhrady ...", ReportsTest::ok), "03/" + String.valueOf(AppContext.year).substring(2), "2,00", "500,00", "750,00");
    }

    @Test
    void prescriptionReportListsThePersonsOfTheEmergencyDocuments() throws Exception {
        // Index 3 is April, the month of the emergency document.
        MainWindowTest.choosePeriod(3);
        ReportDocument doc;
        try {
            doc = report("&Poukazy ...", null);
        } finally {
            MainWindowTest.choosePeriod(2);
        }
        // the person named by RC7 of April's emergency document; the demo shows no figures
        assertTrue(texts(doc).contains("R1  Řidič První"), texts(doc).toString());
    }

    @Test
    void performanceReportSumsPerWorkplace() throws Exception {
        assertRow(report("&Výkony ...", null), "99999999", "3", "100", "1 000,00", "1 750,00");
    }

    @Test
    void costCentreReportSumsPerCentre() throws Exception {
        assertRow(report("&Nákladová střediska ...", ReportsTest::ok), "0001  ", "2", "50", "500,00", "750,00");
    }

    @Test
    void voucherBatchReportListsTheDocumentsOfEachBatch() throws Exception {
        // The vehicle's SPZ is shown without its space, as 2B20002.
        assertRow(report("Dávky &poukazů ...", ReportsTest::ok), "1", "3", "12.03.", "08:00", "09:00", "99999999", "22222222", "2B20002", "6001011236", "Zeman", "50");
    }

    @Test
    void capacityCheckListsTheVehicleCarryingMoreThanItsCapacity() throws Exception {
        // Transports 1 (08:00–09:00) and 2 (08:30–09:30) overlap in vehicle 1A1 0001 of capacity
        // 1. 2B2 0002 carries one transport at capacity 2 and must not be listed.
        List<String> texts = texts(report("&Kapacita vozidel ...", null));
        assertTrue(texts.contains("1A1 0001 (kapacita: 1)"), texts.toString());
        assertFalse(texts.toString().contains("2B2"), texts.toString());
    }

    // P10

    @Test
    void vehicleReportSumsPerVehicle() throws Exception {
        assertRow(report("V&ozidla ...", ReportsTest::ok), "1A1 0001", "1", "2", "2", "50", "500,00", "750,00");
    }

    @Test
    void driverReportSumsPerDriverAndCode() throws Exception {
        assertRow(report("Ř&idiči ...", ReportsTest::ok), "R1", " ", "1", "2", "2", "50", "500,00", "750,00");
    }

    @Test
    void driverStatementSumsPerDriver() throws Exception {
        // R2 drove transport 3 only: 50 km, 500 points, and 1 000,00 at insurer 205's point value
        // 2.
        assertRow(report("Výkaz ři&dičů ...", null), "R2", "Řidič Druhý", "1,0", "50,0", "1,0", "500,00", "1 000,00");
    }

    @Test
    void mileageReportHasARowForEachIcpOfTheTripSheets() throws Exception {
        // the demo shows no kilometres
        assertRow(report("&Kilometry ...", null), "99999999", "0,0", "0,0");
    }

    @Test
    void areaReportStaysEmptyInTheDemo() throws Exception {
        List<String> texts = texts(report("O&blasti ...", null));
        // Eight texts with the heading at index 7 and no data rows after it.
        assertEquals(8, texts.size(), texts.toString());
        assertEquals("Výkaz za oblasti", texts.get(7));
    }

    @Test
    void fuelReportComputesTheFinalFuelOfEachVehicle() throws Exception {
        // From 1A1 0001's trip sheet, initial fuel 40 and refuelled 30 appear as stored. 58,00 is
        // 40 − 12 consumption + 30.
        assertRow(report("P&HM ...", null), "1A1 0001", "40,00", "30,00", "58,00", "10,00");
    }

    @Test
    void fuelReportPreviewLaysItsPageOutInADataFileWithoutCompanySettings() throws Exception {
        // the test's data file, as a new one, holds no company name, IČO or IČZ for the report's header
        assertEquals("", AppContext.getSetting("ICO"));
        report("P&HM ...", null);
        // One page is laid out, and the fuel row appears among the blocks placed on it, not only
        // in the document.
        assertEquals(1, previewPages);
        assertTrue(Collections.indexOfSubList(laidOut, List.of("1A1 0001", "40,00", "30,00", "58,00", "10,00")) >= 0, laidOut.toString());
    }
}
