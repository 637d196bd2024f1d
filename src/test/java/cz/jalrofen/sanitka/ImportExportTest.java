/*
 * Drives the main window's import, export and file-properties menus end to end against a Firebird
 * data file that start creates for this class and stop drops. A DialogRobot answers the dialogs
 * each menu opens, and the test then checks database rows, written files or the main window's
 * list. Before each test TRANSPORT is emptied and March is chosen, so the rows each test inserts
 * are the only transports of the period. Batch imports first need batchCodeLists, which refills
 * the code lists and points the application at a small SQLite address register. Data imports run
 * against a second server folder set up by importFromAnotherFile, which restores AppContext.dbPath
 * and drops its databases afterwards.
 */
package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.DialogRobot.button;
import static cz.jalrofen.sanitka.DialogRobot.click;
import static cz.jalrofen.sanitka.DialogRobot.controls;
import static cz.jalrofen.sanitka.DispatchTest.sql;
import static cz.jalrofen.sanitka.DispatchTest.value;
import static cz.jalrofen.sanitka.MainWindowTest.choosePeriod;
import static cz.jalrofen.sanitka.MainWindowTest.menu;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.database.ConnectionWrapper;
import cz.jalrofen.lib.i.AppInfo;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.firebirdsql.management.FBManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Import and export of data through the Documents menu, and the file's properties, on a data file the test makes. */
@SuppressWarnings("unchecked")
class ImportExportTest {
    /**
     * Name of the data file made in start and dropped in stop; System.nanoTime makes it differ
     * from run to run.
     */
    static String file;

    /**
     * JUnit's temporary folder for each test, holding export targets, batch files, their logs and
     * the SQLite register.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        // The default Display is made first so the main window built next has a display on this
        // thread.
        Display.getDefault();
        // Settings come from a config store of its own for the tests, which also supplies the Path
        // read below.
        AppInfo.service = new ConfigStore("sanitka-test");
        AppContext.buildMainWindow();
        AppContext.host = "localhost";
        AppContext.port = 3050;
        AppContext.dbPath = AppInfo.service.getString("Path", ""); // the tests' own data folder
        AppContext.userName = "SYSDBA";
        AppContext.password = "masterkey";
        file = "importexport-test-" + System.nanoTime() + ".fdb";
        AppContext.createDataFile(file);
        String url = AppContext.databaseUrl(file);
        // connect is overridden so that each connection the application opens through this wrapper
        // goes to the test file with fixed credentials via DriverManager.
        AppContext.connection = new ConnectionWrapper(null) {
            @Override
            public void connect() throws SQLException {
                delegate = DriverManager.getConnection(url, "SYSDBA", "masterkey");
            }
        };
        // Called last, once the host, path, credentials and connection fields above are all set.
        AppContext.initDatabase();
    }

    @AfterAll
    static void stop() throws Exception {
        // The application's connection is closed first so the file is no longer in use when the
        // server drops it.
        AppContext.connection.close();
        // The manager uses the same server and port as start. The file is dropped by its
        // server-side path, which is the data folder plus the name made in start.
        FBManager manager = new FBManager();
        manager.setServer("localhost");
        manager.setPort(3050);
        manager.start();
        manager.dropDatabase(AppContext.dbPath + "/" + file, "SYSDBA", "masterkey");
        manager.stop();
    }

    /** March of this year, as the user picks it in the period combo */
    @BeforeEach
    void period() throws Exception {
        // Only TRANSPORT is cleared here. The tests that depend on LIDE, ADRESA or code lists
        // clear those themselves.
        sql("DELETE FROM TRANSPORT");
        // Index 2 of the period combo is March, the month that insert writes into OBDOBI_MESIC and
        // DNE.
        choosePeriod(2);
    }

    /** chooses the export kind in the export dialog and exports into the given file (in save mode the
     *  file dialog keeps the name the program proposes, in the folder of the path) */
    static void export(String kind, String path, DialogRobot robot) {
        // Every Button in the export dialog gets setSelection, true only for the one whose text
        // equals kind, so exactly the wanted radio is left on. The path is handed to chooseFile
        // before Export is clicked, ready for the file dialog the export opens.
        robot.on("Export dat", s -> {
            for (Object radio : controls(s, Button.class))
                ((Button) radio).setSelection(((Button) radio).getText().equals(kind));
            CodeListsTest.chooseFile(path);
            click(button(s, "&Export"));
        });
    }

