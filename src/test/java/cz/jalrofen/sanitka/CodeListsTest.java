/*
 * Opens each code list and catalogue through the action the menu uses, against a Firebird data
 * file that start() creates once for the class and stop() drops at the end. start() fills the
 * static AppContext fields the actions read (main shell, connection, year 2024, editable) and adds
 * a CFGINFO table so settings land in the same file. Each test queues DialogRobot handlers keyed
 * by shell title, some with a condition that must hold first, runs the action, asserts
 * robot.stop() and then queries the tables. chooseFile() answers the GTK file chooser by polling
 * its native windows. All tests share one file, so several clear their tables before inserting.
 */
package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.DialogRobot.button;
import static cz.jalrofen.sanitka.DialogRobot.click;
import static cz.jalrofen.sanitka.DialogRobot.controls;
import static cz.jalrofen.sanitka.DialogRobot.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.database.ConnectionWrapper;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.report.DiagnosisPanel;
import cz.jalrofen.sanitka.report.TransportCodeSeeder;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.firebirdsql.management.FBManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The code lists and catalogues, each opened the way the menu opens it, on a data file the test makes. */
class CodeListsTest {
    /**
     * Name of the data file made in start(); stop() needs it to drop the same file.
     */
    static String file;

    @BeforeAll
    static void start() throws Exception {
        AppInfo.service = new ConfigStore("sanitka-test");
        AppContext.mainShell = new Shell(Display.getDefault());
        AppContext.mainShell.setBounds(0, 0, 800, 600);
        AppContext.host = "localhost";
        AppContext.port = 3050;
        AppContext.dbPath = AppInfo.service.getString("Path", ""); // the tests' own data folder
        AppContext.userName = "SYSDBA";
        AppContext.password = "masterkey";
        AppContext.editable = true;
        AppContext.year = 2024;
        // System.nanoTime() makes the name differ from run to run, so a file left by an earlier
        // run does not collide with this one.
        file = "codelists-test-" + System.nanoTime() + ".fdb";
        AppContext.createDataFile(file);
        String url = AppContext.databaseUrl(file);
        // One wrapper serves as both connection and database; its connect() opens a JDBC
        // connection to this run's file with the same credentials the drop uses.
        AppContext.connection = AppContext.database = new ConnectionWrapper(null) {
            @Override
            public void connect() throws SQLException {
                delegate = DriverManager.getConnection(url, "SYSDBA", "masterkey");
            }
        };
        // the settings table of config.fdb, here in the data file
        AppContext.dbConnection = AppContext.connection;
        // ID is the primary key, so each setting name can hold only one row.
        sql("CREATE TABLE CFGINFO (ID VARCHAR(32) NOT NULL PRIMARY KEY, VAL VARCHAR(4000))");
    }

    @AfterAll
    static void stop() throws Exception {
        // Closed before dropping, since Firebird refuses to drop a database that still has an
        // attachment.
        AppContext.connection.close();
        // The drop goes through the Firebird manager on the same host and port, with the path
        // built from dbPath and the generated name.
        FBManager manager = new FBManager();
        manager.setServer("localhost");
        manager.setPort(3050);
        manager.start();
        manager.dropDatabase(AppContext.dbPath + "/" + file, "SYSDBA", "masterkey");
        manager.stop();
    }

    /**
     * Runs the commands in order on one statement; the first failing one throws and the rest are
     * not run.
     */
    static void sql(String... commands) throws SQLException {
        try (Statement statement = AppContext.connection.createStatement()) {
            for (String command : commands)
                statement.executeUpdate(command);
        }
    }

