/*
 * Tests the dispatch tab: opening, copying and saving dispatch records, making transport documents
 * from them, the dispatch book and ride order reports, and column sorting. A @BeforeAll builds the
 * main window, makes a new Firebird file and points AppContext.connection at it; a @BeforeEach
 * resets two dispatch rows and one transport code and reloads the list. Modal dialogs block the
 * listener that opens them, so every test arms whenOpen first, then calls the listener or
 * AppContext method. The armed action then runs from an SWT timer inside the dialog's own event
 * loop. Assertions read the database back through value, and the in-memory rows through rowOf.
 */
package cz.jalrofen.sanitka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.database.ConnectionWrapper;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.ui.DataControl;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.firebirdsql.management.FBManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The dispatch jobs, started from the dispatch tab's list and buttons, on a data file the test makes. */
class DispatchTest {
    static Display display;
    static String file;

    @BeforeAll
    static void start() throws Exception {
        // The main window is built before any AppContext list or table is touched, since the setup
        // below and every test work on its widgets.
        display = Display.getDefault();
        AppInfo.service = new ConfigStore("sanitka-test");
        // the program's main window, as the start builds it (not shown)
        AppContext.buildMainWindow();
        AppContext.host = "localhost";
        AppContext.port = 3050;
        AppContext.dbPath = AppInfo.service.getString("Path", ""); // the tests' own data folder
        AppContext.userName = "SYSDBA";
        AppContext.password = "masterkey";
        // nanoTime gives each run its own file name on the shared server.
        file = "dispatch-test-" + System.nanoTime() + ".fdb";
        AppContext.createDataFile(file);
        String url = AppContext.databaseUrl(file);
        // The wrapper's connect opens the test file directly with the JDBC driver and fills
        // delegate.
        AppContext.connection = new ConnectionWrapper(null) {
            @Override
            public void connect() throws SQLException {
                delegate = DriverManager.getConnection(url, "SYSDBA", "masterkey");
            }
        };
        // SWT DateTime months count from 0, so 4 is the fifth month: the range covers the two days
        // around the rides.
        AppContext.dateFrom.setDate(2024, 4, 6);
        AppContext.dateTo.setDate(2024, 4, 7);
        // the tab shows the dispatch records of the date range (ModeToggleListener's second page)
        AppContext.modeSelector.setSelection(1);
        // Driver codes and birth numbers mapped to the names the list and dialogs show; the
        // new-record test expects R2's name in the driver column.
        AppContext.driverNames.put("R1", "Alois Vůz");
        AppContext.driverNames.put("R2", "Karel Kolo");
        AppContext.displayNames.put("8001011234", "Novák Jan");
    }

    @AfterAll
    static void stop() throws Exception {
        // The connection is closed before the file is dropped through the service manager.
        AppContext.connection.close();
        FBManager manager = new FBManager();
        manager.setServer("localhost");
        manager.setPort(3050);
        manager.start();
        manager.dropDatabase(AppContext.dbPath + "/" + file, "SYSDBA", "masterkey");
        manager.stop();
    }

    /** Two rides on 6 May 2024, for drivers R1 and R2, and a transport code for up to 100 km. */
    @BeforeEach
    void data() throws Exception {
        // Clears the three tables so each test starts from the same rows: only record 1 has
        // ODKUD_OBEC and KAM_OBEC, and the one code covers 0 to 100 km with ID 41, the value later
        // expected in KOD_DOPRAVY.
        sql("DELETE FROM DISPECINK", "DELETE FROM TRANSPORT", "DELETE FROM KOD_VYKONU",
            "INSERT INTO DISPECINK (ID, CAS, RC, PRIJMENI, JMENO, TYP_OSOBY, RIDIC, SPZ, ODJEZD_PLAN, PRIJEZD_PLAN, ODKUD, KAM, ODKUD_OBEC, KAM_OBEC, POZNAMKA)"
                + " VALUES (1, '2024-05-01 10:00', '8001011234', 'Novák', 'Jan', 2, 'R1', '1A2 3456', '2024-05-06 08:00', '2024-05-06 09:00', 'Brno', 'Praha', 'Brno', 'Praha', 'vozík')",
            "INSERT INTO DISPECINK (ID, CAS, RC, PRIJMENI, JMENO, TYP_OSOBY, RIDIC, SPZ, ODJEZD_PLAN, PRIJEZD_PLAN, ODKUD, KAM, POZNAMKA)"
                + " VALUES (2, '2024-05-01 11:00', '7001011234', 'Adam', 'Petr', 1, 'R2', '2B3 4567', '2024-05-06 10:00', '2024-05-06 11:00', 'Aš', 'Cheb', '')",
            "INSERT INTO KOD_VYKONU (OID, ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, JEPAUSAL, JEINFEKCNI, INTERNI, PLATNOST_OD, PLATNOST_DO)"
                + " VALUES (1, 41, 'převoz do 100 km', 0, 100, 0, 0, 0, '2000-01-01', '2100-01-01')");
        // The period is the month of the rides; reloadDispatches then refills
        // AppContext.dispatches, whose order tests must not assume, hence rowOf.
        AppContext.periodYear = 2024;
        AppContext.periodMonth = 5;
        AppContext.reloadDispatches();
    }