    /**
     * Builds a type 1 transport in March of AppContext.year with TRANSPORT_ID equal to ID, running
     * from 07:30 to 08:15. ODKUD holds a line break, so an export's handling of it can be checked.
     * For example, insert(1, 10, ...) gives DNE year-03-10 and ODJEZD year-03-10 07:30.
     */
    static String insert(int id, int day, String rc, String rc2, int insurer, int batch) {
        int year = AppContext.year;
        return "INSERT INTO TRANSPORT (ID, TYP, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, DNE, ODJEZD, PRIJEZD, RC, RC2, POJISTOVNA_ID, DAVKA, SPZ, ODKUD, KAM)"
            + " VALUES (" + id + ", 1, " + id + ", " + year + ", 3, '" + year + "-03-" + day + "', '" + year + "-03-" + day + " 07:30', '"
            + year + "-03-" + day + " 08:15', '" + rc + "', '" + rc2 + "', " + insurer + ", " + batch + ", '1A2 3456', 'Nemocnice\nHlavní 1', 'Domov')";
    }

    @Test
    void exportOfDocuments34WritesTheTransportsOfThePeriod() throws Exception {
        // Day 31 puts the second row on the period's last day, so the filter's upper bound 31.3.
        // must include it.
        sql(insert(1, 10, "8001011234", "", 111, 0), insert(2, 31, "7001011234", "", 205, 0),
            "UPDATE TRANSPORT SET ODKUD_HRADIZP = 1, KAM_HRADIZP = 1");
        String path = dir.resolve("doklady34.csv").toString();
        // An array, so the dialog handler can pass the filter's two date texts back to the test.
        String[] shown = new String[2];
        DialogRobot robot = new DialogRobot();
        export("doklady 34", path, robot);
        // the filter offers the whole period: the first and the last day of March
        robot.on("Filtr dokladů", s -> {
            shown[0] = DialogRobot.text(s, 0).getText();
            shown[1] = DialogRobot.text(s, 1).getText();
            click(button(s, "&OK"));
        });
        // The robot is started before the menu item is chosen, so its handlers are in place when
        // the dialogs open.
        robot.start();
        menu("&Export dat ...");
        assertTrue(robot.stop());
        assertEquals(List.of("1.3.", "31.3."), List.of(shown));
        assertEquals(1, robot.answered);
        int year = AppContext.year;
        // The file is read as CP1250. Dates are written as dd.MM.yyyy, times as HH:mm, and ODKUD's
        // line break becomes a comma, so each transport stays on one CSV line.
        assertEquals(List.of("ID;Datum;Odjezd;Prijezd;Odkud;Kam;SPZ",
            "1;10.03." + year + ";07:30;08:15;Nemocnice,Hlavní 1;Domov;1A2 3456",
            "2;31.03." + year + ";07:30;08:15;Nemocnice,Hlavní 1;Domov;1A2 3456"),
            Files.readAllLines(Path.of(path), Charset.forName("CP1250")));
    }

    /** a fixed-width batch line of the given length: texts at their 0-based offsets, spaces elsewhere */
    static String line(int length, Object... at) {
        // Starts from length spaces and overwrites each text over exactly its own length, so the
        // line keeps its length. Arguments are (Integer offset, String text) pairs in any order.
        // For example, line(6, 1, "ab") gives " ab   ".
        StringBuilder line = new StringBuilder(" ".repeat(length));
        for (int i = 0; i < at.length; i += 2)
            line.replace((Integer) at[i], (Integer) at[i] + ((String) at[i + 1]).length(), (String) at[i + 1]);
        return line.toString();
    }

