/*
 * Runs the whole program start twice against a dispatch server launched as a separate Java process
 * from stubs/DispatchServer.java on port 6790, fed a properties file of users and cars. On the
 * first start, with the right password saved by settings, a start hook reads the client URL, makes
 * a data file and opens the transport form. The form's SPZ and RIDIC lists must then come from the
 * server, and ping must fail while the server process is suspended. The second start saves a wrong
 * password and expects no remoteSource and a logged BAD_PASSWORD_OR_USERNAME error. The finally
 * block ends the server, clears the settings and drops the data file.
 */
package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.DialogRobot.button;
import static cz.jalrofen.sanitka.DialogRobot.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.logging.Logger;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.report.SettingsDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.firebirdsql.management.FBManager;
import org.junit.jupiter.api.Test;

/**
 * The dispatch server client, through the program's start, against the dispatch server stand-in
 * (stubs/DispatchServer.java) started on the port the code names, with the settings of
 * Soubor > Nastavení (Dispečink.info) pointing at it.
 */
class DispatchClientTest {
    /**
     * Has no extension: newDataFile gets the bare name, while the cleanup adds ".fdb" to find the
     * file.
     */
    static final String FILE = "dispatch" + ProcessHandle.current().pid();
    /**
     * The keys cleared by settings(null); settings writes only the first four, but all seven are
     * cleared, so no value saved during the run reaches a later test.
     */
    static final String[] SETTINGS = {"DispecinkIntegration", "dis1", "diu1", "dip1", "DispecinkClientUrl", "du3", "dp3"};

    /** the dispatch settings as Soubor > Nastavení saves them; null: none */
    static void settings(String password) throws IOException {
        ConfigStore settings = new ConfigStore("Sanitka.info");
        if (password == null) for (String key : SETTINGS) settings.setAppString(key, null);
        else {
            // Host, user and password are the values the server side checks; user and password are
            // stored hex-encoded with the dialog's own encodeHex, as Soubor > Nastavení stores
            // them.
            settings.setAppString("DispecinkIntegration", "1");
            settings.setAppString("dis1", "localhost");
            settings.setAppHex("diu1", SettingsDialog.encodeHex("dispecer"));
            settings.setAppHex("dip1", SettingsDialog.encodeHex(password));
        }
        settings.save();
    }

    /** the form's list of that field, opened as the user opens it */
    static List<String> list(String name) {
        // Selecting the field and calling showEditor builds the same editor a click would; its
        // items come from a Combo or from a DataControl, depending on which the editor made.
        FormWindow form = AppContext.transportDialog.controller;
        form.selectedControl = TransportDocumentTest.field(form, name);
        form.showEditor();
        return Arrays.asList(form.editor.widget instanceof Combo ? ((Combo) form.editor.widget).getItems() : ((DataControl) form.editor.widget).getItems());
    }

