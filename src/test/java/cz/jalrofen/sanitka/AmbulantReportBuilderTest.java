package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.DialogRobot.button;
import static cz.jalrofen.sanitka.DialogRobot.click;
import static cz.jalrofen.sanitka.DialogRobot.controls;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.jalrofen.sanitka.report.TransportCodeSeeder;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The insurer billing batches (J44–J49), from the main menu, on a data file the test makes. */
class AmbulantReportBuilderTest {
    static File folder;

    @BeforeAll
    static void start() throws Exception {
        MainWindowTest.start();
        folder = Files.createTempDirectory("davky").toFile();
        // the company's codes (file properties), the insurer with its point price, the year's transport codes
        AppContext.setDbInfo("VZP", "1234");
        AppContext.setDbInfo("ICZ", "12345678");
        DispatchTest.sql("INSERT INTO POJISTOVNA (ID, NAZEV) VALUES (111, 'VZP')",
            "INSERT INTO POJISTOVNA_CENY (POJISTOVNA_ID, CENA_BODU) VALUES (111, 1.5)");
        TransportCodeSeeder.seedTransportCodes();
        DispatchTest.sql("INSERT INTO DIAGNOZA (OID, ID, POPIS, PLATNOST_OD, PLATNOST_DO) VALUES (1, 'J189', 'Pneumonie', '2000-01-01', '2100-01-01')",
            "INSERT INTO ODBORNOST (OID, ID, POPIS, PLATNOST_OD, PLATNOST_DO) VALUES (1, '001', 'praktický lékař', '2000-01-01', '2100-01-01')");
        AppContext.loadDiagnoses();
        // the settings table of config.fdb, here in the data file
        AppContext.dbConnection = AppContext.connection;
        DispatchTest.sql("CREATE TABLE CFGINFO (ID VARCHAR(30) NOT NULL PRIMARY KEY, VAL VARCHAR(30) NOT NULL)");
    }

    @AfterAll
    static void stop() throws Exception {
        MainWindowTest.stop();
        Files.walk(folder.toPath()).sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
    }

    /** one patient transport of the period, 5 km for insurer 111 */
    @BeforeEach
    void data() throws Exception {
        String day = "'" + AppContext.periodYear + "-" + AppContext.periodMonth + "-10";
        DispatchTest.sql("DELETE FROM TRANSPORT", "DELETE FROM DAVKA",
            "INSERT INTO TRANSPORT (ID, TYP, FORM_TYPE, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, DNE, DATUM_VYSTAVENI, ODJEZD, PRIJEZD, RC, PRIJMENI, JMENO, "
                + "POJISTOVNA_ID, KOD_DOPRAVY, VZDALENOST, DIAGNOZA, ICP, ICP_FIRMY, ODBORNOST, ODKUD_ID, ODKUD_OBEC, ODKUD_PSC, ODKUD_HRADIZP, "
                + "KAM_ID, KAM_OBEC, KAM_PSC, KAM_HRADIZP, SPZ, RIDIC) VALUES (1, 1, 0, 1, " + AppContext.periodYear + ", "
                + AppContext.periodMonth + ", " + day + "', " + day + "', " + day + " 08:00', " + day + " 08:30', '8001010006', 'Novák', 'Jan', "
                + "111, 40, 5, 'J189', '12345678', '87654321', '001', 1, 'Brno', '60200', 1, 2, 'Brno', '60300', 1, '1AB2345', '1')");
    }

    /** Answers the next native folder dialog with the test's folder (as CodeListsTest answers a file dialog). */
    static void chooseFolder() {
        CodeListsTest.chooseFile(folder.getPath());
    }

    static boolean finished(Shell shell) {
        return ((Text) controls(shell, Text.class).get(0)).getText().contains("Počet varování");
    }

    /** generates the period's batch into the folder from the menu; done runs on the finished batch window */
    static DialogRobot generate(java.util.function.Consumer<Shell> done) {
        DialogRobot robot = new DialogRobot().on("Generování původní dávky", AmbulantReportBuilderTest::finished, done).start();
        chooseFolder();
        MainWindowTest.menu("&Vytvořit dávku ...");
        return robot;
    }