    /** a batch of March with one document: header D (interface 11), document T, its performance P with the dispatch number */
    static String batch(String insurer) {
        // The header, T and P lines are 88, 309 and 119 characters long, each ended by CRLF. The
        // short-line test relies on these lengths to cut T from 309 to 300.
        String year = String.valueOf(AppContext.year);
        return line(88, 0, "DP34", 4, "12345678", 16, year + "03000001001", 60, "111.01") + "\r\n"
            // from: address point 1001 of the register; to: by its postal code
            + line(309, 0, "T001" + insurer + " 001", 11, "8001010006J180", 27, "876543210000001", 42, "0103" + year + "X000010011",
                201, "X00000000" + "0", 271, "60200", 278, "1003" + year + "0930") + "\r\n"
            + line(119, 112, "0000042", 0, "P", 9, "1003" + year + "093010151A23456R1", 37, "Novak Jan", 67, "Dvorak", 97, "Petr") + "\r\n";
    }

    /** imports the batch through the menu and saves its protocol beside it (as proposed: the batch's name + .log); the protocol */
    static String importBatch(Path path) throws Exception {
        // The handler waits until the dialog's Save log button is enabled. It then saves the
        // protocol to the batch path plus .log and closes the dialog.
        DialogRobot robot = new DialogRobot()
            .on("Import dávky", s -> button(s, "&Uložit log").isEnabled(), s -> {
                CodeListsTest.chooseFile(path + ".log");
                click(button(s, "&Uložit log"));
                click(button(s, "&Zavřít"));
            }).start();
        // The batch path is given to chooseFile before the menu is used, while the log path is
        // given only inside the handler, just before Save log is clicked.
        CodeListsTest.chooseFile(path.toString());
        menu("Import &dávky ...");
        assertTrue(robot.stop());
        return Files.readString(Path.of(path + ".log"));
    }

    /** the code lists a batch is checked against, the forms and the address register, as the start has them */
    void batchCodeLists() throws Exception {
        // Each batch test starts from the same code lists: insurer 111 with point value 1,
        // specialty 001 and diagnosis J180. AppContext then reloads its diagnoses and persons from
        // the database. LIDE is emptied too, so the driver an import adds is the only person.
        MainWindowTest.loadForms();
        sql("DELETE FROM LIDE", "DELETE FROM POJISTOVNA", "DELETE FROM POJISTOVNA_CENY", "DELETE FROM ODBORNOST", "DELETE FROM DIAGNOZA",
            "INSERT INTO POJISTOVNA (ID, NAZEV) VALUES (111, 'VZP')",
            "INSERT INTO POJISTOVNA_CENY (POJISTOVNA_ID, CENA_BODU) VALUES (111, 1)",
            "INSERT INTO ODBORNOST (OID, ID, POPIS, PLATNOST_OD, PLATNOST_DO) VALUES (1, '001', 'praktický lékař', '2000-01-01', '2100-01-01')",
            "INSERT INTO DIAGNOZA (OID, ID, POPIS, PLATNOST_OD, PLATNOST_DO) VALUES (1, 'J180', 'pneumonie', '2000-01-01', '2100-01-01')");
        AppContext.loadDiagnoses();
        AppContext.reloadPersons();
        // the address register (RUIAN) with one address point
        String register = dir.resolve("system.db").toString();
        // The SQLite register gets only the tables and columns used here. It holds one KRAJ row,
        // town 201, town part 301, street 501 and address point 1001 with postal code 60200.
        try (java.sql.Connection db = DriverManager.getConnection("jdbc:sqlite:" + register); java.sql.Statement st = db.createStatement()) {
            for (String command : new String[] {
                    "CREATE TABLE KRAJ (ID INTEGER)", "INSERT INTO KRAJ VALUES (116)", "CREATE TABLE OBEC (ID INTEGER, NAZEV TEXT)", "CREATE TABLE COBCE (ID INTEGER, NAZEV TEXT, OBEC_ID INTEGER)",
                    "CREATE TABLE ULICEGJ (ID INTEGER, NAZEV TEXT, OBEC_ID INTEGER)",
                    "CREATE TABLE ADRESA (ID INTEGER, CPOPISNE TEXT, CORIENTACNI TEXT, ULICEGJ_ID INTEGER, COBCE_ID INTEGER, PSC INTEGER)",
                    "INSERT INTO OBEC VALUES (201, 'Brno')", "INSERT INTO COBCE VALUES (301, 'Veveří', 201)",
                    "INSERT INTO ULICEGJ VALUES (501, 'Nová', 201)", "INSERT INTO ADRESA VALUES (1001, '12', '0', 501, 301, 60200)"})
                st.executeUpdate(command);
        }
        // The register path is set in the user settings only while the system database is closed
        // and reopened. It is then cleared so later tests and runs do not pick it up.
        AppInfo.service.setUserString("SystemDb", register);
        AppContext.systemDb.close(1000);
        AppContext.initSystemDb();
        AppInfo.service.setUserString("SystemDb", null);
    }

