/*
 * Exercises the main window through its own widgets and menu items on a data file made for the
 * run: period changes, surname search, deleting a transport, sorting persons, dispatch and insurer
 * filters, reloading lists, finding a document, the info channel and clock services, the new-year
 * reminder and exit. start builds the window against the sanitka-test store, creates a uniquely
 * named .fdb in that store's Path folder and gives AppContext a connection to it; stop drops the
 * file. data refills TRANSPORT and LIDE and resets search, filter and period before each test, so
 * the tests share the window and file but not each other's rows. SQL is run on the file through
 * DispatchTest's sql and value helpers.
 */
package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.DialogRobot.button;
import static cz.jalrofen.sanitka.DialogRobot.click;
import static cz.jalrofen.sanitka.DialogRobot.controls;
import static cz.jalrofen.sanitka.DialogRobot.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.database.ConnectionWrapper;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.i.FilePipe;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.report.AddressHelper;

import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.firebirdsql.management.FBManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The main window's list jobs, started from its own widgets and menu, on a data file the test makes. */
class MainWindowTest {
    /**
     * Only the file name, relative to AppContext.dbPath; nanoTime makes it differ between runs.
     */
    static String file;

    @BeforeAll
    static void start() throws Exception {
        // Creates the SWT display on this thread before any widget, so this thread is the UI
        // thread that loop later finds through Display.getCurrent.
        Display.getDefault();
        AppInfo.service = new ConfigStore("sanitka-test");
        AppContext.buildMainWindow();
        AppContext.host = "localhost";
        AppContext.port = 3050;
        AppContext.dbPath = AppInfo.service.getString("Path", ""); // the tests' own data folder
        AppContext.userName = "SYSDBA";
        AppContext.password = "masterkey";
        file = "mainwindow-test-" + System.nanoTime() + ".fdb";
        // createDataFile is expected to make the file with the program's tables, which data and
        // the tests then fill.
        AppContext.createDataFile(file);
        String url = AppContext.databaseUrl(file);
        // connect opens the new file by its URL as SYSDBA.
        AppContext.connection = new ConnectionWrapper(null) {
            @Override
            public void connect() throws SQLException {
                delegate = DriverManager.getConnection(url, "SYSDBA", "masterkey");
            }
        };
        // the form engine's connection, as the start sets it after the login
        AppContext.initDatabase();
    }

    @AfterAll
    static void stop() throws Exception {
        AppContext.connection.close();
        FBManager manager = new FBManager();
        manager.setServer("localhost");
        manager.setPort(3050);
        manager.start();
        // The path is rebuilt from dbPath, so tests must leave dbPath as start set it.
        manager.dropDatabase(AppContext.dbPath + "/" + file, "SYSDBA", "masterkey");
        manager.stop();
    }

    /** Documents 1 and 2 in March, 3 in April of the period combo's year; three persons. */
    @BeforeEach
    void data() throws Exception {
        // Each row gets its period year and month and a DNE date in that month, all in the year
        // the period combo shows.
        String insert = "INSERT INTO TRANSPORT (ID, TYP, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, DNE, RC, PRIJMENI, JMENO) VALUES ";
        int year = AppContext.year;
        // The persons are inserted out of surname order, so the list's sorting decides what the
        // sort test sees.
        DispatchTest.sql("DELETE FROM TRANSPORT", "DELETE FROM LIDE",
            insert + "(1, 1, 1, " + year + ", 3, '" + year + "-03-10', '8001011234', 'Novák', 'Jan')",
            insert + "(2, 1, 2, " + year + ", 3, '" + year + "-03-10', '7001011234', 'Adam', 'Petr')",
            insert + "(3, 1, 3, " + year + ", 4, '" + year + "-04-10', '8001011234', 'Novák', 'Jan')",
            "INSERT INTO LIDE (ID, TYP, PRIJMENI, JMENO) VALUES ('1', 2, 'Zeman', 'Jan')",
            "INSERT INTO LIDE (ID, TYP, PRIJMENI, JMENO) VALUES ('2', 2, 'Čermák', 'Jan')",
            "INSERT INTO LIDE (ID, TYP, PRIJMENI, JMENO) VALUES ('3', 2, 'Adam', 'Petr')");
        // Search text, filter and period are reset, as a test may leave any of them changed.
        AppContext.searchField.setText("");
        AppContext.filterActive = AppContext.filterEnabled = false;
        // Index 2 of the combo stands for month 3, March, showing documents 1 and 2; index 3 gives
        // month 4, as the period test checks.
        choosePeriod(2);
    }