    @Test
    void batchOfThePeriodIsStoredAndWrittenToTheFolder() throws Exception {
        // a user without the dispatcher role: the period is not closed
        AppContext.isDispatcher = false;
        String[] stored = new String[1];
        DialogRobot robot = generate(s -> {
            try {
                stored[0] = DispatchTest.value("SELECT LIST(ID || ':' || TYP || ':' || POJISTOVNA_ID || ':' || POCET || ':' || CAST(BODU AS INTEGER) || ':' || CISLO) FROM DAVKA WHERE ID > 0")
                    + " " + DispatchTest.value("SELECT DAVKA FROM TRANSPORT");
            } catch (Exception e) {
                stored[0] = e.toString();
            }
            click(button(s, "&Zavřít"));
        });
        assertTrue(robot.stop());
        // batch 1 of type 34 for insurer 111: one document, 5 km of code 40 at 32.40 points, 1.50 Kč a point
        assertEquals("1:34:111:1:162:1 1", stored[0]);
        String[] lines = new String(Files.readAllBytes(new File(folder, "KDAVKA.111").toPath()), "CP852").split("\r\n");
        assertEquals("DP3412345678123420" + (AppContext.periodYear % 100) + String.format("%02d", AppContext.periodMonth)
            + "     1  1        162            243.00134:6.2.44                  ", lines[0]);
        assertTrue(lines[1].startsWith("T      100  1111187654321      0018001010006J189  12345678"), lines[1]);
        assertEquals("V   40   5  162 ", lines[2]);
        assertTrue(new File(folder, "log.txt").exists());
        // not closed: the batch is undone
        assertEquals("0", DispatchTest.value("SELECT COUNT(*) FROM DAVKA"));
    }

    @Test
    void batchChecksTheIcpOfTheRequesterAgainstTheListOfTheHosts() throws Exception {
        // the month's list of providers as the hosts hold it (ICP<MM><YY>.zip, CP1250 lines ICP,specialty,from,to); it lacks 12345678
        File hosts = Files.createTempDirectory("hosts").toFile();
        String zip = String.format("ICP%02d%02d.zip", AppContext.periodMonth, AppContext.periodYear % 100);
        SettingsTest.zip(new File(hosts, zip), "icp.csv", "\"87654321\",\"001\",\"01012000\",\"31122099\"\r\n".getBytes("CP1250"));
        Process stub = SettingsTest.hosts(hosts);
        String[] protocol = new String[1];
        AppContext.isDispatcher = false;
        try {
            SettingsTest.proxy(SettingsTest.hostsPort);
            DialogRobot robot = generate(s -> {
                protocol[0] = ((Text) controls(s, Text.class).get(0)).getText();
                click(button(s, "&Zavřít"));
            });
            assertTrue(robot.stop());
        } finally {
            SettingsTest.proxy(0);
            stub.destroy();
            new File(System.getProperty("java.io.tmpdir"), zip).delete();
            for (File f : hosts.listFiles()) f.delete();
            hosts.delete();
        }
        assertTrue(protocol[0].contains("Seznam IČP... OK"), protocol[0]);
        assertTrue(protocol[0].contains("IČP žadatele '12345678' není v seznamu IČP"), protocol[0]);
    }

    @Test
    void closingTheBatchWindowClosesThePeriod() throws Exception {
        // only a dispatcher closes a period (applyRoles: SYSDBA, or a user on the file's dispatcher list)
        AppContext.isDispatcher = true;
        // the robot answers "close it?" with Yes, then the notice
        DialogRobot robot = generate(s -> click(button(s, "&Zavřít")));
        assertTrue(robot.stop());
        AppContext.isDispatcher = false;
        assertEquals(3, robot.answered);
        assertTrue(AppContext.connection.getAutoCommit());
        assertEquals("1", DispatchTest.value("SELECT COUNT(*) FROM DAVKA WHERE ID = 1"));
        assertEquals("1", DispatchTest.value("SELECT DAVKA FROM TRANSPORT"));
        assertEquals("1", DispatchTest.value("SELECT VAL FROM CFGINFO WHERE ID = 'CISLO_PRVNI_DAVKY'"));
    }