    @Test
    void batchImportAddsTheDocumentAndItsDriver() throws Exception {
        batchCodeLists();
        Path path = dir.resolve("davka.txt");
        // Written in CP852, one CRLF-separated batch with one document.
        Files.write(path, batch("111").getBytes("CP852"));
        String protocol = importBatch(path);
        assertTrue(protocol.contains("Dávka byla úspěšně naimportována."), protocol);
        assertEquals("1", value("SELECT COUNT(*) FROM TRANSPORT"));
        // The expected row traces the batch text. RC and J180 come from the T line, and DNE with
        // 09:30 comes from T's "1003" + year + "0930". SPZ 1A23456 and driver R1 come from the P
        // line at offset 9, and 0000042 at P's offset 112 becomes the dispatch number. The time is
        // cut from ODJEZD's text "YYYY-MM-DD HH:MM..." at position 12 for 5 characters.
        assertEquals("8001010006 111 J180 Dvorak Petr 1A23456 R1 " + AppContext.year + "-03-10 09:30 0000042",
            value("SELECT RC || ' ' || POJISTOVNA_ID || ' ' || DIAGNOZA || ' ' || PRIJMENI || ' ' || JMENO || ' ' || SPZ || ' ' || RIDIC"
                + " || ' ' || DNE || ' ' || SUBSTRING(CAST(ODJEZD AS VARCHAR(30)) FROM 12 FOR 5) || ' ' || CISLO_DISPECINKU FROM TRANSPORT"));
        // The source resolves through address point 1001 to street, house number, town part, town
        // and postal code. The destination gives only postal code 60200, which leads to the same
        // register rows for its town part and town.
        assertEquals("Nová 12 Veveří Brno 60200 / Veveří Brno 60200", value("SELECT ODKUD_ULICE || ' ' || ODKUD_POPISNE || ' ' || ODKUD_COBCE"
            + " || ' ' || ODKUD_OBEC || ' ' || ODKUD_PSC || ' / ' || KAM_COBCE || ' ' || KAM_OBEC || ' ' || KAM_PSC FROM TRANSPORT"));
        // The P line's driver R1 is stored in LIDE as TYP 3 with the names given at P's offsets 67
        // and 97.
        assertEquals("Novak Jan", value("SELECT PRIJMENI || ' ' || JMENO FROM LIDE WHERE ID = 'R1' AND TYP = 3"));
        // the main window's list shows the document
        assertEquals(1, AppContext.transportTable.getItemCount());
    }

    @Test
    void batchWithAnUnknownInsurerIsRefusedWhole() throws Exception {
        batchCodeLists();
        Path path = dir.resolve("davka.txt");
        Files.write(path, (batch("111") + batch("999").substring(90)).getBytes("CP852"));
        String protocol = importBatch(path);
        assertTrue(protocol.contains("CHYBA: Pojišťovna '999' není v číselníku pojišťoven (řádek: 4"), protocol);
        // Neither the valid first document nor its driver is stored, because the batch is refused
        // whole.
        assertEquals("0", value("SELECT COUNT(*) FROM TRANSPORT"));
        assertEquals("0", value("SELECT COUNT(*) FROM LIDE WHERE ID = 'R1'"));
    }

