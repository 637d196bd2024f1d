/*
 * Exercises the main window's address table against a Firebird data file created for the run and
 * dropped afterwards. Setup builds the main window, points AppContext at a local server and gives
 * it a connection wrapper whose connect opens the new file. Each test then starts from three
 * addresses reloaded into the table, with the third one picked for SYSDBA. Helpers find a row by
 * address ID, read its picked column or tick it by firing the SWT events a user's click would, so
 * the table's own listeners write to the file; dialogs along the way are answered by DialogRobot
 * handlers matched on window titles.
 */
package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.DialogRobot.button;
import static cz.jalrofen.sanitka.DialogRobot.click;
import static cz.jalrofen.sanitka.DialogRobot.controls;
import static cz.jalrofen.sanitka.DialogRobot.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.database.ConnectionWrapper;
import cz.jalrofen.lib.i.AppInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.firebirdsql.management.FBManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The address list of the main window's "Adresy" tab (J79), worked through its own widgets on a data file the test makes. */
class AddressTest {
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
        // nanoTime gives each run its own file name, so a file left by an earlier run does not
        // clash.
        file = "address-test-" + System.nanoTime() + ".fdb";
        AppContext.createDataFile(file);
        String url = AppContext.databaseUrl(file);
        // connect is overridden so the wrapper opens the new file with a plain DriverManager
        // connection; url is captured from this method, which is why it is worked out first.
        AppContext.connection = new ConnectionWrapper(null) {
            @Override
            public void connect() throws SQLException {
                delegate = DriverManager.getConnection(url, "SYSDBA", "masterkey");
            }
        };
        AppContext.initDatabase();
    }

    @AfterAll
    static void stop() throws Exception {
        AppContext.connection.close();
        // The file is dropped through the server's management API on the same host and port, by
        // its full path under dbPath.
        FBManager manager = new FBManager();
        manager.setServer("localhost");
        manager.setPort(3050);
        manager.start();
        manager.dropDatabase(AppContext.dbPath + "/" + file, "SYSDBA", "masterkey");
        manager.stop();
    }

    /** three facilities (types 1, 3, 1); the user has picked the third one */
    @BeforeEach
    void data() throws Exception {
        String insert = "INSERT INTO ADRESA (ID, TYP, JMENO, ADRESA_OBEC, ADRESA_X, ADRESA_Y) VALUES ";
        // The picked rows are deleted before the addresses; address 3 has no coordinates, which
        // the sort test relies on.
        DispatchTest.sql("DELETE FROM VYBRANA_ADRESA", "DELETE FROM ADRESA",
            insert + "(1, 1, 'Dub', 'Brno', 16.6, 49.2)",
            insert + "(2, 3, 'Cihla', 'Praha', 14.4, 50.1)",
            insert + "(3, 1, 'Čáp', 'Olomouc', NULL, NULL)",
            "INSERT INTO VYBRANA_ADRESA (ID, USERNAME) VALUES (3, 'SYSDBA')");
        // Sort column and type filter are reset before the reload, so one test's sorting or
        // filtering does not carry into the next.
        AppContext.addressTable.setSortColumn(null);
        AppContext.parentFilter.select(0);
        AppContext.reloadAddresses();
    }

    static List<String> shown(int column) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < AppContext.addressTable.getItemCount(); i++)
            texts.add(AppContext.addressTable.getItem(i).getText(column));
        return texts;
    }

    /** ticks or unticks the check box of a row, as the user does (on a row already shown) */
    static void tick(int row, boolean checked) {
        TableItem item = AppContext.addressTable.getItem(row);
        item.getText();
        item.setChecked(checked);
        // SWT reports a check box change as a Selection event carrying the item and detail CHECK,
        // so the table's listener gets what a real click would send.
        Event event = new Event();
        event.item = item;
        event.detail = SWT.CHECK;
        AppContext.addressTable.notifyListeners(SWT.Selection, event);
    }

    /** the row of the address with this ID */
    static int row(int id) {
        // Searches AppContext.addresses, not the table; tick and picked use the index as a table
        // row, which holds only while the table shows that list in the same order.
        for (int i = 0; i < AppContext.addresses.size(); i++)
            if (((Address) AppContext.addresses.get(i)).adresaId == id) return i;
        return -1;
    }

    static String picked(int id) {
        // Column 9 shows the picked state, read here as Ano or Ne.
        return AppContext.addressTable.getItem(row(id)).getText(9);
    }

    @Test
    void tickingEditingAndDeletingAddressesChangeTheFile() throws Exception {
        // Only address 3 starts picked, from the VYBRANA_ADRESA row inserted before each test.
        assertEquals(List.of("Ne", "Ne", "Ano"), List.of(picked(1), picked(2), picked(3)));
        tick(row(2), true);
        // The tick writes the user's row at once, with no separate save step.
        assertEquals("1", DispatchTest.value("SELECT COUNT(*) FROM VYBRANA_ADRESA WHERE ID = 2 AND USERNAME = 'SYSDBA'"));
        assertEquals("Ano", picked(2));
        tick(row(3), false);
        assertEquals("0", DispatchTest.value("SELECT COUNT(*) FROM VYBRANA_ADRESA WHERE ID = 3"));
        // the choice stays after a reload
        AppContext.reloadAddresses();
        assertEquals(List.of("Ne", "Ano", "Ne"), List.of(picked(1), picked(2), picked(3)));

        // a double click edits the address
        AppContext.addressTable.setSelection(row(2));
        // The robot fills the first text field of the edit dialog, whose title starts with a
        // space, and confirms it; the DefaultSelection event below stands for the double click on
        // the selected row.
        DialogRobot editor = new DialogRobot()
            .on(" Adresa", s -> { text(s, 0).setText("Cihlová"); click(button(s, "&OK")); })
            .start();
        AppContext.addressTable.notifyListeners(SWT.DefaultSelection, new Event());
        assertTrue(editor.stop());
        assertEquals("Cihlová", DispatchTest.value("SELECT JMENO FROM ADRESA WHERE ID = 2"));
        assertEquals("Cihlová", AppContext.addressTable.getItem(row(2)).getText(0));

        AppContext.addressTable.setSelection(row(1));
        // With no handlers the robot only answers boxes; answered counts them, and exactly one
        // comes up on delete.
        DialogRobot robot = new DialogRobot().start();
        click(AppContext.deleteButton);
        robot.stop();
        assertEquals(1, robot.answered);
        assertEquals("0", DispatchTest.value("SELECT COUNT(*) FROM ADRESA WHERE ID = 1"));
        // The address is gone from the file, from the list and from the table.
        assertEquals(-1, row(1));
        assertEquals(2, AppContext.addressTable.getItemCount());
    }

    @Test
    void columnClickSortsAndTheTypeFilterShowsOnlyItsAddresses() {
        TableColumn name = AppContext.addressTable.getColumn(0), x = AppContext.addressTable.getColumn(7);
        Event event = new Event();
        event.widget = name;
        // a new column sorts ascending in Czech order, a second click turns it round
        name.notifyListeners(SWT.Selection, event);
        // In Czech order C comes before Č, which comes before D, so ascending gives Cihla, Čáp,
        // Dub.
        assertEquals(List.of("Cihla", "Čáp", "Dub"), shown(0));
        name.notifyListeners(SWT.Selection, event);
        assertEquals(List.of("Dub", "Čáp", "Cihla"), shown(0));
        // a missing coordinate counts as -1, so it comes first
        event.widget = x;
        x.notifyListeners(SWT.Selection, event);
        // X values of -1, 14.4 and 16.6 give Čáp, Cihla, Dub.
        assertEquals(List.of("Čáp", "Cihla", "Dub"), shown(0));
        // the type filter shows only its addresses, in the order of the sort column
        AppContext.parentFilter.select(1);
        AppContext.parentFilter.notifyListeners(SWT.Selection, new Event());
        // Only the two type 1 addresses remain, still ordered by X: Čáp at -1 before Dub at 16.6.
        assertEquals(List.of("Čáp", "Dub"), shown(0));
    }

    @Test
    void importOfTheFacilityListTakesALineWithoutItsAddress() throws Exception {
        Path list = Path.of(AppContext.dbPath, "adresy.csv");
        // Two semicolon-separated lines; the second stops after the facility name and has no
        // address field, yet both must be imported.
        Files.write(list, "1001;;14.42;50.08;;Nemocnice Homolka;Roentgenova 2, Praha 5\n1002;;14.34;50.07;;Nemocnice Motol\n".getBytes("CP1250"));
        DispatchTest.sql("DELETE FROM VYBRANA_ADRESA", "DELETE FROM ADRESA");
        // the import notes the list's size in the settings: here the data file stands for config.fdb
        AppContext.dbConnection = AppContext.connection;
        AppContext.initSystemDb();
        try {
            Address.importAddresses(false);
        } finally {
            AppContext.dbConnection = null;
            AppContext.systemDb.close(1000);
            Files.delete(list);
        }
        // Both facilities end up with IDs above 1000, joined in ID order.
        assertEquals("Nemocnice Homolka, Nemocnice Motol", DispatchTest.value("SELECT LIST(JMENO, ', ') FROM (SELECT * FROM ADRESA WHERE ADRESA_ID > 1000 ORDER BY ADRESA_ID)"));
    }

    /** the import of a facility with only its municipality and number looks it up in a register of Brno
     *  and its address point 12 */
    @Test
    void importOfAFacilityWithoutItsRegisterIdLooksItUp() throws Exception {
        // A new register file per run, named by nanoTime and stored as the SystemDb user setting
        // before the system database is reopened.
        Path register = Path.of(AppContext.dbPath, "register-" + System.nanoTime() + ".db");
        AppInfo.service.setUserString("SystemDb", register.toString());
        AppContext.systemDb.close(1000);
        AppContext.initSystemDb();
        AppContext.systemDb.deriveName(); // read-write
        // One municipality, one part of it and one address point with number 12; the assertion
        // below expects its 1001 and 60200 to be copied to address 2.
        for (String insert : new String[] {"OBEC VALUES (201, 'Brno', 0)", "COBCE VALUES (301, 'Veveří', 201)",
                "ADRESA VALUES (1001, 301, 0, 12, NULL, 60200, 0, 0)"})
            AppContext.systemDb.executeUpdate("INSERT INTO " + insert);
        AppContext.systemDb.open();
        // Address 2 gets Brno's municipality ID for the lookup, and row 4, Buk, with number 12 and
        // register ID 0, is the one the picker is expected to list.
        DispatchTest.sql("UPDATE ADRESA SET ADRESA_OBEC_ID = 201, ADRESA_OBEC = 'Brno' WHERE ID = 2",
            "INSERT INTO ADRESA (ID, TYP, JMENO, ADRESA_OBEC_ID, ADRESA_OBEC, ADRESA_POPISNE, ADRESA_ID) VALUES (4, 3, 'Buk', 201, 'Brno', '12', 0)");
        AppContext.reloadAddresses();
        AppContext.addressTable.setSelection(row(2));
        // The handlers follow the dialogs as they come: the edit dialog's import, then choosing
        // the Buk row in the picker, then confirming the edit dialog when it shows again.
        DialogRobot robot = new DialogRobot()
            .on(" Adresa", s -> click(button(s, "&Import...")))
            .on("Vyberte adresu", s -> {
                Table list = (Table) controls(s, Table.class).get(0);
                for (int i = 0; i < list.getItemCount(); i++)
                    if (list.getItem(i).getText(1).equals("Buk")) list.setSelection(i);
                click(button(s, "&OK"));
            })
            .on(" Adresa", s -> click(button(s, "&OK")))
            .start();
        try {
            AppContext.addressTable.notifyListeners(SWT.DefaultSelection, new Event());
            assertTrue(robot.stop());
        } finally {
            // The register is closed and the setting cleared before the file is deleted, even when
            // the dialog steps fail.
            AppContext.systemDb.close(1000);
            AppInfo.service.setUserString("SystemDb", null);
            Files.delete(register);
        }
        // the imported address gets its register ID
        assertEquals("1001 60200", DispatchTest.value("SELECT ADRESA_ID || ' ' || ADRESA_PSC FROM ADRESA WHERE ID = 2"));
    }
}
