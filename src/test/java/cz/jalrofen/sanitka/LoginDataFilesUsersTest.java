/*
 * Drives the program's startup login, data-file list, new data file, backup, Firebird user
 * management and password dialogs end to end against a Firebird server on localhost:3050, with a
 * DialogRobot answering each dialog by its title as it opens. setUp builds the main window, points
 * AppInfo.service at a config store keyed by this process, creates system.fdb and config.fdb in a
 * folder of its own and gives AppContext a config connection holding a SOUBOR table. login puts
 * the AppContext connection fields back before each test. The tests share this static state and
 * the one folder, so each inserts rows and users under its own names; tearDown drops the .fdb
 * files directly in the folder and deletes the folder and the store's directories.
 */
package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.DialogRobot.button;
import static cz.jalrofen.sanitka.DialogRobot.click;
import static cz.jalrofen.sanitka.DialogRobot.controls;
import static cz.jalrofen.sanitka.DialogRobot.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.database.ConnectionWrapper;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.report.StartupLoginDialog;
import cz.jalrofen.sanitka.report.PasswordDialog;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.firebirdsql.management.FBManager;
import org.firebirdsql.management.FBUserManager;
import org.firebirdsql.management.User;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Login and first-run set-up, data files, Firebird users, passwords and backup, each started the
 * way the program starts it, against the Firebird server of this machine.
 */
class LoginDataFilesUsersTest {
    /**
     * The process id keeps the folder, config store and user names of two runs at once on the same
     * server apart.
     */
    static final String TAG = "p02x" + ProcessHandle.current().pid();
    /** a data folder holding system.fdb, as after the first run */
    static final String FOLDER = new ConfigStore("sanitka-test").getString("Path", "") + "/" + TAG;
    /**
     * Started in setUp and stopped only in tearDown; the tests use it to create, check and drop
     * databases on the server.
     */
    static FBManager manager;

    @BeforeAll
    static void setUp() throws Exception {
        // A store keyed by the tag takes the Path and other settings the dialogs write, so the
        // sanitka-test store is only read, for the base folder of FOLDER.
        AppInfo.service = new ConfigStore("sanitka-" + TAG);
        AppContext.buildMainWindow();
        AppContext.mainShell.setBounds(0, 0, 800, 600);
        manager = new FBManager();
        manager.setServer("localhost");
        manager.setPort(3050);
        manager.start();
        // The folder has to exist before createDatabase, because the server creates the file at
        // that path.
        folder(FOLDER);
        manager.createDatabase(FOLDER + "/system.fdb", "SYSDBA", "masterkey");
        // config.fdb with its list of data files, as StartupHandler makes it
        manager.createDatabase(FOLDER + "/config.fdb", "SYSDBA", "masterkey");
        // connect is overridden so the wrapper opens this folder's config.fdb as SYSDBA; delegate
        // is set anew on each call.
        AppContext.dbConnection = new ConnectionWrapper("SELECT 1 FROM RDB$DATABASE") {
            @Override
            public void connect() throws SQLException {
                delegate = LoginDataFilesUsersTest.connect(FOLDER + "/config.fdb", "SYSDBA", "masterkey");
            }
        };
        // SOUBOR holds the list of data files that the Otevřít soubor dialog shows; NAME is its
        // primary key, so each test inserts its own names (P02A, P02B, P02N).
        AppContext.dbConnection.createStatement().executeUpdate("CREATE TABLE SOUBOR (NAME VARCHAR(64) NOT NULL PRIMARY KEY, PATH VARCHAR(256) NOT NULL, FIRMA VARCHAR(256) NOT NULL, POPIS VARCHAR(1024) NOT NULL, VYTVOREN TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL)");
    }

    @BeforeEach
    void login() {
        // Tests change these fields (an empty dbPath, another user or password), so each test
        // starts again from SYSDBA on FOLDER.
        AppContext.host = "localhost";
        AppContext.port = 3050;
        AppContext.dbPath = FOLDER;
        AppContext.userName = "SYSDBA";
        AppContext.password = "masterkey";
    }