    @Test
    void periodIsNotClosedWhileAnEarlierOneIsOpen() throws Exception {
        DispatchTest.sql("INSERT INTO TRANSPORT (ID, TYP, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, POJISTOVNA_ID) VALUES (2, 1, 2, " + (AppContext.periodYear - 1) + ", 1, 111)");
        AppContext.isDispatcher = true;
        DialogRobot robot = generate(s -> click(button(s, "&Zavřít")));
        assertTrue(robot.stop());
        AppContext.isDispatcher = false;
        // the warning about the data, then "earlier periods are not closed"; the session ends all the same
        assertEquals(2, robot.answered);
        assertTrue(AppContext.connection.getAutoCommit());
        assertEquals("0", DispatchTest.value("SELECT COUNT(*) FROM DAVKA"));
        assertEquals("0", DispatchTest.value("SELECT DAVKA FROM TRANSPORT WHERE ID = 1"));
    }

    /** the period in the form the batch windows show it, MM/YY */
    static String period() {
        return String.format("%02d/%02d", AppContext.periodMonth, AppContext.periodYear % 100);
    }

    /** batch 1 of the period as generation leaves it: insurer 111's records and the protocol */
    static void storedBatch() throws Exception {
        String values = ", 1, " + AppContext.periodYear + ", " + AppContext.periodMonth + ", ";
        DispatchTest.sql("INSERT INTO DAVKA (ID, TYP, CISLO, OBDOBI_ROK, OBDOBI_MESIC, POJISTOVNA_ID, POCET, KM, BODU, CENA, KDAVKA) VALUES (1, 34" + values
                + "111, 1, 5, 162, 243, 'DP34\r\n" + String.format("%-149s", "T      100  111") + "\r\nV   40   5  162 \r\n')",
            "INSERT INTO DAVKA (ID, TYP, CISLO, OBDOBI_ROK, OBDOBI_MESIC, POJISTOVNA_ID, POCET, KM, BODU, CENA, KDAVKA) VALUES (-1, -1" + values + "-1, 0, 0, 0, 0, 'protokol')");
        // the list's Open and Export, as the start gives them to SYSDBA
        AppContext.fullAccess = true;
    }

    @Test
    void batchListExportsTheChosenBatchToAFolderOfThePeriod() throws Exception {
        storedBatch();
        // a batch of the year before, listed above the period's, which stays the one chosen
        DispatchTest.sql("INSERT INTO DAVKA (ID, TYP, CISLO, OBDOBI_ROK, OBDOBI_MESIC, POJISTOVNA_ID, POCET, KM, BODU, CENA, KDAVKA) VALUES (2, 34, 1, "
                + (AppContext.periodYear - 1) + ", " + AppContext.periodMonth + ", 111, 1, 5, 162, 243, 'DP34')");
        String[] row = new String[1];
        DialogRobot robot = new DialogRobot().on("Seznam vygenerovaných dávek", s -> {
            TableItem item = ((Table) controls(s, Table.class).get(0)).getSelection()[0];
            row[0] = item.getText(0) + " " + item.getText(1) + " " + item.getText(2);
            chooseFolder();
            click(button(s, "&Export..."));
            click(button(s, "&Zavřít"));
        }).start();
        MainWindowTest.menu("&Dávky ...");
        assertTrue(robot.stop());
        assertEquals(period() + " 1. (původní) 1", row[0]);
        File exported = new File(folder, "P" + period().substring(3) + period().substring(0, 2));
        assertTrue(new String(Files.readAllBytes(new File(exported, "KDAVKA.111").toPath())).startsWith("DP34"));
        assertEquals("protokol", new String(Files.readAllBytes(new File(exported, "log.txt").toPath())));
    }