    /** picks month index of the period combo, as the user does */
    static void choosePeriod(int index) {
        // Combo.select sends no Selection event in SWT, so the listener is notified by hand, as a
        // user's pick would do.
        AppContext.periodField.select(index);
        AppContext.periodField.notifyListeners(SWT.Selection, new Event());
    }

    /** chooses a main menu item, as the user does */
    static void menu(String text) {
        // Looks only one level below the menu bar; texts include their & mnemonic, as in &Konec,
        // and an unknown text fails the test.
        for (MenuItem bar : AppContext.mainShell.getMenuBar().getItems())
            for (MenuItem item : bar.getMenu().getItems())
                if (item.getText().equals(text)) {
                    item.notifyListeners(SWT.Selection, new Event());
                    return;
                }
        throw new AssertionError("no menu item " + text);
    }

    /** a filter dialog's OK: its push button without text */
    static Button ok(Shell shell) {
        // The style is masked because a Button carries several style bits; the first push button
        // without text is taken.
        for (Control control : controls(shell, Button.class))
            if ((control.getStyle() & SWT.PUSH) != 0 && ((Button) control).getText().isEmpty()) return (Button) control;
        throw new AssertionError("no OK in " + shell.getText());
    }

    static List<Integer> documents() {
        List<Integer> numbers = new ArrayList<>();
        // Row i of the table is read from AppContext.transports at the same index, so the list and
        // the table must stay in step.
        for (int i = 0; i < AppContext.transportTable.getItemCount(); i++)
            numbers.add(((Mission) AppContext.transports.get(i)).sequence);
        return numbers;
    }

    static List<String> shownSurnames() {
        List<String> names = new ArrayList<>();
        // Column 0 holds the surname.
        for (int i = 0; i < AppContext.personTable.getItemCount(); i++)
            names.add(AppContext.personTable.getItem(i).getText(0));
        return names;
    }

    @Test
    void periodChangeShowsTheDocumentsOfTheChosenMonth() {
        assertEquals(List.of(1, 2), documents());
        choosePeriod(3);
        assertEquals(List.of(3), documents());
        // Index 3 sets periodMonth to 4.
        assertEquals(4, AppContext.periodMonth);
    }

    @Test
    void searchBySurnameNarrowsTheTransportList() {
        // Lower-case ada finds Adam, so the search matches regardless of case.
        AppContext.searchField.setText("ada");
        click(button(AppContext.mainShell, "Hledat"));
        assertEquals(List.of(2), documents());
        // An empty search brings back the whole month.
        AppContext.searchField.setText("");
        click(button(AppContext.mainShell, "Hledat"));
        assertEquals(List.of(1, 2), documents());
    }

    @Test
    void deleteRemovesTheSelectedTransportFromFileAndList() throws Exception {
        // The row is found from document 2's position in the list, not assumed to be the second.
        AppContext.transportTable.setSelection(documents().indexOf(2));
        // the robot answers the confirmation with Yes
        DialogRobot robot = new DialogRobot().start();
        click(AppContext.transportRemoveButton);
        robot.stop();
        assertEquals(1, robot.answered);
        assertEquals(List.of(1), documents());
        // The transport must be gone from the file too, not only from the list; value gives the
        // count as text.
        assertEquals("0", DispatchTest.value("SELECT COUNT(*) FROM TRANSPORT WHERE ID = 2"));
    }

