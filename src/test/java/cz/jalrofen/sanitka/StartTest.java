/*
 * Runs Sanitka.main end to end against the Firebird server at localhost:3050, while a DialogRobot
 * answers the login, password change and other boxes. A final handler acts once the main shell
 * exists and infoThread is set, then closes the main shell so that main returns. login resets the
 * user, connections, file name and infoThread in AppContext, so each call of main starts like a
 * new process. The tests create data files and a user through the program, check the lists that a
 * later start shows, and then remove what they made through config.fdb and FBManager.
 */
package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.DialogRobot.button;
import static cz.jalrofen.sanitka.DialogRobot.click;
import static cz.jalrofen.sanitka.DialogRobot.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.jupiter.api.Test;

/**
 * The program's start as Sanitka.main runs it: login, config.fdb, the form templates, the main
 * window with the lists of the data file; against the Firebird server of this machine.
 */
class StartTest {
    /**
     * The process id in the name keeps runs against the same server from clashing on one data
     * file.
     */
    static final String FILE = "start" + ProcessHandle.current().pid();

    /**
     * This searches every drop-down of the main menu bar, and fails with the missing text if no
     * item matches.
     */
    static MenuItem item(String text) {
        for (MenuItem bar : AppContext.mainShell.getMenuBar().getItems())
            for (MenuItem item : bar.getMenu().getItems())
                if (item.getText().equals(text)) return item;
        throw new AssertionError(text);
    }

    /** the login of a start, as a new process begins it (SYSDBA, asked for a new password, keeps its default one) */
    static DialogRobot login(String user, String password) {
        AppContext.userName = "";
        AppContext.connection = AppContext.dbConnection = null;
        AppContext.fileName = "";
        AppContext.infoThread = null;
        DialogRobot robot = new DialogRobot()
                .on("Přihlášení", s -> { text(s, 0).setText(user); text(s, 1).setText(password); click(button(s, "&OK")); });
        // Only the default password gets a handler that cancels the password-change prompt. Any
        // other password leaves just the login handler.
        return password.equals("masterkey") ? robot.on("Změna hesla", s -> click(button(s, "&Storno"))) : robot;
    }

    /** the step that runs once the startup sequence is over (its services run), then ends the program */
    static DialogRobot started(DialogRobot robot, java.util.function.Consumer<org.eclipse.swt.widgets.Shell> started) {
        // A null title plus a predicate matches the main shell once infoThread is set. The close
        // is in a finally block so that main returns even when the check throws.
        return robot.on(null, s -> s == AppContext.mainShell && AppContext.infoThread != null, s -> {
                    try {
                        started.accept(s);
                    } finally {
                        AppContext.mainShell.close();
                    }
                })
                .start();
    }

    static DialogRobot start(java.util.function.Consumer<org.eclipse.swt.widgets.Shell> started) {
        return started(login("SYSDBA", "masterkey"), started);
    }