    @Test
    void batchWithAShortDocumentLineIsReportedAndTheCheckGoesOn() throws Exception {
        batchCodeLists();
        Path path = dir.resolve("davka.txt");
        String batch = batch("111");
        // t is the index of the T line's first character: indexOf finds the header's CRLF at 88,
        // so t is 90. Keeping up to t + 300 and resuming at t + 309 drops the line's last 9
        // characters and keeps its CRLF.
        int t = batch.indexOf("\r\nT") + 2;
        // the document line T cut from 309 to 300 characters
        Files.write(path, (batch.substring(0, t + 300) + batch.substring(t + 309)).getBytes("CP852"));
        String protocol = importBatch(path);
        assertTrue(protocol.contains("CHYBA: Chybná délka věty typu T na řádku 2 - očekávaná: 309, skutečná: 300"), protocol);
        assertTrue(protocol.contains("Počet chyb: 1"), protocol);
        assertEquals("0", value("SELECT COUNT(*) FROM TRANSPORT"));
    }

    /** runs an import from a server folder of its own, whose config.fdb lists the data file zdroj.fdb with the rows inserted */
    static void importFromAnotherFile(Runnable importer, String... inserts) throws Exception {
        // dbPath is moved to a new sub-folder so that createDataFile and databaseUrl work there.
        // The finally block restores it and drops both databases even when the importer fails.
        String main = AppContext.dbPath, folder = main + "/importexport-" + System.nanoTime();
        File dir = new File(folder);
        dir.mkdir();
        // setWritable(true, false) grants write access to every user, so the server can create the
        // database files there.
        dir.setWritable(true, false);
        FBManager manager = new FBManager();
        manager.setServer("localhost");
        manager.setPort(3050);
        manager.start();
        try {
            AppContext.dbPath = folder;
            AppContext.createDataFile("zdroj.fdb");
            manager.createDatabase(folder + "/config.fdb", "SYSDBA", "masterkey");
            try (java.sql.Connection config = DriverManager.getConnection(AppContext.databaseUrl("config.fdb"), "SYSDBA", "masterkey");
                 java.sql.Connection source = DriverManager.getConnection(AppContext.databaseUrl("zdroj.fdb"), "SYSDBA", "masterkey")) {
                // config.fdb gets a SOUBOR table with one row naming file zdroj in this folder,
                // for the import dialogs to offer.
                config.createStatement().execute("CREATE TABLE SOUBOR (NAME VARCHAR(60), PATH VARCHAR(255), FIRMA VARCHAR(60), POPIS VARCHAR(60))");
                config.createStatement().execute("INSERT INTO SOUBOR VALUES ('zdroj', '" + folder + "', 'Firma', '')");
                // zdroj.fdb was made by createDataFile above, so these inserts use the same tables
                // as the main data file.
                for (String insert : inserts)
                    source.createStatement().execute(insert);
            }
            // The importer runs while dbPath still points at the folder, after try-with-resources
            // has closed both connections.
            importer.run();
        } finally {
            AppContext.dbPath = main;
            for (String file : new String[] {"zdroj.fdb", "config.fdb"})
                manager.dropDatabase(folder + "/" + file, "SYSDBA", "masterkey");
            manager.stop();
            dir.delete();
        }
    }

    @Test
    void dataImportCopiesPersonsAndDocumentsOfAnotherDataFile() throws Exception {
        sql("DELETE FROM LIDE WHERE ID = 'P1'");
        // the first period of this data file, as its creation should record it (lead request)
        AppContext.setDbInfo("START_ROK", String.valueOf(AppContext.year));
        AppContext.setDbInfo("START_MESIC", "1");
        // SWT's select on a Combo or Table fires no listener, so each choice is followed by a
        // Selection event sent by hand.
        importFromAnotherFile(() -> {
            DialogRobot robot = new DialogRobot()
                .on("Import dat", s -> {
                    Combo server = (Combo) controls(s, Combo.class).get(0);
                    server.select(0);
                    server.notifyListeners(SWT.Selection, new Event());
                    Table files = (Table) controls(s, Table.class).get(0);
                    files.select(0);
                    files.notifyListeners(SWT.Selection, new Event());
                    button(s, "lidi").setSelection(true);
                    button(s, "doklady").setSelection(true);
                    click(button(s, "&Import"));
                })
                // the current period (March) only
                .on("Rozsah importu dokladů", s -> click(button(s, "&OK")))
                .start();
            menu("&Import dat ...");
            assertTrue(robot.stop());
            assertEquals(1, robot.answered);
        }, "INSERT INTO LIDE (ID, TYP, PRIJMENI, JMENO) VALUES ('P1', 2, 'Zdrojová', 'Eva')",
            insert(1, 10, "8001011234", "", 111, 0).replace("(1, 1, 1,", "(1, 1, 5,"),
            insert(2, 10, "7001011234", "", 111, 0).replace("-03-", "-04-").replace(", 3, '", ", 4, '"));
        assertEquals("Zdrojová Eva", value("SELECT PRIJMENI || ' ' || JMENO FROM LIDE WHERE ID = 'P1'"));
        // LIST gives exactly one entry: the March row with the source's TRANSPORT_ID 5. The April
        // row was not copied.
        assertEquals("5 8001011234", value("SELECT LIST(TRANSPORT_ID || ' ' || RC) FROM TRANSPORT"));
        // the main window's list shows it
        assertEquals(1, AppContext.transportTable.getItemCount());
    }