    /** sends the signal to the stand-in's process */
    static void signal(Process server, String signal) {
        try {
            // Uses the system kill command on the server's pid; waitFor makes sure the signal is
            // sent before the next step, so -STOP really suspends the server before ping runs.
            new ProcessBuilder("kill", signal, String.valueOf(server.pid())).start().waitFor();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Test
    void startLogsInAndTheTransportFormListsTheServersWorkersAndCarsButAWrongPasswordIsRefused() throws Exception {
        // folder is read here for the cleanup; client is an absolute SQLite URL that the server
        // hands out and that seen[0] must equal.
        String folder = new ConfigStore("sanitka-test").getString("Path", ""), client = "jdbc:sqlite:" + Path.of("target", "dispecink-test.db").toAbsolutePath();
        // Each user line gives the login before "=" and the password as its first field; the
        // dispecer line is the login settings saves, and its password is the one the first start
        // uses.
        Path data = Files.writeString(Path.of("target", "dispatch-server-test.properties"), "version=1.40\nbuild=test\nclient.driver=org.sqlite.JDBC\n"
                + "client.url=" + client + "\nclient.user=SYSDBA\nclient.password=masterkey\nuser.dispecer=heslo;1;D1;Eva;Horáková;8;;Praha\n"
                + "user.novak=ridic;2;R1;Jan;Novák;2;;Praha\nuser.kral=ridic;3;R2;Petr;Král;2;;Kladno\ncar.1=1AB2345;RZP;Ford;Transit;;2;V1;12345678;1\n"
                + "car.2=2AC6789;DRNR;VW;T6;;3;V2;12345678;1\n");
        // Runs the single-file source with the test classpath (surefire's when set) so the server
        // can load the SQLite driver; merging stderr into stdout lets one reader drain all its
        // output without blocking.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                "stubs/DispatchServer.java", "6790", data.toString()).redirectErrorStream(true).start();
        List<String> errors = new ArrayList<>();
        // Records the message and error text of each logged throwable, then logs as usual, so the
        // wrong-password error can be checked after the second start.
        AppContext.Log = new Logger() {
            @Override
            protected void write(int level, String message, Throwable error) {
                if (error != null) errors.add(message + ": " + error.getMessage());
                super.write(level, message, error);
            }
        };
        try {
            BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
            String line;
            while ((line = output.readLine()) != null && !line.contains("listening")) System.out.println(line);
            assertTrue(line != null, "the stand-in did not start");
            settings("heslo");
            // Slots: 0 client URL, 1 ID_INFO count, 2 car list, 3 driver list, 4 remoteSource
            // after the second start, 5 ping result.
            Object[] seen = new Object[6];
            DialogRobot robot = StartTest.start(s -> {
                try {
                    seen[0] = AppInfo.service.getString("DispecinkClientUrl", null);
                    seen[1] = AppContext.onlineDatabase.queryString("SELECT COUNT(*) FROM ID_INFO", null);
                    // Makes the data file the transport form needs, then removes its SOUBOR row so
                    // the file does not stay listed after the test.
                    AppContext.newDataFile(FILE, "", "");
                    MainWindowTest.menu("&Nový doklad ...");
                    PreparedStatement delete = AppContext.dbConnection.prepareStatement("DELETE FROM SOUBOR WHERE NAME = ?");
                    delete.setString(1, FILE);
                    delete.executeUpdate();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }).on(null, TransportDocumentTest::isForm, s -> {
                seen[2] = list("SPZ");
                seen[3] = list("RIDIC");
                // a server that stops answering: the echo gets no reply, so the connection is dead
                signal(server, "-STOP");
                // With the process suspended no reply can come, so ping returns false.
                seen[5] = AppContext.remoteSource.ping();
                // Resumed before the form is closed, so the server runs again for the rest of the
                // program's run and for the second start.
                signal(server, "-CONT");
                click(button(s, "&Zavřít"));
            });
            // Returns when the program ends; the robot works the dialogs from timers meanwhile,
            // and stop reports whether all its steps ran.
            Sanitka.main(new String[0]);
            assertTrue(robot.stop());
            assertEquals(client, seen[0]);
            assertEquals("0", seen[1]);
            assertEquals(List.of("1AB2345", "2AC6789"), seen[2]);
            assertEquals(false, seen[5]);
            assertTrue(((List<?>) seen[3]).containsAll(List.of("R1   Novák Jan", "R2   Král Petr")), String.valueOf(seen[3]));
            assertEquals(3, ((List<?>) seen[3]).size()); // and the empty entry, not the dispatcher
            // the next start with a wrong password
            settings("spatne");
            // The second start only records whether a dispatch source was made.
            robot = StartTest.start(s -> seen[4] = AppContext.remoteSource);
            Sanitka.main(new String[0]);
            assertTrue(robot.stop());
            assertEquals(null, seen[4]);
            assertTrue(errors.contains("Dispatching client error: BAD_PASSWORD_OR_USERNAME"), String.valueOf(errors));
        } finally {
            // Runs even when an assertion fails: the server is ended and the settings cleared, and
            // the file is dropped only if it exists, since a failure before newDataFile leaves
            // none.
            server.destroy();
            settings(null);
            if (Files.exists(Path.of(folder, FILE + ".fdb"))) {
                FBManager manager = new FBManager();
                manager.setServer("localhost");
                manager.setPort(3050);
                manager.start();
                manager.dropDatabase(folder + "/" + FILE + ".fdb", "SYSDBA", "masterkey");
                manager.stop();
            }
        }
    }
}
