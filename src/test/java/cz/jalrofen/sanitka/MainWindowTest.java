package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.DialogRobot.button;
import static cz.jalrofen.sanitka.DialogRobot.click;
import static cz.jalrofen.sanitka.DialogRobot.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.database.ConnectionWrapper;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.report.AddressHelper;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableColumn;
import org.firebirdsql.management.FBManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The main window's list jobs, started from its own widgets and menu, on a data file the test makes. */
class MainWindowTest {
    static String file;

    @BeforeAll
    static void start() throws Exception {
        Display.getDefault();
        AppInfo.service = new ConfigStore("sanitka-test");
        AppContext.buildMainWindow();
        AppContext.host = "localhost";
        AppContext.port = 3050;
        AppContext.dbPath = "/var/lib/sanitka";
        AppContext.userName = "SYSDBA";
        AppContext.password = "masterkey";
        file = "mainwindow-test-" + System.nanoTime() + ".fdb";
        AppContext.createDataFile(file);
        String url = AppContext.databaseUrl(file);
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
        manager.dropDatabase(AppContext.dbPath + "/" + file, "SYSDBA", "masterkey");
        manager.stop();
    }

    /** Documents 1 and 2 in March, 3 in April of the period combo's year; three persons. */
    @BeforeEach
    void data() throws Exception {
        String insert = "INSERT INTO TRANSPORT (ID, TYP, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, DNE, RC, PRIJMENI, JMENO) VALUES ";
        int year = AppContext.year;
        DispatchTest.sql("DELETE FROM TRANSPORT", "DELETE FROM LIDE",
            insert + "(1, 1, 1, " + year + ", 3, '" + year + "-03-10', '8001011234', 'Novák', 'Jan')",
            insert + "(2, 1, 2, " + year + ", 3, '" + year + "-03-10', '7001011234', 'Adam', 'Petr')",
            insert + "(3, 1, 3, " + year + ", 4, '" + year + "-04-10', '8001011234', 'Novák', 'Jan')",
            "INSERT INTO LIDE (ID, TYP, PRIJMENI, JMENO) VALUES ('1', 2, 'Zeman', 'Jan')",
            "INSERT INTO LIDE (ID, TYP, PRIJMENI, JMENO) VALUES ('2', 2, 'Čermák', 'Jan')",
            "INSERT INTO LIDE (ID, TYP, PRIJMENI, JMENO) VALUES ('3', 2, 'Adam', 'Petr')");
        AppContext.searchField.setText("");
        choosePeriod(2);
    }

    /** picks month index of the period combo, as the user does */
    static void choosePeriod(int index) {
        AppContext.periodField.select(index);
        AppContext.periodField.notifyListeners(SWT.Selection, new Event());
    }

    static List<Integer> documents() {
        List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < AppContext.transportTable.getItemCount(); i++)
            numbers.add(((Mission) AppContext.transports.get(i)).sequence);
        return numbers;
    }

    static List<String> shownSurnames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < AppContext.personTable.getItemCount(); i++)
            names.add(AppContext.personTable.getItem(i).getText(0));
        return names;
    }

    @Test
    void periodChangeShowsTheDocumentsOfTheChosenMonth() {
        assertEquals(List.of(1, 2), documents());
        choosePeriod(3);
        assertEquals(List.of(3), documents());
        assertEquals(4, AppContext.periodMonth);
    }

    @Test
    void searchBySurnameNarrowsTheTransportList() {
        AppContext.searchField.setText("ada");
        click(button(AppContext.mainShell, "Hledat"));
        assertEquals(List.of(2), documents());
        AppContext.searchField.setText("");
        click(button(AppContext.mainShell, "Hledat"));
        assertEquals(List.of(1, 2), documents());
    }

    @Test
    void deleteRemovesTheSelectedTransportFromFileAndList() throws Exception {
        AppContext.transportTable.setSelection(documents().indexOf(2));
        // the robot answers the confirmation with Yes
        DialogRobot robot = new DialogRobot().start();
        click(AppContext.transportRemoveButton);
        robot.stop();
        assertEquals(1, robot.answered);
        assertEquals(List.of(1), documents());
        assertEquals("0", DispatchTest.value("SELECT COUNT(*) FROM TRANSPORT WHERE ID = 2"));
    }

    @Test
    void columnClickSortsThePersonListInCzechOrder() {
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

    @Test
    void findByDocumentNumberOpensThatDocument() throws Exception {
        // the transport forms, as the start loads them
        AddressHelper.dataAccess.loadFromResource("Transport99.fe");
        AddressHelper.docTemplate2.loadFromResource("Transport09.fe");
        AddressHelper.docTemplate3.loadFromResource("Transport13.fe");
        int[] selected = {-2};
        DialogRobot robot = new DialogRobot()
            .on(" Najdi doklad", s -> { text(s, 0).setText("2"); click(button(s, "&OK")); })
            // the document's form, over the main window
            .on(null, s -> s != AppContext.mainShell, s -> {
                selected[0] = AppContext.transportTable.getSelectionIndex();
                s.dispose();
            })
            .start();
        for (org.eclipse.swt.widgets.MenuItem bar : AppContext.mainShell.getMenuBar().getItems())
            for (org.eclipse.swt.widgets.MenuItem item : bar.getMenu().getItems())
                if (item.getText().equals("Na&jít doklad ...")) item.notifyListeners(SWT.Selection, new Event());
        assertTrue(robot.stop());
        assertEquals(documents().indexOf(2), selected[0]);
    }
}