    @Test
    void codeListImportAddsTheDiagnosesTransportCodesAndSpecialtiesOfAnotherDataFile() throws Exception {
        // Only id 99999 is removed from KOD_VYKONU beforehand. Other transport codes stay in
        // place.
        sql("DELETE FROM DIAGNOZA", "DELETE FROM ODBORNOST", "DELETE FROM KOD_VYKONU WHERE ID = 99999");
        importFromAnotherFile(() -> {
            DialogRobot robot = new DialogRobot()
                .on("Vyberte soubor", s -> {
                    Table files = (Table) controls(s, Table.class).get(0);
                    files.select(0);
                    files.notifyListeners(SWT.Selection, new Event());
                    click(button(s, "&Import"));
                }).start();
            menu("Import &číselníku ...");
            assertTrue(robot.stop());
            assertEquals(0, robot.answered);
        }, "INSERT INTO DIAGNOZA (ID, POPIS, PLATNOST_OD, PLATNOST_DO) VALUES ('J18', 'Pneumonie', '2008-01-01', '2100-01-01')",
            "INSERT INTO ODBORNOST (ID, POPIS, PLATNOST_OD, PLATNOST_DO) VALUES ('701', 'Pneumologie', '2008-01-01', '2100-01-01')",
            "INSERT INTO KOD_VYKONU (ID, POPIS, POJISTOVNA_ID, PLATNOST_OD, PLATNOST_DO) VALUES (99999, 'Převoz', 111, '2008-01-01', '2100-01-01')");
        // KOD_VYKONU's numeric ID is cast to VARCHAR(5) so that the three selects of the UNION ALL
        // have matching column types.
        assertEquals("J18 Pneumonie, 701 Pneumologie, 99999 Převoz", value("SELECT LIST(ID || ' ' || POPIS, ', ') FROM (SELECT ID, POPIS FROM DIAGNOZA"
            + " UNION ALL SELECT ID, POPIS FROM ODBORNOST UNION ALL SELECT CAST(ID AS VARCHAR(5)), POPIS FROM KOD_VYKONU WHERE ID = 99999)"));
    }