    @Test
    void openedBatchShowsItsInsurerSheetsAndTheirRecords() throws Exception {
        storedBatch();
        String[] row = new String[2];
        DialogRobot robot = new DialogRobot().on("Seznam vygenerovaných dávek", s -> {
            click(button(s, "&Otevřít"));
            click(button(s, "&Zavřít"));
        }).on("1. dávka v období " + period() + " (původní)", s -> {
            TableItem item = ((Table) controls(s, Table.class).get(0)).getItem(0);
            row[0] = item.getText(0) + " " + item.getText(1) + " " + item.getText(2) + " " + item.getText(3);
            click(button(s, "&Otevřít"));
            click(button(s, "&Zavřít"));
        }).on("Seznam vět dávky", s -> {
            Table records = (Table) controls(s, Table.class).get(0);
            row[1] = records.getItemCount() + " " + records.getItem(1).getText(0) + " " + records.getItem(1).getText(2);
            click(button(s, "&Zavřít"));
        }).start();
        MainWindowTest.menu("&Dávky ...");
        assertTrue(robot.stop());
        assertEquals("1 34 111 1", row[0]);
        // the batch's D, T and V lines; the T line holds document 1
        assertEquals("3 2. 1", row[1]);
    }

    /** runs the menu's insurer limit check against a limit of insurer 111; the error boxes it showed */
    static int limitCheck(int limit) throws Exception {
        DispatchTest.sql("UPDATE POJISTOVNA SET TOTAL_LIMIT = " + limit + " WHERE ID = 111");
        DialogRobot robot = new DialogRobot().start();
        MainWindowTest.menu("Kontrola &limitů pojišťoven ...");
        robot.stop();
        DispatchTest.sql("UPDATE POJISTOVNA SET TOTAL_LIMIT = -1 WHERE ID = 111");
        return robot.answered;
    }

    @Test
    void limitCheckWarnsOfAnInsurerOverItsLimit() throws Exception {
        // the period's 243 Kč
        assertEquals(0, limitCheck(1000));
        assertEquals(1, limitCheck(100));
    }

    @Test
    void secondaryTransportsOfBilledRescueRidesAreWrittenToTheFile() throws Exception {
        // a secondary rescue ride, billed in batch 5 (type 37) of the period
        DispatchTest.sql("UPDATE TRANSPORT SET TYP = 3, SEKUNDARNITRANSPORT = 1, KAM_ICP = '11111111', DIAGNOZA2 = 'J189'",
            "INSERT INTO DAVKA (ID, TYP, CISLO, OBDOBI_ROK, OBDOBI_MESIC, POJISTOVNA_ID, KDAVKA) VALUES (5, 37, 1, " + AppContext.periodYear + ", "
                + AppContext.periodMonth + ", 111, 'DP37\r\n" + String.format("%-149s", "T      100  111") + "\r\n')");
        AppContext.setDbInfo("START_ROK", String.valueOf(AppContext.periodYear));
        AppContext.setDbInfo("START_MESIC", String.valueOf(AppContext.periodMonth));
        DialogRobot robot = new DialogRobot().on("Sekundární převozy", s -> {
            chooseFolder();
            click(button(s, "&OK"));
        }).on("Generování souboru sekundárních převozů", AmbulantReportBuilderTest::finished, s -> click(button(s, "&Zavřít"))).start();
        MainWindowTest.menu("&Sekundární transporty ...");
        assertTrue(robot.stop());
        // PPNP_mmyy_mmyy: requester's and target's IČP, batch, document, day, related diagnosis
        File file = new File(folder, "PPNP_" + period().replace("/", "") + "_" + period().replace("/", "") + ".txt");
        assertEquals("1234567811111111     5      110" + String.format("%02d%d", AppContext.periodMonth, AppContext.periodYear) + " J189\r\n",
            new String(Files.readAllBytes(file.toPath())));
        assertTrue(new File(folder, file.getName().replace(".txt", ".log")).exists());
    }
}