    @AfterAll
    static void tearDown() throws Exception {
        // connection is set only once a data file has been opened, so it can still be null here.
        if (AppContext.connection != null) AppContext.connection.close();
        AppContext.dbConnection.close();
        // Drops each database directly in FOLDER through the server, including those the tests
        // made such as P02A.fdb, P02N.fdb and backup.fdb; other files such as backup.fbk go with
        // the folder below.
        for (File file : new File(FOLDER).listFiles())
            if (file.getName().endsWith(".fdb")) manager.dropDatabase(file.getPath(), "SYSDBA", "masterkey");
        delete(new File(FOLDER));
        // The app and user data directories of the tag-keyed store are removed too, so its Path
        // setting does not outlive the run.
        delete(new File(ConfigStore.appDataDir(AppInfo.service.key)));
        delete(new File(ConfigStore.userDataDir(AppInfo.service.key)));
        manager.stop();
        AppContext.mainShell.dispose();
    }

    static void folder(String path) {
        File folder = new File(path);
        folder.mkdirs();
        // Writable for all users, not only the owner, so a server process running under another
        // account can create its .fdb files here.
        folder.setWritable(true, false);
    }

    /**
     * Recursive: listFiles gives null for a plain file, which ends the recursion; the result of
     * File.delete is not checked, so a file that cannot be removed stays.
     */
    static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) for (File f : files) delete(f);
        file.delete();
    }

    /**
     * Each call builds a new user manager for the server on localhost:3050, logged in as the given
     * user.
     */
    static FBUserManager users(String user, String password) {
        FBUserManager users = new FBUserManager();
        users.setHost("localhost");
        users.setPort(3050);
        users.setUser(user);
        users.setPassword(password);
        return users;
    }

    static Connection connect(String file, String user, String password) throws SQLException {
        // lc_ctype=WIN1250 sets the character set of the connection, which the Czech text of the
        // tables uses.
        return DriverManager.getConnection("jdbc:firebirdsql:localhost/3050:" + file + "?lc_ctype=WIN1250", user, password);
    }

    @Test
    void firstRunSetsUpServerAndDataFolderAndCreatesSystemFdb() throws Exception {
        // A subfolder without system.fdb, into which the first run is expected to create one.
        String folder = FOLDER + "/new";
        folder(folder);
        // With no data folder set, the robot expects the Připojení k databázi dialog after
        // Přihlášení: first the host, then, once text 2 is enabled, the folder.
        AppContext.dbPath = "";
        DialogRobot robot = new DialogRobot()
                .on("Přihlášení", s -> { text(s, 0).setText("SYSDBA"); text(s, 1).setText("masterkey"); click(button(s, "&OK")); })
                // first OK: no connection.properties on a share of the server, so port and folder open for input
                .on("Připojení k databázi", s -> { text(s, 0).setText("localhost"); click(button(s, "&OK")); })
                .on("Připojení k databázi", s -> text(s, 2).isEnabled(), s -> { text(s, 2).setText(folder); click(button(s, "&OK")); })
                // the default SYSDBA password asks for a new one: keep it
                .on("Změna hesla", s -> click(button(s, "&Storno")))
                .start();
        int result = new StartupLoginDialog(AppContext.mainShell).showLogin();
        assertTrue(robot.stop());
        // showLogin gives 1 for a completed login here, and 0 for the refused one in the next
        // test.
        assertEquals(1, result);
        assertEquals(folder, AppContext.dbPath);
        // The chosen folder is also stored as Path in the tag-keyed store.
        assertEquals(folder, AppInfo.service.getString("Path", null));
        assertEquals("localhost", AppContext.host);
        assertTrue(manager.isDatabaseExists(folder + "/system.fdb", "SYSDBA", "masterkey"));
        // Dropped here because tearDown drops only the .fdb files directly in FOLDER, not those in
        // its subfolders.
        manager.dropDatabase(folder + "/system.fdb", "SYSDBA", "masterkey");
    }

    @Test
    void withoutDataFolderOnlySysdbaMayLogIn() {
        // Without a data folder and user, a login as OPERATOR is expected to be refused: showLogin
        // gives 0 after the one answer and userName stays empty.
        AppContext.dbPath = "";
        AppContext.userName = "";
        DialogRobot robot = new DialogRobot()
                .on("Přihlášení", s -> { text(s, 0).setText("OPERATOR"); text(s, 1).setText("x"); click(button(s, "&OK")); })
                .start();
        assertEquals(0, new StartupLoginDialog(AppContext.mainShell).showLogin());
        assertTrue(robot.stop());
        assertEquals(1, robot.answered);
        assertEquals("", AppContext.userName);
    }

    @Test
    void opensAnotherDataFileFromTheListAndDeletesAnEntry() throws Exception {
        Statement statement = AppContext.dbConnection.createStatement();
        // P02A has a company, P02B only a description; both point at FOLDER, but only P02A gets a
        // real file below.
        statement.executeUpdate("INSERT INTO SOUBOR (NAME, PATH, FIRMA, POPIS) VALUES ('P02A', '" + FOLDER + "', 'Firma', '')");
        statement.executeUpdate("INSERT INTO SOUBOR (NAME, PATH, FIRMA, POPIS) VALUES ('P02B', '" + FOLDER + "', '', 'stary')");
        AppContext.createDataFile("P02A.fdb");
        // The first handler removes the P02B entry; the second waits until P02B is gone from the
        // table, then opens P02A.
        DialogRobot robot = new DialogRobot()
                .on("Otevřít soubor", s -> { select(table(s), "P02B"); click(button(s, "odstranit soubor")); })
                .on("Otevřít soubor", s -> select(table(s), "P02B") < 0, s -> { select(table(s), "P02A"); click(button(s, "&OK")); })
                .start();
        new CheckStatusAction().widgetSelected(null);
        assertTrue(robot.stop());
        // The pattern P02_ matches both names, so the removed entry must be gone from SOUBOR
        // itself, not only from the dialog's table.
        assertEquals("[P02A]", names("SELECT NAME FROM SOUBOR WHERE NAME LIKE 'P02_'"));
        assertTrue(openFile().endsWith("P02A.fdb"), openFile());
    }

    @Test
    void newDataFileIsListedAndOpened() throws Exception {
        // newDataFile is expected to list the file in SOUBOR with dbPath, here FOLDER, as its path
        // and to open it as the data connection.
        AppContext.newDataFile("P02N", "Firma", "");
        assertEquals("[" + FOLDER + "]", names("SELECT PATH FROM SOUBOR WHERE NAME = 'P02N'"));
        assertTrue(openFile().endsWith("P02N.fdb"), openFile());
    }

    /**
     * Reads the first column of each row in the order returned and renders it as List.toString,
     * e.g. [P02A].
     */
    static String names(String query) throws SQLException {
        java.util.List<String> names = new java.util.ArrayList<>();
        ResultSet rs = AppContext.dbConnection.createStatement().executeQuery(query);
        while (rs.next()) names.add(rs.getString(1));
        return names.toString();
    }

    /** the database file of the program's data connection */
    static String openFile() throws SQLException {
        // MON$DATABASE_NAME is the server's path of the attached database; trim drops any trailing
        // padding before the suffix check.
        ResultSet rs = AppContext.connection.createStatement().executeQuery("SELECT MON$DATABASE_NAME FROM MON$DATABASE");
        rs.next();
        return rs.getString(1).trim();
    }

    static Table table(Shell shell) {
        // The first Table among the shell's controls.
        return (Table) controls(shell, Table.class).get(0);
    }

    /** selects the row of the named file, returns its index or -1 */
    static int select(Table table, String name) {
        // Rows are matched by the item's NAME data key, not by its shown text.
        for (int i = 0; i < table.getItemCount(); i++)
            if (name.equals(table.getItem(i).getData("NAME"))) {
                table.select(i);
                return i;
            }
        return -1;
    }

    @Test
    void backupWritesTheOpenDataFileToABackupFile() throws Exception {
        // A new empty database stands as the open data file that the backup reads.
        manager.createDatabase(FOLDER + "/backup.fdb", "SYSDBA", "masterkey");
        AppContext.dataFile = FOLDER + "/backup.fdb";
        String backup = FOLDER + "/backup.fbk";
        DialogRobot robot = new DialogRobot()
                .on("Záloha databáze", s -> { text(s, 0).setText(backup); click(button(s, "&OK")); })
                .start();
        // The action is called with a null event; only a non-empty backup file is checked, not its
        // content.
        new RunBackupAction().handleEvent(null);
        assertTrue(robot.stop());
        assertEquals(1, robot.answered);
        assertTrue(new File(backup).length() > 0);
    }

    @Test
    void managesFirebirdUsers() throws Exception {
        // Upper case, because the user is looked up by exact key in getUsers and by exact data in
        // the dialog's table.
        String name = TAG.toUpperCase() + "U";
        // A one-element array lets the handler lambda record its result.
        boolean[] created = new boolean[1];
        DialogRobot robot = new DialogRobot()
                .on("Správa uživatelů", s -> click(button(s, "&Nový")))
                .on("Nový uživatel", s -> {
                    text(s, 0).setText(name); text(s, 1).setText("Jan"); text(s, 2).setText("Novák"); text(s, 3).setText("heslo1");
                    // The first Button of the Nový uživatel dialog is clicked as its confirm, so
                    // this depends on the dialog's button order.
                    click((org.eclipse.swt.widgets.Button) controls(s, org.eclipse.swt.widgets.Button.class).get(0));
                })
                .on("Správa uživatelů", s -> index(table(s), name) >= 0, s -> {
                    // The server is asked while the list still shows the new user, before it is
                    // removed.
                    created[0] = exists(name);
                    table(s).select(index(table(s), name));
                    // Table.select sends no Selection event in SWT, so the event is sent by hand
                    // for the dialog to take the chosen row.
                    table(s).notifyListeners(SWT.Selection, new Event());
                    click(button(s, "&Odstranit"));
                })
                .on("Správa uživatelů", s -> index(table(s), name) < 0, s -> click(button(s, "&Zavřít")))
                .start();
        new ReportListener().handleEvent(null);
        assertTrue(robot.stop());
        assertTrue(created[0]);
        assertFalse(exists(name));
        assertEquals(2, robot.answered);
    }

    static int index(Table table, String name) {
        // Unlike select, rows are matched by the item's plain data, which holds the user name
        // here.
        for (int i = 0; i < table.getItemCount(); i++)
            if (name.equals(table.getItem(i).getData())) return i;
        return -1;
    }

    static boolean exists(String name) {
        try {
            return users("SYSDBA", "masterkey").getUsers().containsKey(name);
        } catch (Exception e) {
            // Wraps checked errors so the helper can be called inside the robot's handler lambdas.
            throw new AssertionError(e);
        }
    }

    @Test
    void changesOwnPasswordAndVerifiesAPassword() throws Exception {
        String name = TAG.toUpperCase() + "P";
        FBUserManager admin = users("SYSDBA", "masterkey");
        // The SYSDBA entry serves as a template: its name and password are replaced and it is
        // added as a new user.
        User user = admin.getUsers().get("SYSDBA");
        user.setUserName(name);
        user.setPassword("alt1");
        admin.add(user);
        try {
            // The password dialogs act on AppContext.userName and password, so the new user is
            // logged in here.
            AppContext.userName = name;
            AppContext.password = "alt1";
            // a wrong old password changes nothing: the error box, and the password stays
            DialogRobot robot = new DialogRobot()
                    .on("Změna hesla", s -> { text(s, 0).setText("jine"); text(s, 1).setText("neu2"); text(s, 2).setText("neu2"); click(button(s, "&OK")); })
                    .start();
            new SettingsLoadListener().handleEvent(null);
            assertTrue(robot.stop());
            assertEquals(1, robot.answered);
            assertEquals("alt1", AppContext.password);
            // Connecting to system.fdb checks the password on the server, not only the field.
            connect(FOLDER + "/system.fdb", name, "alt1").close();

            robot = new DialogRobot()
                    .on("Změna hesla", s -> { text(s, 0).setText("alt1"); text(s, 1).setText("neu2"); text(s, 2).setText("neu2"); click(button(s, "&OK")); })
                    .start();
            new SettingsLoadListener().handleEvent(null);
            assertTrue(robot.stop());
            assertEquals("neu2", AppContext.password);
            // The new password now opens a connection on the server.
            connect(FOLDER + "/system.fdb", name, "neu2").close();

            // the verification refuses the old password, then accepts the new one
            robot = new DialogRobot()
                    .on("Ověření hesla", s -> { text(s, 0).setText(name); text(s, 1).setText("alt1"); click(button(s, "&OK")); })
                    .on("Ověření hesla", s -> { text(s, 1).setText("neu2"); click(button(s, "&OK")); })
                    .start();
            // The first Ověření hesla answer gives the old password, the second retypes the new
            // one; showDialog then gives 1.
            assertEquals(1, new PasswordDialog(AppContext.mainShell).showDialog());
            assertTrue(robot.stop());
            assertEquals(1, robot.answered);
        } finally {
            // The new user is removed even when an assertion fails.
            admin.delete(admin.getUsers().get(name));
        }
    }
}