    @Test
    void icpListFromACsvFileBecomesWorkplaceAddressesOnce() throws Exception {
        sql("DELETE FROM ADRESA");
        // The first two rows share ICP 12345678 and its address but differ in ODN_Z, and only one
        // ADRESA row, with 001, is expected for them. The third row has an empty NAZEV_ICP, and
        // its expected JMENO is the NAZEV_ICZ text.
        Files.write(dir.resolve("icp.csv"), String.join("\r\n", "ICP;ODN_Z;NAZEV_ICZ;NAZEV_ICP;PORADI;UL_ICP;OBEC_ICP;PSC_ICP;C_POP;C_ORIENT",
            "12345678;001;Poliklinika;Ordinace Sever;1;Nová;Brno;60200;12;3", "12345678;002;Poliklinika;Ordinace Sever;2;Nová;Brno;60200;12;3",
            "87654321;101;Nemocnice;;1;Hlavní;Praha;11000;1;").getBytes("CP1250"));
        DialogRobot robot = new DialogRobot()
            .on("Import dat", s -> {
                DialogRobot.text(s, 0).setText(dir.toString());
                // The second Combo lists the files of the folder typed into the first text, and
                // the item is found by its name.
                Combo files = (Combo) controls(s, Combo.class).get(1);
                files.select(List.of(files.getItems()).indexOf("icp.csv"));
                click(button(s, "I&mport"));
                click(button(s, "&Zavřít"));
            }).start();
        menu("&Import dat ...");
        assertTrue(robot.stop());
        // Only TYP 3 rows are read, ordered by ICZ, so LIST joins the two expected lines in a
        // fixed order.
        assertEquals("12345678 001 Ordinace Sever Nová Brno 60200, 87654321 101 Nemocnice Hlavní Praha 11000", value(
            "SELECT LIST(ICZ || ' ' || ODBORNOST || ' ' || JMENO || ' ' || ADRESA_ULICE || ' ' || ADRESA_OBEC || ' ' || ADRESA_PSC, ', ')"
                + " FROM (SELECT * FROM ADRESA WHERE TYP = 3 ORDER BY ICZ)"));
    }

    /** the field a dialog made right after the label with this text */
    static <T> T field(Shell shell, String label) {
        // The result is the control that follows the matching label in its parent's child order.
        // The cast to T is unchecked, so a wrong control type fails only where the caller casts
        // it.
        for (Object control : controls(shell, Label.class))
            if (((Label) control).getText().equals(label)) {
                List<Control> siblings = List.of(((Label) control).getParent().getChildren());
                return (T) siblings.get(siblings.indexOf(control) + 1);
            }
        throw new AssertionError("no label " + label + " in " + shell.getText());
    }

    @Test
    void filePropertiesAreSavedAndShownAgain() throws Exception {
        // the forms that get the stamp and signature after saving, as the start loads them
        MainWindowTest.loadForms();
        // Besides the forms loadForms gives, three templates are loaded into AddressHelper's
        // static fields.
        cz.jalrofen.sanitka.report.AddressHelper.docTemplate4.loadFromResource("LSPP99.fe");
        cz.jalrofen.sanitka.report.AddressHelper.docTemplate5.loadFromResource("LSPP09.fe");
        cz.jalrofen.sanitka.report.AddressHelper.docTemplate8.loadFromResource("ZachrSluzba.fe");
        AppContext.dispatcherAccess = true;
        // An array, so the listener lambda can record the last value the application passes to
        // dispatcherListener.
        boolean[] told = new boolean[1];
        AppContext.dispatcherListener = enabled -> told[0] = enabled;
        String report = " zpřístupnit dispečerům výkaz za nákladová střediska";
        // Two handlers are registered for the properties dialog, one for each time it is shown.
        // The first fills it in and opens the new-workplace dialog, and the second confirms it
        // with OK.
        DialogRobot robot = new DialogRobot()
            .on("Vlastnosti souboru", s -> {
                ((Text) field(s, "Číslo účtu:")).setText("123456789");
                ((Text) field(s, "Kód banky:")).setText("0100");
                ((Text) field(s, "Variabilní symbol:")).setText("7700");
                button(s, report).setSelection(true);
                click(button(s, "nové pracoviště"));
            })
            .on("Nové pracoviště", s -> { DialogRobot.text(s, 0).setText("12345678"); DialogRobot.text(s, 1).setText("Ambulance"); click(button(s, "&OK")); })
            .on("Vlastnosti souboru", s -> click(button(s, "&OK")))
            .start();
        menu("&Vlastnosti souboru ...");
        assertTrue(robot.stop());
        assertEquals(0, robot.answered);
        // POSITION(ID IN ...) orders the six DBINFO rows by where their IDs occur in the listed
        // string, so LIST joins their values in that order. The report checkbox is stored as 1.
        assertEquals("123456789 0100 7700 1 12345678 Ambulance", value("SELECT LIST(VAL, ' ') FROM (SELECT VAL FROM DBINFO WHERE ID IN"
            + " ('CISLO_UCTU', 'KOD_BANKY', 'VAR_SYMBOL', 'REPORTPERNS_DISPATCHER', 'ICP_LIST', 'ICP_NAZVY_LIST') ORDER BY POSITION(ID IN"
            + " 'CISLO_UCTU KOD_BANKY VAR_SYMBOL REPORTPERNS_DISPATCHER ICP_LIST ICP_NAZVY_LIST'))"));
        // the main window was told that dispatchers may print the cost-centre report now
        assertTrue(told[0]);
        String[] shown = new String[1];
        // The dialog is reopened and left with Storno, so it only reads back what the first round
        // saved.
        robot = new DialogRobot().on("Vlastnosti souboru", s -> {
            Table workplaces = (Table) controls(s, Table.class).get(0);
            shown[0] = ((Text) field(s, "Číslo účtu:")).getText() + " " + ((Text) field(s, "Kód banky:")).getText() + " "
                + ((Text) field(s, "Variabilní symbol:")).getText() + " " + button(s, report).getSelection() + " "
                + workplaces.getItem(0).getText(0) + " " + workplaces.getItem(0).getText(1);
            click(button(s, "&Storno"));
        }).start();
        menu("&Vlastnosti souboru ...");
        assertTrue(robot.stop());
        assertEquals(0, robot.answered);
        assertEquals("123456789 0100 7700 true 12345678 Ambulance", shown[0]);
    }