    @Test
    void startOpensTheMainWindowWithTheListsOfTheDataFile() throws Exception {
        int[] rows = new int[5];
        String[] opened = new String[2];
        DialogRobot robot = start(s -> {
                    try {
                        // a new data file, opened at once, then a document and a person in it
                        AppContext.newDataFile(FILE, "", "");
                        opened[0] = AppContext.fileName;
                        PreparedStatement insert = AppContext.connection.prepareStatement(
                                "INSERT INTO TRANSPORT (ID, TYP, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, DNE, RC, PRIJMENI, JMENO) VALUES (1, 1, 1, ?, ?, CURRENT_DATE, '8001011234', 'Novák', 'Jan')");
                        // AppContext.month is stored plus one, so a month value of 0 becomes
                        // period month 1, matching the period the lists show.
                        insert.setInt(1, AppContext.year);
                        insert.setInt(2, AppContext.month + 1);
                        insert.executeUpdate();
                        AppContext.connection.createStatement().executeUpdate(
                                "INSERT INTO LIDE (ID, TYP, PRIJMENI, JMENO) VALUES ('8001011234', 2, 'Novák', 'Jan')");
                        // The refresh item is fired so that the tables are reloaded and their
                        // counts include the rows just inserted.
                        item("&Obnovit seznamy").notifyListeners(SWT.Selection, null);
                        rows[0] = AppContext.transportTable.getItemCount();
                        rows[1] = AppContext.personTable.getItemCount();
                        // a data file of last year, for the next start
                        AppContext.setDbInfo("START_ROK", String.valueOf(AppContext.year - 1));
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                });
        // main blocks until the started handler closes the main shell.
        Sanitka.main(new String[0]);
        assertTrue(robot.stop());
        // the next start, with the healthcare-facility list of three to import, reminds of the new year
        Path list = Path.of(AppContext.dbPath, "adresy.csv");
        Files.write(list, ("1001;;14.42;50.08;;Nemocnice Homolka;Roentgenova 2, Praha 5\n1002;;14.34;50.07;;Nemocnice Motol;V Úvalu 84, Praha 5\n"
                + "1003;;16.57;49.18;;Fakultní nemocnice Brno;Jihlavská 20, Brno\n").getBytes("CP1250"));
        boolean[] reminded = new boolean[1];
        String[] imported = new String[1];
        // This handler matches the reminder box or the ready main shell. It presses OK only in the
        // reminder, and does nothing with the main shell.
        robot = started(login("SYSDBA", "masterkey").on(null, s -> s.getText().equals("Dispatch.example") || s == AppContext.mainShell && AppContext.infoThread != null, s -> {
                    if (s != AppContext.mainShell) {
                        reminded[0] = true;
                        click(button(s, "&OK"));
                    }
                }), s -> {
                    try {
                        opened[1] = AppContext.fileName;
                        rows[2] = AppContext.transportTable.getItemCount();
                        // LIST joins each imported name with its ADRESA_X rounded to two decimals,
                        // in ADRESA_ID order, separated by ", ".
                        ResultSet rs = AppContext.connection.createStatement().executeQuery(
                                "SELECT LIST(JMENO || ' ' || CAST(ADRESA_X AS NUMERIC(9, 2)), ', ') FROM (SELECT * FROM ADRESA ORDER BY ADRESA_ID)");
                        imported[0] = rs.next() ? rs.getString(1) : null;
                        // the file's year, as this process's next starts, which open no file, read it
                        AppContext.setDbInfo("START_ROK", String.valueOf(AppContext.year));
                        // The file's SOUBOR row is removed through dbConnection. A count of 1 in
                        // rows[4] proves the row existed.
                        PreparedStatement delete = AppContext.dbConnection.prepareStatement("DELETE FROM SOUBOR WHERE NAME = ?");
                        delete.setString(1, FILE);
                        rows[4] = delete.executeUpdate();
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                });
        try {
            Sanitka.main(new String[] {"ImportAdresy"});
        } finally {
            // The list is deleted even if main throws.
            Files.delete(list);
        }
        assertTrue(robot.stop());
        assertEquals(FILE, opened[0]);
        assertEquals(1, rows[0]);
        assertEquals(1, rows[1]);
        // the next start opens the data file used last, and imports the list into it
        assertEquals(FILE, opened[1]);
        assertEquals(1, rows[2]);
        // each line of the list
        assertEquals("Nemocnice Homolka 14.42, Nemocnice Motol 14.34, Fakultní nemocnice Brno 16.57", imported[0]);
        assertTrue(reminded[0]);
        assertEquals(1, rows[4]);
        DataFileTest.login();
        // Deleting the row in SOUBOR does not remove the database file, so FBManager drops it on
        // the server.
        org.firebirdsql.management.FBManager manager = new org.firebirdsql.management.FBManager();
        manager.setServer("localhost");
        manager.setPort(3050);
        manager.start();
        manager.dropDatabase(AppContext.dbPath + "/" + FILE + ".fdb", "SYSDBA", "masterkey");
        manager.stop();
    }

    @Test
    void refusedLoginShowsItsMessageAndEndsTheStart() {
        // With the wrong password only the login handler is registered, and answered is 1 because
        // just the refusal box appears.
        DialogRobot robot = login("SYSDBA", "wrong").start();
        Sanitka.main(new String[0]);
        assertTrue(robot.stop());
        // "Nelze se přihlásit ..." and no other box
        assertEquals(1, robot.answered);
        assertTrue(AppContext.mainShell.isDisposed());
    }

    @Test
    void userGivenAccessInFilePropertiesOpensTheDataFileAndItsLists() throws Exception {
        // The user name takes the process id, so parallel runs do not share a login. The file gets
        // a "u" suffix so it differs from FILE.
        String user = "START" + ProcessHandle.current().pid(), file = FILE + "u";
        // SYSDBA makes the user and a data file with a document and a dispatch record of this month, and
        // puts the user on the file's operator list
        DialogRobot robot = start(s -> {
                    try {
                        // CREATE OR ALTER also covers a user left over from a run with the same
                        // process id, resetting its password.
                        AppContext.dbConnection.createStatement().execute("CREATE OR ALTER USER " + user + " PASSWORD 'heslo'");
                        AppContext.newDataFile(file, "", "");
                        // A date literal for the first day of the current month, such as
                        // 'YYYY-M-1' with no zero padding, so that both rows fall in the month the
                        // lists show.
                        String day = "'" + AppContext.year + "-" + (AppContext.month + 1) + "-1'";
                        DispatchTest.sql("INSERT INTO TRANSPORT (ID, TYP, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, DNE, RC) VALUES (1, 1, 1, "
                                + AppContext.year + ", " + (AppContext.month + 1) + ", " + day + ", '8001011234')",
                            "INSERT INTO DISPECINK (ID, ODJEZD_PLAN, RC) VALUES (1, " + day + ", '8001011234')");
                        item("&Vlastnosti souboru ...").notifyListeners(SWT.Selection, null);
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                })
                .on("Vlastnosti souboru", s -> click(button(s, "přidat uživatele")))
                .on("Vyberte užívatele", s -> {
                    org.eclipse.swt.widgets.Table users = (org.eclipse.swt.widgets.Table) DialogRobot.controls(s, org.eclipse.swt.widgets.Table.class).get(0);
                    for (int i = 0; i < users.getItemCount(); i++)
                        if (users.getItem(i).getText().equalsIgnoreCase(user)) users.select(i);
                    click(button(s, "&OK"));
                })
                .on("Vlastnosti souboru", s -> {
                    // The reader option is turned off and the operator option turned on. The
                    // operator option is then clicked because SWT's setSelection fires no
                    // selection event.
                    button(s, "čtenář (může data jen prohlížet)").setSelection(false);
                    button(s, "operátor (jako dispečer + ekonomické souhrny)").setSelection(true);
                    click(button(s, "operátor (jako dispečer + ekonomické souhrny)"));
                    click(button(s, "&OK"));
                });
        Sanitka.main(new String[0]);
        assertTrue(robot.stop());
        int[] rows = new int[2];
        // The second start logs in as the new user, who should see the file's rows through the
        // access granted above.
        robot = started(login(user, "heslo"), s -> {
                    rows[0] = AppContext.transportTable.getItemCount();
                    rows[1] = AppContext.dispatchTable.getItemCount();
                });
        try {
            Sanitka.main(new String[0]);
            assertTrue(robot.stop());
            // the demo notice only
            assertEquals(1, robot.answered);
        } finally {
            DataFileTest.login();
            // The cleanup runs as SYSDBA on config.fdb, removing the file's row and the user
            // whether or not the assertions passed.
            try (java.sql.Connection config = java.sql.DriverManager.getConnection(AppContext.databaseUrl("config.fdb"), "SYSDBA", "masterkey")) {
                config.createStatement().execute("DELETE FROM SOUBOR WHERE NAME = '" + file + "'");
                config.createStatement().execute("DROP USER " + user);
            }
            org.firebirdsql.management.FBManager manager = new org.firebirdsql.management.FBManager();
            manager.setServer("localhost");
            manager.setPort(3050);
            manager.start();
            manager.dropDatabase(AppContext.dbPath + "/" + file + ".fdb", "SYSDBA", "masterkey");
            manager.stop();
        }
        // the documents and the dispatch records of the month
        assertEquals(1, rows[0]);
        assertEquals(1, rows[1]);
    }
}