    @Test
    void columnClickSortsThePersonListInCzechOrder() {
        // Czech collation puts Čermák after Adam and before Zeman; ordering by char code would put
        // Č after Z, giving Adam, Zeman, Čermák.
        assertEquals(List.of("Adam", "Čermák", "Zeman"), shownSurnames());
        TableColumn surname = AppContext.personTable.getColumn(0);
        Event event = new Event();
        event.widget = surname;
        // a new column starts descending, a second click turns it round
        surname.notifyListeners(SWT.Selection, event);
        assertEquals(List.of("Zeman", "Čermák", "Adam"), shownSurnames());
        surname.notifyListeners(SWT.Selection, event);
        assertEquals(List.of("Adam", "Čermák", "Zeman"), shownSurnames());
    }

    /** the transport forms, as the start loads them */
    static void loadForms() {
        // The three templates of AddressHelper load their forms from resources; the tests that
        // open a document's form call this first.
        AddressHelper.dataAccess.loadFromResource("Transport99.fe");
        AddressHelper.docTemplate2.loadFromResource("Transport09.fe");
        AddressHelper.docTemplate3.loadFromResource("Transport13.fe");
    }

    /** runs the event loop until done, for at most 20 s */
    static void loop(java.util.function.BooleanSupplier done) {
        Display display = Display.getCurrent();
        // Dispatches events until done holds or 20 s pass; sleep waits while no event is queued,
        // and a timeout only returns, leaving the next assertion to fail.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; )
            if (!display.readAndDispatch()) display.sleep();
    }

    @Test
    void servicesRunTheClockAndOpenTheFormTheInfoProgramAsksFor() throws Exception {
        loadForms();
        // Document 2 gets dispatch id 77, the number the SHOW 77 command below asks for.
        DispatchTest.sql("UPDATE TRANSPORT SET DISPECINK_ID = 77 WHERE ID = 2");
        String[] form = new String[1];
        // Any shell other than the main window is taken as the form opened by SHOW; its title is
        // kept and it is closed.
        DialogRobot robot = new DialogRobot()
            .on(null, s -> s != AppContext.mainShell, s -> { form[0] = s.getText(); s.dispose(); })
            .start();
        // The channel file in the user's home, which the wait below watches until the service has
        // removed it.
        File channel = new File(System.getProperty("user.home"), ".pipe_sanitka_info");
        AppContext.startServices();
        // the thread clears the channel an earlier run left, then listens to it
        loop(() -> !channel.exists());
        // A short pause after the file disappears, before the test writes to the channel.
        Thread.sleep(500);
        // The test takes the info program's end of the sanitka_info channel.
        FilePipe info = new FilePipe("sanitka_info");
        info.appendLine("HELLO");
        assertEquals("HELLO", info.readNextLine());
        info.appendLine("SHOW 999");
        // SHOW with an unknown id gives NOT FOUND, a known id OK, and a non-number UNKNOWN ERROR.
        assertEquals("NOT FOUND", info.readNextLine());
        info.appendLine("SHOW 77");
        assertEquals("OK", info.readNextLine());
        info.appendLine("SHOW x");
        assertEquals("UNKNOWN ERROR", info.readNextLine());
        // two commands sent at once get a reply each
        info.appendLine("SHOW 999");
        info.appendLine("HELLO");
        assertEquals("NOT FOUND", info.readNextLine());
        // The time limit makes a missing second reply fail after 10 s instead of blocking the run.
        assertEquals("HELLO", assertTimeoutPreemptively(Duration.ofSeconds(10), info::readNextLine));
        // a channel cleared by the other side (as each start of the program clears it) is read from its start
        info.delete();
        info.appendLine("HELLO");
        assertEquals("HELLO", assertTimeoutPreemptively(Duration.ofSeconds(10), info::readNextLine));
        // The clock is the status bar child at dateStatusIndex.
        Label clock = (Label) AppContext.statusBar.getControl().getChildren()[AppContext.dateStatusIndex];
        // Events must be dispatched on this thread for both the form from SHOW 77 and the clock's
        // first text to appear.
        loop(() -> form[0] != null && !clock.getText().isEmpty());
        assertTrue(robot.stop());
        // The form's title carries the document number after #, here #2 for the row with dispatch
        // id 77.
        assertTrue(form[0].contains(" #2"), form[0]);
        // parse throws if the clock text does not match day, month, full year, then hours, minutes
        // and seconds.
        new java.text.SimpleDateFormat("d.M.yyyy H:mm:ss").parse(clock.getText());
    }