    @Test
    void patientExportsWriteEachInsuredOnceByBatchState() throws Exception {
        // Rows 1 and 2 have the same RC and insurer with DAVKA 0, and row 1 also has RC2. Row 3
        // has DAVKA 1. So the "before" file expects RC2 and the shared RC once each, and the "in
        // batch" file expects only row 3.
        sql(insert(1, 10, "8001011234", "123456789", 111, 0), insert(2, 11, "8001011234", "", 111, 0),
            insert(3, 12, "7001011234", "", 205, 1));
        // the names the program proposes: the period as YYMM
        String period = String.format("%02d03", AppContext.year % 100);
        String before = dir.resolve("rc" + period + ".txt").toString(), in = dir.resolve("rcb" + period + ".txt").toString();
        DialogRobot robot = new DialogRobot();
        export("pacienti do dávky (RČ, kód ZP) - pevná šířka dat", before, robot);
        robot.start();
        menu("&Export dat ...");
        assertTrue(robot.stop());
        robot = new DialogRobot();
        export("pacienti v dávce (RČ, kód ZP) - pevná šířka dat", in, robot);
        robot.start();
        menu("&Export dat ...");
        assertTrue(robot.stop());
        // the birth number padded to 10 characters, then the insurer
        assertEquals(List.of("123456789 111", "8001011234111"), Files.readAllLines(Path.of(before)));
        assertEquals(List.of("7001011234205"), Files.readAllLines(Path.of(in)));
    }

    @Test
    void addressListExportWritesTheAddressesWithTheirPlace() throws Exception {
        // JMENO holds a semicolon. The expected line shows it written as %SEMICOLON%, so it does
        // not split the CSV field.
        sql("DELETE FROM ADRESA", "INSERT INTO ADRESA (ID, TYP, JMENO, ICZ, ADRESA_ID, ADRESA_OBEC, ADRESA_ULICE, ADRESA_POPISNE, ADRESA_PSC)"
            + " VALUES (5, 3, 'Poliklinika; Sever', '12345678', 77, 'Brno', 'Nová', '12', '60200')");
        String path = dir.resolve("adresy_sanitka.csv").toString();
        DialogRobot robot = new DialogRobot();
        export("seznam adres", path, robot);
        robot.start();
        menu("&Export dat ...");
        assertTrue(robot.stop());
        assertEquals(1, robot.answered);
        // ADRESA_ID 77 leads the line. ICZ, TYP 3, town, postal code, street and house number
        // follow at fixed positions among empty fields, and the name comes last.
        assertEquals(List.of("77;;;;;;;;;;12345678;3;Brno;;60200;Nová;12;;;;;Poliklinika%SEMICOLON% Sever"),
            Files.readAllLines(Path.of(path), Charset.forName("CP1250")));
    }
}