    /**
     * Returns the first column of the first row as text, or null when there is no row; COUNT(*)
     * therefore comes back as a string such as "2".
     */
    static String value(String query) throws SQLException {
        try (Statement statement = AppContext.connection.createStatement(); ResultSet rs = statement.executeQuery(query)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * Takes the first Table found among the shell's controls.
     */
    static Table table(Shell shell) {
        return (Table) controls(shell, Table.class).get(0);
    }

    /**
     * Writes the lines to a file of this name in the temp folder, each ended by CRLF and encoded
     * in the given charset, e.g. lines "a" and "b" give "a\r\nb\r\n"; a later call with the same
     * name overwrites it, and the file is removed at JVM exit.
     */
    static String csv(String name, String charset, String... lines) throws Exception {
        File csv = new File(System.getProperty("java.io.tmpdir"), name);
        Files.write(csv.toPath(), (String.join("\r\n", lines) + "\r\n").getBytes(Charset.forName(charset)));
        csv.deleteOnExit();
        return csv.getPath();
    }

    /** Answers the next native file dialog with the given file, once the dialog has shown its folder. */
    static void chooseFile(String path) {
        Display display = Display.getDefault();
        // ticks counts the passes on which a visible chooser was found; the one-slot arrays let
        // the lambda update the counter and reschedule itself.
        int[] ticks = new int[1];
        Runnable[] tick = new Runnable[1];
        tick[0] = () -> {
            // Each pass lists all GTK toplevel windows and finds the file chooser by its GObject
            // type name.
            long list = GTK.gtk_window_list_toplevels();
            boolean answered = false;
            for (int i = 0; i < OS.g_list_length(list); i++) {
                long window = OS.g_list_nth_data(list, i);
                long name = OS.G_OBJECT_TYPE_NAME(window);
                // Copies the native NUL-terminated type name into a Java byte array so it can be
                // compared as a String.
                byte[] type = new byte[C.strlen(name)];
                C.memmove(type, name, type.length);
                if (!answered && new String(type).equals("GtkFileChooserDialog") && GTK.gtk_widget_get_visible(window)) {
                    // The URI is set only on the third visible pass, giving the dialog two passes
                    // to show its folder first; the trailing \0 makes a NUL-terminated C string.
                    if (++ticks[0] == 3) GTK3.gtk_file_chooser_set_uri(window, ("file://" + path + "\0").getBytes());
                    // Accept is sent only on a later pass and once the chooser reports a filename,
                    // that is, once the URI has taken effect.
                    if (ticks[0] > 3 && GTK3.gtk_file_chooser_get_filename(window) != 0) {
                        // Emitting the response signal with GTK_RESPONSE_ACCEPT ends the dialog as
                        // its accept button would.
                        OS.g_signal_emit_by_name(window, "response\0".getBytes(), (long) GTK.GTK_RESPONSE_ACCEPT);
                        answered = true;
                    }
                }
            }
            // The list returned by gtk_window_list_toplevels is freed on every pass, answered or
            // not.
            OS.g_list_free(list);
            // Polling repeats every 200 ms until a chooser has been answered.
            if (!answered) display.timerExec(200, tick[0]);
        };
        display.timerExec(200, tick[0]);
    }

    @Test
    void reasonListAddsDeletesAndImportsCodes() throws Exception {
        // One semicolon-separated line in CP852 holding the code B1 and its description.
        String path = csv("duvody.csv", "CP852", "B1;Převoz na vyšetření");
        // The handlers fire in order: two new items A1 and A2, removal of the first table row, an
        // import of the CSV, and closing once the table shows two rows.
        DialogRobot robot = new DialogRobot()
                .on("Důvody doprovodu", s -> click(button(s, "nová položka")))
                .on("Položka číselníku", s -> { text(s, 0).setText("A1"); text(s, 1).setText("lékař"); click(button(s, "&OK")); })
                .on("Důvody doprovodu", s -> click(button(s, "nová položka")))
                .on("Položka číselníku", s -> { text(s, 0).setText("A2"); text(s, 1).setText("rodič"); click(button(s, "&OK")); })
                .on("Důvody doprovodu", s -> { table(s).setSelection(0); click(button(s, "odstranit položku")); })
                .on("Důvody doprovodu", s -> { chooseFile(path); click(button(s, "importovat číselník")); })
                .on("Důvody doprovodu", s -> table(s).getItemCount() == 2, s -> click(button(s, "&Zavřít")))
                .start();
        new EscortReasonAction().handleEvent(new Event());
        assertTrue(robot.stop());
        assertEquals("2", value("SELECT COUNT(*) FROM CISELNIK_SIMPLE WHERE TYPE = 1"));
        // The asserts expect a removed code to stay as a row whose PLATNOST_DO lies before 2099,
        // while an imported code is valid up to 2100-01-01.
        assertEquals("rodič", value("SELECT POPIS FROM CISELNIK_SIMPLE WHERE TYPE = 1 AND ID = 'A2' AND PLATNOST_DO < '2099-01-01'"));
        assertEquals("Převoz na vyšetření", value("SELECT POPIS FROM CISELNIK_SIMPLE WHERE TYPE = 1 AND ID = 'B1' AND PLATNOST_DO = '2100-01-01'"));
    }

    @Test
    void reasonDialogOpensTheChosenList() throws Exception {
        // A type 5 entry; the reason dialog's list is selected at index 4 and the list it opens
        // must show this description in its second column.
        sql("INSERT INTO CISELNIK_SIMPLE (TYPE, ID, POPIS, PLATNOST_OD, PLATNOST_DO) VALUES (5, 'K', 'kyslík', '2008-01-01', '2100-01-01')");
        String[] shown = new String[1];
        DialogRobot robot = new DialogRobot()
                .on("Důvody a pokyny", s -> { ((org.eclipse.swt.widgets.List) controls(s, org.eclipse.swt.widgets.List.class).get(0)).select(4); click(button(s, "&Upravit")); })
                .on("Speciální požadavky", s -> { shown[0] = table(s).getItem(0).getText(1); click(button(s, "&Zavřít")); })
                .on("Důvody a pokyny", s -> click(button(s, "&Zavřít")))
                .start();
        new OpenReasonDialogAction().handleEvent(new Event());
        assertTrue(robot.stop());
        assertEquals("kyslík", shown[0]);
    }

    @Test
    void transportCodesOfTheYearAreSeededListedAndEdited() throws Exception {
        // Emptied first so the count below holds only what the seeder writes; it counts rows valid
        // from 1 January 2024, the year set in start().
        sql("DELETE FROM KOD_VYKONU");
        TransportCodeSeeder.seedTransportCodes();
        String count = value("SELECT COUNT(*) FROM KOD_VYKONU WHERE PLATNOST_OD = '2024-01-01'");
        assertTrue(Integer.parseInt(count) > 10);
        int[] listed = new int[1];
        DialogRobot robot = new DialogRobot()
                .on("Dopravní výkony", s -> {
                    // The listing must show exactly as many rows as were seeded for 2024, which
                    // the assert after stop() checks.
                    listed[0] = table(s).getItemCount();
                    for (TableItem item : table(s).getItems())
                        if (item.getText(0).equals("45")) table(s).setSelection(item);
                    click(button(s, "upravit výkon"));
                })
                .on("Dopravní výkon", s -> { text(s, 4).setText("25.5"); click(button(s, "&OK")); })
                .on("Dopravní výkony", s -> click(button(s, "&Zavřít")))
                .start();
        new TransportCodeSeeder(AppContext.mainShell).showDialog();
        assertTrue(robot.stop());
        assertEquals(Integer.parseInt(count), listed[0]);
        // The fifth text field of the edit dialog (index 4) is the one stored in BODUNAKM.
        assertEquals("25.5", value("SELECT BODUNAKM FROM KOD_VYKONU WHERE ID = 45"));
    }

    @Test
    void distanceCoefficientIsStoredOnOpenTransports() throws Exception {
        // Two transports on the same day differ only in DAVKA; the asserts expect only the one
        // with DAVKA 0 to get the coefficient.
        sql("DELETE FROM TRANSPORT",
            "INSERT INTO TRANSPORT (ID, TYP, DAVKA, DNE, VZDALENOST) VALUES (1, 2, 0, '2024-05-06', 10)",
            "INSERT INTO TRANSPORT (ID, TYP, DAVKA, DNE, VZDALENOST) VALUES (2, 2, 7, '2024-05-06', 10)");
        // the file's properties: the code SYSP in the variable symbol opens the coefficient
        DialogRobot robot = new DialogRobot()
                .on("Vlastnosti souboru", s -> {
                    for (Control text : controls(s, org.eclipse.swt.widgets.Text.class))
                        if ("variabilní symbol pro nové transporty".equals(text.getToolTipText())) ((org.eclipse.swt.widgets.Text) text).setText("SYSP");
                })
                .on("Systémové vlastnosti souboru", s -> { text(s, 0).setText("1.2"); click(button(s, "&OK")); })
                .on("Vlastnosti souboru", s -> click(button(s, "&Storno")))
                .start();
        // The listener is called with a null event, so it must not read its argument.
        new ImportDispatchAction().widgetSelected(null);
        assertTrue(robot.stop());
        assertEquals("1.2", value("SELECT VZDALENOST_KOEF FROM TRANSPORT WHERE ID = 1"));
        assertEquals(null, value("SELECT VZDALENOST_KOEF FROM TRANSPORT WHERE ID = 2"));
        // Besides the transport rows, the coefficient is kept as the setting K_TRANIS_KM.
        assertEquals("1.2", AppContext.getSetting("K_TRANIS_KM"));
    }

    @Test
    void insurerIsCreatedWithItsPointPriceAndTheProgramThenCloses() throws Exception {
        // closing is set by the listener so the test can prove the action tried to close the main
        // window.
        boolean[] closing = new boolean[1];
        // the main window's own close handling, held back here
        ShellListener keepOpen = ShellListener.shellClosedAdapter(e -> { closing[0] = true; e.doit = false; });
        AppContext.mainShell.addShellListener(keepOpen);
        DialogRobot robot = new DialogRobot()
                .on("Zdravotní pojišťovny", s -> click(button(s, "nová pojišťovna")))
                .on("Nová pojišťovna", s -> { text(s, 0).setText("211"); click(button(s, "&OK")); })
                .on("Zdravotní pojišťovna", s -> { text(s, 0).setText("ZP MV"); text(s, 1).setText("1.05"); click(button(s, "&OK")); })
                .on("Zdravotní pojišťovny", s -> click(button(s, "&Zavřít")))
                .start();
        new ExportAndExitAction().handleEvent(new Event());
        AppContext.mainShell.removeShellListener(keepOpen);
        assertTrue(robot.stop());
        assertTrue(closing[0]);
        assertEquals("ZP MV", value("SELECT NAZEV FROM POJISTOVNA WHERE ID = 211"));
        // The point price is stored apart from the insurer, in POJISTOVNA_CENY keyed by
        // POJISTOVNA_ID.
        assertEquals("1.05", value("SELECT CENA_BODU FROM POJISTOVNA_CENY WHERE POJISTOVNA_ID = 211"));
    }

    @Test
    void insurerEditedAndSavedKeepsItsReferenceFigures() throws Exception {
        // Reference figures 5000 and 40 are set directly; the dialog is then saved with OK and
        // nothing typed, so they must survive the save.
        sql("INSERT INTO POJISTOVNA (ID, NAZEV, REF_BODU, REF_PACIENTU) VALUES (213, 'RBP', 5000, 40)",
            "INSERT INTO POJISTOVNA_CENY (POJISTOVNA_ID, CENA_BODU) VALUES (213, 1)");
        ShellListener keepOpen = ShellListener.shellClosedAdapter(e -> e.doit = false);
        AppContext.mainShell.addShellListener(keepOpen);
        DialogRobot robot = new DialogRobot()
                .on("Zdravotní pojišťovny", s -> {
                    for (TableItem item : table(s).getItems())
                        if (item.getText(0).equals("213")) table(s).setSelection(item);
                    click(button(s, "upravit pojišťovnu"));
                })
                .on("Zdravotní pojišťovna", s -> click(button(s, "&OK")))
                .on("Zdravotní pojišťovny", s -> click(button(s, "&Zavřít")))
                .start();
        new ExportAndExitAction().handleEvent(new Event());
        AppContext.mainShell.removeShellListener(keepOpen);
        assertTrue(robot.stop());
        // Casting to INTEGER before concatenating gives "5000 40" whatever scale the columns have.
        assertEquals("5000 40", value("SELECT CAST(REF_BODU AS INTEGER) || ' ' || CAST(REF_PACIENTU AS INTEGER) FROM POJISTOVNA WHERE ID = 213"));
    }

    @Test
    void newDiagnosisCatalogueVersionEndsChangedDiagnoses() throws Exception {
        sql("DELETE FROM DIAGNOZA");
        // The second version changes A01's description, drops B02 and adds C03; both files are
        // comma-separated CP852.
        String first = csv("dg.900", "CP852", "A01,1,,,,\"Tyfus\"", "B02,1,,,,\"Pásový opar\"");
        String second = csv("dg.901", "CP852", "A01,1,,,,\"Břišní tyfus\"", "C03,1,,,,\"Nový\"");
        DialogRobot robot = new DialogRobot()
                .on("Číselník diagnóz", s -> { chooseFile(first); click(button(s, "importovat novou verzi číselníku")); })
                .on("Číselník diagnóz", s -> table(s).getItemCount() == 2, s -> { chooseFile(second); click(button(s, "importovat novou verzi číselníku")); })
                .on("Datum platnosti", s -> { ((org.eclipse.swt.widgets.DateTime) controls(s, org.eclipse.swt.widgets.DateTime.class).get(0)).setDate(2024, 6, 1); click(button(s, "&OK")); })
                .on("Číselník diagnóz", s -> table(s).getItemCount() == 2 && table(s).getItem(0).getText(2).equals("Břišní tyfus"), s -> click(button(s, "&Zavřít")))
                .start();
        new DiagnosisPanel(AppContext.mainShell).open();
        assertTrue(robot.stop());
        assertEquals("2024-06-30", value("SELECT PLATNOST_DO FROM DIAGNOZA WHERE ID = 'A01' AND POPIS = 'Tyfus'"));
        assertEquals("2024-06-30", value("SELECT PLATNOST_DO FROM DIAGNOZA WHERE ID = 'B02'"));
        assertEquals("2024-07-01", value("SELECT PLATNOST_OD FROM DIAGNOZA WHERE ID = 'C03'"));
    }

    @Test
    void diagnosisCatalogueImportThatFailsOnALineKeepsNoLineOfIt() throws Exception {
        sql("DELETE FROM DIAGNOZA");
        // the second code is longer than the column's five characters
        String path = csv("dg-chyba.900", "CP852", "A01,1,,,,\"Tyfus\"", "B0212345,1,,,,\"Pásový opar\"");
        // The robot is kept in a variable before its handlers are added, because the second
        // handler's condition reads its answered field.
        DialogRobot robot = new DialogRobot();
        // the advice on the order of versions, then the error
        robot.on("Číselník diagnóz", s -> { chooseFile(path); click(button(s, "importovat novou verzi číselníku")); })
                .on("Číselník diagnóz", s -> robot.answered == 2, s -> click(button(s, "&Zavřít")))
                .start();
        new DiagnosisPanel(AppContext.mainShell).open();
        assertTrue(robot.stop());
        // A count of zero shows the valid first line was not kept when the second failed.
        assertEquals("0", value("SELECT COUNT(*) FROM DIAGNOZA"));
    }

    @Test
    void specialtyIsAddedAndReloaded() throws Exception {
        DialogRobot robot = new DialogRobot()
                .on("Odbornosti", s -> click(button(s, "nová odbornost")))
                .on("Odbornost", s -> { text(s, 0).setText("708"); text(s, 1).setText("anesteziologie"); click(button(s, "&OK")); })
                .on("Odbornosti", s -> table(s).getItemCount() == 1, s -> click(button(s, "&Zavřít")))
                .start();
        new OpenReportAction().handleEvent(new Event());
        assertTrue(robot.stop());
        // The new specialty must also be in AppContext.specialties after the dialog closes, not
        // only in the table.
        assertEquals("anesteziologie", AppContext.specialties.getProperty("708"));
    }

    @Test
    void proceduresAreImported() throws Exception {
        // One semicolon line: the procedure code, a description and 12.5 points, read back from
        // BODU.
        String path = csv("vykony.csv", "CP852", "09543;Doprava;12.5");
        DialogRobot robot = new DialogRobot()
                .on("Zdravotní výkony", s -> { chooseFile(path); click(button(s, "importovat číselník")); })
                .on("Zdravotní výkony", s -> table(s).getItemCount() == 1, s -> click(button(s, "&Zavřít")))
                .start();
        new OpenDocumentAction().handleEvent(new Event());
        assertTrue(robot.stop());
        assertEquals("12.5", value("SELECT BODU FROM ZDRAVOTNI_VYKON WHERE ID = '09543' AND PLATNOST_DO = '2100-01-01'"));
    }

    @Test
    void workplaceIsAddedAndEdited() throws Exception {
        DialogRobot robot = new DialogRobot()
                .on("Územní pracoviště VZP", s -> click(button(s, "nové pracoviště")))
                .on("Územní pracoviště VZP", s -> s.getParent() != AppContext.mainShell, s -> { text(s, 0).setText("5101"); text(s, 1).setText("Brno"); click(button(s, "&OK")); })
                .on("Územní pracoviště VZP", s -> click(button(s, "&Zavřít")))
                .start();
        new OpenFormAction().handleEvent(new Event());
        assertTrue(robot.stop());
        assertEquals("Brno", value("SELECT POPIS FROM PRACOVISTEVZP WHERE ID = '5101'"));
    }

    @Test
    void costCentresAreExportedAndImported() throws Exception {
        sql("DELETE FROM NAKL_STREDISKO",
            "INSERT INTO NAKL_STREDISKO (ID, ZKRATKA, POPIS, PLATNOST_OD, PLATNOST_DO) VALUES ('12', 'RZ', 'Rychlá záchranka', '2008-01-01', '2100-01-01')");
        // createTempFile leaves the file empty, so the condition export.length() > 0 waits until
        // the export has written it.
        File export = File.createTempFile("strediska", ".csv");
        export.deleteOnExit();
        DialogRobot robot = new DialogRobot()
                .on("Nákladová střediska", s -> { chooseFile(export.getPath()); click(button(s, "exportovat číselník")); })
                .on("Nákladová střediska", s -> export.length() > 0, s -> {
                    // The table is emptied between export and import, so the final row can only
                    // come from the import; the SQLException is wrapped because the lambda cannot
                    // throw it.
                    try { sql("DELETE FROM NAKL_STREDISKO"); } catch (SQLException e) { throw new RuntimeException(e); }
                    chooseFile(export.getPath());
                    click(button(s, "importovat číselník"));
                })
                .on("Nákladová střediska", s -> table(s).getItemCount() == 1, s -> click(button(s, "&Zavřít")))
                .start();
        new OpenSettingsAction().handleEvent(new Event());
        assertTrue(robot.stop());
        assertEquals("Rychlá záchranka", value("SELECT POPIS FROM NAKL_STREDISKO WHERE ID = '12' AND ZKRATKA = 'RZ' AND PLATNOST_DO = '2100-01-01'"));
    }

    @Test
    void costCentreImportThatFailsOnALineKeepsNoLineOfIt() throws Exception {
        sql("DELETE FROM NAKL_STREDISKO");
        // the second code is longer than the column's four characters
        String path = csv("strediska-chyba.csv", "CP1250", "12,\"Rychlá záchranka\",\"RZ\",1.1.2008,1.1.2100", "12345,\"Převozy\",\"P\",1.1.2008,1.1.2100");
        DialogRobot robot = new DialogRobot()
                .on("Nákladová střediska", s -> { chooseFile(path); click(button(s, "importovat číselník")); })
                .on("Nákladová střediska", s -> click(button(s, "&Zavřít")))
                .start();
        new OpenSettingsAction().handleEvent(new Event());
        assertTrue(robot.stop());
        // As with diagnoses, the failed second line leaves no row at all.
        assertEquals("0", value("SELECT COUNT(*) FROM NAKL_STREDISKO"));
    }

    @Test
    void vehicleIsEditedFromTheCarList() throws Exception {
        sql("INSERT INTO VOZIDLO (SPZ, DRUH, CAPACITY) VALUES ('1B2 3456', 'RZP', 2)");
        // Field index 6 is the one stored in CAPACITY, as the assert shows.
        editVehicleFromTheCarList("1B2 3456", "RZP", 6, "4");
        assertEquals("4", value("SELECT CAPACITY FROM VOZIDLO WHERE SPZ = '1B2 3456'"));
    }

    /** Opens the vehicle from the car list, types the text into its field number and saves with OK. */
    private static void editVehicleFromTheCarList(String spz, String kind, int field, String typed) throws Exception {
        // The shared vehicle list and a new carTable are both set to this one vehicle, with its
        // row selected, before the default-selection listener is called.
        AppContext.vehicles.clear();
        AppContext.vehicles.add(new ListingRecord(spz, kind, "", "", "", "", "", 0));
        AppContext.carTable = new Table(AppContext.mainShell, SWT.SINGLE);
        new TableItem(AppContext.carTable, 0).setText(spz);
        AppContext.carTable.setSelection(0);
        // The title is matched as it stands, with its leading space.
        DialogRobot robot = new DialogRobot()
                .on(" Vozidlo", s -> { text(s, field).setText(typed); click(button(s, "&OK")); })
                .start();
        new CarSelectionListener().widgetDefaultSelected(null);
        assertTrue(robot.stop());
    }

    @Test
    void vehicleWithEmptyColumnsOpensAndIsSaved() throws Exception {
        // All optional columns are NULL and the record's kind is empty, so the edit dialog must
        // open and save without those values.
        sql("INSERT INTO VOZIDLO (SPZ, DRUH, ZNACKA, TYP, POZNAMKA, INTERNI_CISLO, CAPACITY) VALUES ('3C4 5678', NULL, NULL, NULL, NULL, NULL, 1)");
        editVehicleFromTheCarList("3C4 5678", "", 3, "lehátko");
        assertEquals("lehátko", value("SELECT POZNAMKA FROM VOZIDLO WHERE SPZ = '3C4 5678'"));
    }

    @Test
    void driverIsEditedFromThePersonList() throws Exception {
        sql("INSERT INTO LIDE (ID, TYP, PRIJMENI, JMENO, CIZINEC) VALUES ('R7', 3, 'Vůz', 'Alois', 0)");
        AppContext.persons.clear();
        AppContext.persons.add(new PersonRecord("R7", 3, "Vůz", "Alois", 0, 0, "", "", "", "", ""));
        AppContext.personTable = new Table(AppContext.mainShell, SWT.SINGLE);
        new TableItem(AppContext.personTable, 0).setText("R7");
        AppContext.personTable.setSelection(0);
        // The handler waits until the second text field has focus, sets the surname there and the
        // area in the last text field, then saves.
        DialogRobot robot = new DialogRobot()
                .on("Řidič", s -> text(s, 1).isFocusControl(), s -> { text(s, 1).setText("Kolo"); text(s, controls(s, org.eclipse.swt.widgets.Text.class).size() - 1).setText("Brno-sever"); click(button(s, "&OK")); })
                .start();
        new PersonSelectionListener().widgetDefaultSelected(null);
        assertTrue(robot.stop());
        assertEquals("Kolo", value("SELECT PRIJMENI FROM LIDE WHERE ID = 'R7'"));
        assertEquals("Brno-sever", value("SELECT OBLAST FROM LIDE WHERE ID = 'R7'"));
    }

    @Test
    void birthNumberCheckAcceptsValidAndRejectsWrongNumbers() {
        // Two ten-digit numbers and one nine-digit number must pass, the second argument being 1
        // only for the last; each rejected case is named by its assert message.
        Sanitka.checkRC("8001011238", 0);
        Sanitka.checkRC("530101123", 0);
        Sanitka.checkRC("8071511239", 1);
        assertThrows(Exception.class, () -> Sanitka.checkRC("8001011230", 0), "check digit");
        assertThrows(Exception.class, () -> Sanitka.checkRC("540101123", 0), "nine digits after 1953");
        assertThrows(Exception.class, () -> Sanitka.checkRC("8013011237", 0), "month 13");
        assertThrows(Exception.class, () -> Sanitka.checkRC("8071011234", 0), "month 21 of a citizen");
    }
}