    /**
     * One statement runs the commands in order; the first failing one throws and the rest are
     * skipped.
     */
    static void sql(String... commands) throws SQLException {
        try (Statement statement = AppContext.connection.createStatement()) {
            for (String command : commands)
                statement.executeUpdate(command);
        }
    }

    /**
     * First column of the first row, or null when there is no row or the value is SQL NULL.
     */
    static String value(String query) throws SQLException {
        try (Statement statement = AppContext.connection.createStatement(); ResultSet rs = statement.executeQuery(query)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * Linear search of the loaded rows for the one whose patientId equals id; -1 when none does.
     */
    static int rowOf(int id) {
        for (int i = 0; i < AppContext.dispatches.size(); i++)
            if (((TableRow)AppContext.dispatches.get(i)).patientId == id)
                return i;
        return -1;
    }

    /** The first control of the type under the composite whose text is the given one (null: any). */
    static <T extends Control> T find(Composite parent, Class<T> type, String text) {
        // Depth-first, each child before its own children. Text comes only from a Button, Group or
        // Shell, so any other control matches only when text is null.
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child) && (text == null || text.equals(child instanceof Button ? ((Button)child).getText()
                    : child instanceof Group ? ((Group)child).getText() : child instanceof Shell ? ((Shell)child).getText() : null)))
                return type.cast(child);
            if (child instanceof Composite) {
                T found = find((Composite)child, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static Shell shell(String titleStart) {
        // The first open shell whose title starts with the prefix, or null; a prefix lets one call
        // match titles that end with a record number.
        for (Shell shell : display.getShells())
            if (!shell.isDisposed() && shell.getText().startsWith(titleStart))
                return shell;
        return null;
    }

    static void press(Shell shell, String buttonText) {
        // Sends Selection as a click would; a missing button ends in a NullPointerException.
        find(shell, Button.class, buttonText).notifyListeners(SWT.Selection, new Event());
    }

    /** The control made after this one in its parent. */
    static Control next(Control control) {
        List<Control> siblings = Arrays.asList(control.getParent().getChildren());
        // Relies on the dialog adding each field right after its label; fails with an index error
        // when control is the last child.
        return siblings.get(siblings.indexOf(control) + 1);
    }

    /** The control that follows the label with that text: the field the label names. */
    static Control fieldAfter(Composite parent, String label) {
        // Depth-first: the first label with exactly that text wins, and the control made after it
        // is returned.
        for (Control child : parent.getChildren()) {
            if (child instanceof Label && label.equals(((Label)child).getText()))
                return next(child);
            Control found = child instanceof Composite ? fieldAfter((Composite)child, label) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** Presses the button of the dispatch tab. */
    static void pressOnTab(String buttonText) {
        // The buttons sit in the composite that holds the dispatch table.
        find(AppContext.dispatchTable.getParent(), Button.class, buttonText).notifyListeners(SWT.Selection, new Event());
    }

    /** The texts of all elements of the report that TableRow built last. */
    static List<String> reportTexts() {
        List<String> texts = new ArrayList<>();
        // Reads whichever report TableRow built last, so each report test must build its report
        // first.
        collect(TableRow.report.root, texts);
        return texts;
    }

    static void collect(ItemTree item, List<String> texts) {
        // Pre-order walk: an item adds the string of its "text" child when it has one, then its
        // children add theirs.
        if (item.getItem("text") != null && item.getItem("text").stringValue != null)
            texts.add(item.getItem("text").stringValue);
        for (ItemTree child : item.children)
            collect(child, texts);
    }

    /** Runs the action once the window with that title is open, then closes what is still open of it. */
    static void whenOpen(String title, java.util.function.Consumer<Shell> action) {
        // Checks every 500 ms and re-arms itself until the window exists, so it can be armed
        // before the call that opens a modal dialog and still run inside that dialog's loop. It
        // has no limit: a window that never opens leaves it polling.
        display.timerExec(500, () -> {
            Shell shell = shell(title);
            if (shell == null) {
                whenOpen(title, action);
                return;
            }
            try {
                action.accept(shell);
            } finally {
                // Closing what the action left open lets the blocked modal call return, so the
                // test goes on.
                if (!shell.isDisposed())
                    shell.close();
            }
        });
    }

    @Test
    void dispatchRecordOpenedFromTheListIsSavedWithTheDialog() throws Exception {
        int row = rowOf(1);
        AppContext.dispatchTable.setSelection(row);
        whenOpen("Dispečerský záznam #1", dialog -> {
            find(find(dialog, Group.class, "poznámka"), Text.class, null).setText("zpět vleže");
            press(dialog, "&OK");
        });
        // The default-selection listener (a double click) opens the selected record's dialog and
        // returns only after the armed action has closed it.
        new DispatchSelectionListener().widgetDefaultSelected(null);

        // The remark is saved, while the planned departure and driver stay as inserted, so saving
        // does not disturb the other fields; the loaded row shows the new remark too.
        assertEquals("zpět vleže", value("SELECT POZNAMKA FROM DISPECINK WHERE ID = 1"));
        assertEquals("2024-05-06 08:00:00.0000", value("SELECT CAST(ODJEZD_PLAN AS VARCHAR(24)) FROM DISPECINK WHERE ID = 1"));
        assertEquals("R1", value("SELECT RIDIC FROM DISPECINK WHERE ID = 1"));
        assertEquals("zpět vleže", ((TableRow)AppContext.dispatches.get(rowOf(1))).remark);
    }

    @Test
    void choosingAPersonWithoutFirstNameClearsThePreviousPersonsName() throws Exception {
        // A person with a NULL first name, listed under its birth number so the dialog's list
        // holds it.
        sql("INSERT INTO LIDE (ID, TYP, PRIJMENI, JMENO) VALUES ('6001011236', 2, 'Zeman', NULL)");
        AppContext.displayNames.put("6001011236", "Zeman");
        String[] name = new String[1];
        try {
            AppContext.dispatchTable.setSelection(rowOf(1));
            whenOpen("Dispečerský záznam #1", dialog -> {
                DataControl birthNumber = (DataControl)fieldAfter(dialog, "Rodné číslo:");
                // Picks the birth number and fires Selection as a user's choice would, then reads
                // the first-name field the choice filled.
                birthNumber.select(birthNumber.indexOf("6001011236"));
                birthNumber.notifyListeners(SWT.Selection, new Event());
                name[0] = ((Text)fieldAfter(dialog, "Jméno:")).getText();
            });
            new DispatchSelectionListener().widgetDefaultSelected(null);
        } finally {
            // Removed even on failure so other tests see only the two usual people.
            AppContext.displayNames.remove("6001011236");
            sql("DELETE FROM LIDE WHERE ID = '6001011236'");
        }

        // not Jan, the first name of the record's own patient
        assertEquals("", name[0]);
    }

    @Test
    void copyOfADispatchRecordKeepsThePatientButNoDocument() throws Exception {
        // Gives record 1 a document, and the reload lets the in-memory row see it; the copy must
        // not carry it over.
        sql("UPDATE DISPECINK SET TRANSPORT_ID = 77 WHERE ID = 1");
        AppContext.reloadDispatches();
        // The copy opens a dialog for record 3, the next ID after the two inserted ones, and OK
        // saves it unchanged.
        whenOpen("Dispečerský záznam #3", dialog -> press(dialog, "&OK"));
        AppContext.dispatchTable.setSelection(rowOf(1));
        AppContext.copyDispatch();

        assertEquals("8001011234", value("SELECT RC FROM DISPECINK WHERE ID = 3"));
        assertEquals("Praha", value("SELECT KAM FROM DISPECINK WHERE ID = 3"));
        assertEquals(null, value("SELECT TRANSPORT_ID FROM DISPECINK WHERE ID = 3"));
        assertTrue(rowOf(3) >= 0);
    }

    @Test
    void transportDocumentIsCreatedForEachSelectedRecordOnlyOnce() throws Exception {
        AppContext.dispatchTable.setSelection(rowOf(1));
        AppContext.createTransports();

        String id = value("SELECT TRANSPORT_ID FROM DISPECINK WHERE ID = 1");
        assertNotNull(id);
        assertEquals("Novák", value("SELECT PRIJMENI FROM TRANSPORT WHERE ID = " + id));
        // The code comes from the one KOD_VYKONU row, whose range holds the ride; POKYNY gets this
        // text for record 1.
        assertEquals("41", value("SELECT KOD_DOPRAVY FROM TRANSPORT WHERE ID = " + id));
        assertEquals("dojde s pomocí", value("SELECT POKYNY FROM TRANSPORT WHERE ID = " + id));
        assertEquals(Integer.parseInt(id), ((TableRow)AppContext.dispatches.get(rowOf(1))).transportId);

        // a record that already has its document gets no second one
        AppContext.createTransports();
        // Still one document in all, and record 2, which was never selected, has none.
        assertEquals("1", value("SELECT COUNT(*) FROM TRANSPORT"));
        assertEquals(null, value("SELECT TRANSPORT_ID FROM DISPECINK WHERE ID = 2"));
    }

    @Test
    void dispatchBookListsEveryRecordOfTheDays() {
        // The preview is closed at once; building the dispatch book fills TableRow.report before
        // it opens.
        whenOpen("Náhled tisku", preview -> { });
        new DateRangeApplyListener().widgetSelected(null);

        List<String> texts = reportTexts();
        assertTrue(texts.contains("Dispečerská kniha"));
        assertTrue(texts.contains("Jan Novák"));
        assertTrue(texts.contains("Petr Adam"));
        assertTrue(texts.contains("6. 5. 2024"));
        assertTrue(texts.contains("8:00"));
    }

    @Test
    void rideOrderListsOnlyTheChosenDriversRides() {
        // Reset before building the ride order, as the other ride order test does.
        TableRow.reportReady = 0;
        whenOpen("Příkaz k jízdě", dialog -> {
            // Armed from inside the ride order dialog because the preview opens only after its OK;
            // with no choice made, R1 becomes the driver filter.
            whenOpen("Náhled tisku", preview -> { });
            press(dialog, "&OK");
        });
        new DateRangeSetListener().widgetSelected(null);

        assertEquals("R1", TableRow.driverFilter);
        List<String> texts = reportTexts();
        assertTrue(texts.contains("Příkaz k jízdě"));
        assertTrue(texts.contains("Jan Novák"));
        assertFalse(texts.contains("Petr Adam"));
    }

    @Test
    void columnClickSortsTheListAndASecondClickReversesIt() {
        // No sort column, so the first click starts a new sort: DOWN with record 2's name first,
        // and the second click reverses to UP.
        AppContext.dispatchTable.setSortColumn(null);
        TableColumn nameColumn = AppContext.dispatchTable.getColumn(4);
        nameColumn.notifyListeners(SWT.Selection, new Event());
        assertEquals("Adam Petr", ((TableRow)AppContext.dispatches.get(0)).origin);
        assertEquals(SWT.DOWN, AppContext.dispatchTable.getSortDirection());

        nameColumn.notifyListeners(SWT.Selection, new Event());
        assertEquals("Novák Jan", ((TableRow)AppContext.dispatches.get(0)).origin);
        assertEquals(SWT.UP, AppContext.dispatchTable.getSortDirection());
    }

    @Test
    void inactiveRowsSortLastInBothDirections() {
        // Record 2 made inactive with active-first sorting on, so record 1 leads in both
        // directions; the static flag is reset in finally.
        AppContext.sortActiveFirst = true;
        ((TableRow)AppContext.dispatches.get(rowOf(2))).active = false;
        try {
            TableColumn nameColumn = AppContext.dispatchTable.getColumn(4);
            nameColumn.notifyListeners(SWT.Selection, new Event());
            assertEquals(1, ((TableRow)AppContext.dispatches.get(0)).patientId);
            nameColumn.notifyListeners(SWT.Selection, new Event());
            assertEquals(1, ((TableRow)AppContext.dispatches.get(0)).patientId);
        } finally {
            AppContext.sortActiveFirst = false;
        }
    }

    @Test
    void newRecordIsSavedWithTheFirstDriverChosenInTheDialogAndIsOnHisRideOrder() {
        whenOpen("Dispečerský záznam #3", dialog -> {
            // Driver 1 must be enabled for a new record; R2 is chosen, the pickup and unload dates
            // are set, 10 goes in the text field after the unload date, and the remark is filled.
            DataControl driver = (DataControl)fieldAfter(dialog, "Řidič 1:");
            assertTrue(driver.isEnabled());
            driver.select(driver.indexOf("R2", 0));
            ((DateTime)fieldAfter(dialog, "Plánované datum a čas vyzvednutí:")).setDate(2024, 4, 6);
            DateTime arrival = (DateTime)fieldAfter(dialog, "Plánované datum a čas vyložení:");
            arrival.setDate(2024, 4, 6);
            ((Text)next(arrival)).setText("10");
            find(find(dialog, Group.class, "poznámka"), Text.class, null).setText("na kyslíku");
            press(dialog, "&OK");
        });
        pressOnTab("Nový");
        // Column 8 of the new row shows the chosen driver's name, which comes from the driverNames
        // map.
        assertEquals("Karel Kolo", AppContext.dispatchTable.getItem(rowOf(3)).getText(8));

        TableRow.reportReady = 0;
        whenOpen("Příkaz k jízdě", dialog -> {
            // The first DataControl of the ride order dialog picks the driver; choosing R2 limits
            // the report to R2's rides, so the new record's remark and record 2's patient appear
            // and record 1's patient does not.
            DataControl choice = find(dialog, DataControl.class, null);
            choice.select(choice.indexOf("R2", 0));
            whenOpen("Náhled tisku", preview -> { });
            press(dialog, "&OK");
        });
        pressOnTab("Příkaz k jízdě");
        List<String> texts = reportTexts();
        assertTrue(texts.contains("na kyslíku"));
        assertTrue(texts.contains("Petr Adam"));
        assertFalse(texts.contains("Jan Novák"));
    }

    @Test
    void eachColumnOfTheListShowsWhatItsHeaderNames() throws Exception {
        // CREATED is given a time, and after the reload the list shows it day.month.year
        // hour:minute without leading zeros, 9:30 for 09:30.
        sql("UPDATE DISPECINK SET CREATED = '2024-05-01 09:30' WHERE ID = 1");
        AppContext.reloadDispatches();
        TableItem item = AppContext.dispatchTable.getItem(rowOf(1));
        Map<String, String> shown = new HashMap<>();
        for (int i = 0; i < AppContext.dispatchTable.getColumnCount(); i++)
            shown.put(AppContext.dispatchTable.getColumn(i).getText(), item.getText(i));

        assertEquals("1.5.2024 9:30", shown.get("Vytvořen"));
        assertEquals("Brno", shown.get("Odkud"));
        assertEquals("Praha", shown.get("Kam"));
        assertEquals("vozík", shown.get("Poznámka"));
    }

    @Test
    void twoRecordsSelectedTogetherGetTwoDocumentsWithOnePress() throws Exception {
        // Both rows selected, one press: each gets its own document, so two distinct TRANSPORT_IDs
        // and two TRANSPORT rows, and record 2's document carries its surname.
        AppContext.dispatchTable.setSelection(new int[] {rowOf(1), rowOf(2)});
        pressOnTab("Vytvořit doklady");

        assertEquals("2", value("SELECT COUNT(DISTINCT TRANSPORT_ID) FROM DISPECINK"));
        assertEquals("2", value("SELECT COUNT(*) FROM TRANSPORT"));
        assertEquals("Adam", value("SELECT T.PRIJMENI FROM TRANSPORT T JOIN DISPECINK D ON D.TRANSPORT_ID = T.ID WHERE D.ID = 2"));
    }
}