    @Test
    void infoChannelLetsItsWaitingReaderWriteAndCarriesAccentedLines() throws Exception {
        // A name of its own keeps this channel apart from the program's and from earlier runs.
        String name = "test" + System.nanoTime();
        // Two pipes on one name stand for the two ends of the channel.
        FilePipe pipe = new FilePipe(name), partner = new FilePipe(name);
        String[] read = new String[1];
        // The reader blocks in readNextLine; an exception leaves read[0] null, which fails the
        // equality check.
        Thread reader = new Thread(() -> {
            try {
                read[0] = pipe.readNextLine();
            } catch (Exception ex) {
            }
        });
        // A daemon thread, so a reader that never returns does not keep the JVM running.
        reader.setDaemon(true);
        reader.start();
        Thread.sleep(500);
        // another thread writes through the pipe while the reader waits on it
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> pipe.appendLine("Dotaz"));
        // Each end reads what the other wrote: the waiting reader gets the partner's line, and the
        // partner reads the line pipe wrote.
        partner.appendLine("Čermák");
        reader.join(5000);
        assertEquals("Čermák", read[0]);
        assertEquals("Dotaz", partner.readNextLine());
        pipe.delete();
    }

    @Test
    void findByDocumentNumberOpensThatDocument() throws Exception {
        loadForms();
        // -2 is neither a row index nor the -1 of no selection, so an unset value fails the check.
        int[] selected = {-2};
        DialogRobot robot = new DialogRobot()
            .on(" Najdi doklad", s -> { text(s, 0).setText("2"); click(button(s, "&OK")); })
            // the document's form, over the main window
            .on(null, s -> s != AppContext.mainShell, s -> {
                // The selection is read while the document's form is open, before it is closed.
                selected[0] = AppContext.transportTable.getSelectionIndex();
                s.dispose();
            })
            .start();
        menu("Na&jít doklad ...");
        assertTrue(robot.stop());
        assertEquals(documents().indexOf(2), selected[0]);
    }

    @Test
    void dispatchFilterKeepsTheRecordsOfTheChosenState() throws Exception {
        // Record 1 has driver R1, record 2 none, so only record 2 fits the state chosen below.
        String insert = "INSERT INTO DISPECINK (ID, CAS, PRIJMENI, JMENO, RIDIC, ODJEZD_PLAN) VALUES ";
        String day = "'" + AppContext.year + "-03-10 ";
        DispatchTest.sql("DELETE FROM DISPECINK", insert + "(1, " + day + "07:00', 'Novák', 'Jan', 'R1', " + day + "08:00')",
            insert + "(2, " + day + "07:00', 'Adam', 'Petr', NULL, " + day + "09:00')");
        AppContext.reloadDispatches();
        // Both records are listed before the filter.
        assertEquals(2, AppContext.dispatches.size());
        // state "ke zpracování": no driver yet
        DialogRobot robot = new DialogRobot()
            .on(" Pokročilý filtr", s -> { ((DataControl) controls(s, DataControl.class).get(0)).select(1); click(ok(s)); })
            .start();
        menu("&Filtr dispečinku ...");
        assertTrue(robot.stop());
        assertEquals(1, AppContext.dispatches.size());
        // The row that stays has patientId 2, the ID of the record without a driver.
        assertEquals(2, ((TableRow) AppContext.dispatches.get(0)).patientId);
    }

    @Test
    void dispatchRecordWithoutPlannedArrivalFillsItsRow() throws Exception {
        String day = "'" + AppContext.year + "-03-10 ";
        // Only time, names, birth number and planned departure are set, so the row has to be
        // filled with the other columns empty.
        DispatchTest.sql("DELETE FROM DISPECINK", "INSERT INTO DISPECINK (ID, CAS, PRIJMENI, JMENO, RC, ODJEZD_PLAN) VALUES (1, "
            + day + "07:00', 'Novák', 'Jan', '8001011234', " + day + "08:00')");
        menu("&Obnovit seznamy");
        // Column 4 holds surname and first name, column 5 the birth number, giving Novák Jan
        // 8001011234.
        assertEquals("Novák Jan 8001011234", AppContext.dispatchTable.getItem(0).getText(4) + " " + AppContext.dispatchTable.getItem(0).getText(5));
    }

    @Test
    void reloadListsShowsAVehicleInsertedByAnotherConnection() throws Exception {
        // A separate connection commits the vehicle, so the reload has to show a change the
        // program's own connection did not make.
        try (java.sql.Connection other = DriverManager.getConnection(AppContext.databaseUrl(file), "SYSDBA", "masterkey")) {
            other.createStatement().executeUpdate("INSERT INTO VOZIDLO (SPZ, ZNACKA) VALUES ('9Z9 9999', 'Ford')");
        }
        menu("&Obnovit seznamy");
        // The vehicle record's label holds the plate that was inserted.
        assertTrue(AppContext.vehicles.stream().anyMatch(v -> "9Z9 9999".equals(((ListingRecord) v).label)));
    }

    @Test
    void insurerFilterKeepsTheTransportsOfTheChosenInsurer() throws Exception {
        // Only document 2 gets insurer 205, the code typed into the filter below.
        DispatchTest.sql("UPDATE TRANSPORT SET POJISTOVNA_ID = 205 WHERE ID = 2");
        DialogRobot robot = new DialogRobot()
            .on(" Pokročilý filtr", s -> { ((DataControl) controls(s, DataControl.class).get(0)).setText("205"); click(ok(s)); })
            .start();
        menu("Filtr &pojišťovny ...");
        assertTrue(robot.stop());
        assertEquals(List.of(2), documents());
    }

    @Test
    void newYearReminderStoresTheSkipChoice() throws Exception {
        // the settings table of config.fdb, here in the data file
        AppContext.dbConnection = AppContext.connection;
        // CFGINFO goes into the data file, since dbConnection now points at it, and is dropped
        // with the file after the run.
        DispatchTest.sql("CREATE TABLE CFGINFO (ID VARCHAR(30) NOT NULL PRIMARY KEY, VAL VARCHAR(30) NOT NULL)");
        // The checkbox is found by its text and ticked before OK.
        DialogRobot robot = new DialogRobot()
            .on("Dispatch.example", s -> { button(s, " již nepřipomínat").setSelection(true); click(button(s, "&OK")); })
            .start();
        // as startServices shows it once the data file's year has passed
        new NewYearReminderDialog(AppContext.mainShell).show();
        assertTrue(robot.stop());
        // The choice is stored per user, under NEWYEAR_ followed by the user name, with VAL 1.
        assertEquals("1", DispatchTest.value("SELECT VAL FROM CFGINFO WHERE ID = 'NEWYEAR_SYSDBA'"));
    }

    @Test
    void exitClosesTheMainWindowAndKeepsThePeriod() {
        // The period text is read before exit, to compare with what exit saves.
        String period = AppContext.periodField.getText();
        menu("&Konec");
        assertTrue(AppContext.mainShell.isDisposed());
        // Period is saved in the sanitka-test store that start set as AppInfo.service.
        assertEquals(period, AppInfo.service.getString("Period", ""));
        // a new main window for the other tests
        AppContext.buildMainWindow();
    }
}
