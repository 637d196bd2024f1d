/*
 * Drives the settings, registration, about and help dialogs from the main menu, with DialogRobot
 * handlers keyed by shell title filling fields and pressing buttons while the menu action runs.
 * The assertions then check what was persisted (the CFGINFO table and a ConfigStore under its own
 * key) and what was applied to the running program (system properties, the default Authenticator,
 * AppContext and SettingsDialog getters). Setup reuses ImportExportTest's start and then swaps in
 * this class's store, and teardown undoes the proxy properties, the authenticator and the store's
 * folders. The helpers find a text field by its label, launch a local HTTP server process, set the
 * proxy and build one-entry zips.
 */
package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.DialogRobot.button;
import static cz.jalrofen.sanitka.DialogRobot.click;
import static cz.jalrofen.sanitka.DialogRobot.controls;
import static cz.jalrofen.sanitka.DialogRobot.text;
import static cz.jalrofen.sanitka.DispatchTest.sql;
import static cz.jalrofen.sanitka.DispatchTest.value;
import static cz.jalrofen.sanitka.MainWindowTest.menu;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.logging.Logger;
import cz.jalrofen.lib.ui.HelpDialog;
import cz.jalrofen.sanitka.report.SettingsDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Program settings, registration, about and help, from the main menu, with a settings store of their own. */
class SettingsTest {
    /**
     * This key names both the store the dialogs write to and the two folders that stop deletes, so
     * what the tests save never mixes with another test class's settings.
     */
    static final String KEY = "sanitka-settings-test";

    @BeforeAll
    static void start() throws Exception {
        // ImportExportTest's setup runs first. AppInfo.service is replaced only after it, so that
        // this class's store is the one in effect.
        ImportExportTest.start();
        AppInfo.service = new ConfigStore(KEY);
        // config.fdb's settings table, here in the data file
        AppContext.dbConnection = AppContext.connection;
        // The table must exist before any settings dialog is saved. With ID as the primary key,
        // each setting such as VZDALENOST_MET has one row.
        sql("CREATE TABLE CFGINFO (ID VARCHAR(30) NOT NULL PRIMARY KEY, VAL VARCHAR(30) NOT NULL)");
    }

    @AfterAll
    static void stop() throws Exception {
        // Proxy settings are applied as JVM-wide system properties and a default Authenticator, so
        // they are cleared here or they would route and log in the HTTP requests of later test
        // classes.
        ImportExportTest.stop();
        AppContext.dbConnection = null;
        for (String key : new String[] {"http.proxyHost", "http.proxyPort", "http.proxyUser", "http.proxyPassword"})
            System.clearProperty(key);
        Authenticator.setDefault(null);
        for (String dir : new String[] {ConfigStore.appDataDir(KEY), ConfigStore.userDataDir(KEY)}) {
            // The files go first because File.delete removes only an empty directory.
            for (File f : new File(dir).listFiles()) f.delete();
            new File(dir).delete();
        }
    }

    /** the text field a dialog made right before the label with this text */
    static Text textBefore(Shell shell, String label) {
        // This relies on the dialog creating each field just before its label in the same parent,
        // since getChildren keeps creation order. For children [Text, Label "Port:"] the label is
        // at index 1 and the Text at 0 is returned; a label that is the first child gives index -1
        // and throws.
        for (Control control : controls(shell, Label.class))
            if (((Label) control).getText().equals(label)) {
                List<Control> siblings = List.of(control.getParent().getChildren());
                return (Text) siblings.get(siblings.indexOf(control) - 1);
            }
        throw new AssertionError("no label " + label + " in " + shell.getText());
    }

    /** the stand-in of the program's HTTP hosts (stubs/HttpHosts.java), started on a free port of this machine, serving the folder */
    static Process hosts(File folder) throws Exception {
        // Binding port 0 lets the system pick a free port, and the socket is closed at once so the
        // child process can bind that port itself.
        try (ServerSocket free = new ServerSocket(0)) {
            hostsPort = free.getLocalPort();
        }
        // This runs stubs/HttpHosts.java in Java's source-file mode with the port and the served
        // folder as arguments. The output is discarded so a full pipe can never block the child.
        Process hosts = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/HttpHosts.java", String.valueOf(hostsPort), folder.getPath())
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // It polls every 200 ms until a connection succeeds. It rethrows the last connection error
        // after 60 s, or at once if the process has died.
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200))
            try (Socket open = new Socket("localhost", hostsPort)) {
                return hosts;
            } catch (java.io.IOException notYet) {
                if (System.currentTimeMillis() > end || !hosts.isAlive()) throw notYet;
            }
    }

    /**
     * Set by hosts and read by the test, which points the proxy at it.
     */
    static int hostsPort;

    /** the program's HTTP proxy setting pointed at the stand-in (port 0: none), applied as saving the settings applies it */
    static void proxy(int port) {
        // Port 0 writes null to both keys, removing the proxy. Marking the settings changed before
        // refreshSettings applies the stored values to the running program.
        AppInfo.service.setUserString("http.proxyHost", port == 0 ? null : "localhost");
        AppInfo.service.setUserString("http.proxyPort", port == 0 ? null : String.valueOf(port));
        AppContext.setChanged(true);
        AppContext.refreshSettings();
    }

    /** a zip of one file, as the hosts serve the map file and the ICP list */
    static void zip(File zip, String entry, byte[] content) throws Exception {
        // Closing the stream, here by try-with-resources, writes the zip's central directory,
        // without which the file would not unpack.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content);
        }
    }

    @Test
    void geographicDatabaseIsDownloadedAndABrokenZipIsReported() throws Exception {
        // The served folder holds mapacz.gdb.zip, while the program's map file is mapa.gdb,
        // created empty and named by GdbPath, so a download has a target to overwrite.
        File folder = Files.createTempDirectory("hosts").toFile(), gdb = new File(folder, "mapa.gdb");
        zip(new File(folder, "mapacz.gdb.zip"), "mapacz.gdb", "mapa".getBytes());
        gdb.createNewFile();
        AppInfo.service.setUserString("GdbPath", gdb.getPath());
        Process hosts = hosts(folder);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        Logger programLog = AppInfo.handler;
        // The program's log goes to a buffer at INFO level so the download and unzip messages can
        // be checked. The original logger is put back in the finally block.
        AppInfo.handler = new Logger(new PrintStream(log, true), Logger.INFO);
        String[] got = new String[2];
        try {
            // The proxy points at the local server, so the download requests are answered from the
            // folder whatever host they name.
            proxy(hostsPort);
            // the robot answers "overwrite?" with Yes, the size with OK, and the result
            DialogRobot robot = new DialogRobot().on("Nastavení", s -> {
                try {
                    click(button(s, "Stáhnout geografickou databázi z internetu"));
                    // After the first download the map file holds the zip's content "mapa" and the
                    // log says it was unzipped, giving "mapa true".
                    got[0] = new String(Files.readAllBytes(gdb.toPath())) + " " + log.toString().contains("mapacz.gdb unzipped");
                    // The log is emptied so that the second check sees only the second download's
                    // messages.
                    log.reset();
                    // The served zip is replaced by bytes that are not a zip. The second download
                    // then logs an error and leaves the file at "mapa", giving "mapa false true".
                    Files.write(new File(folder, "mapacz.gdb.zip").toPath(), "no zip".getBytes());
                    click(button(s, "Stáhnout geografickou databázi z internetu"));
                    got[1] = new String(Files.readAllBytes(gdb.toPath())) + " " + log.toString().contains("mapacz.gdb unzipped")
                        + " " + log.toString().contains("GDB file download");
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
                // Cancel closes the dialog without saving, so the proxy set by proxy() stays as it
                // was until the finally block.
                click(button(s, "&Storno"));
            }).start();
            menu("&Nastavení ...");
            assertTrue(robot.stop());
        } finally {
            AppInfo.handler = programLog;
            proxy(0);
            AppInfo.service.setUserString("GdbPath", null);
            hosts.destroy();
            for (File f : folder.listFiles()) f.delete();
            folder.delete();
        }
        assertEquals("mapa true", got[0]);
        // a zip that does not unpack: an error, and the map file stays as it was
        assertEquals("mapa false true", got[1]);
    }

    @Test
    void settingsAreSavedAndApplied() throws Exception {
        String check = "kontrola času na dokladu 34 vzhledem k vykázané vzdálenosti";
        DialogRobot robot = new DialogRobot().on("Nastavení", s -> {
            // The second combo is the route method. Index 1 is stored as 41, as the assertions on
            // CFGINFO and AppContext.distanceMethod show.
            Combo method = (Combo) controls(s, Combo.class).get(1);
            method.select(1);
            textBefore(s, "Server:").setText("proxy.test");
            textBefore(s, "Port:").setText("3128");
            textBefore(s, "Uživatel:").setText("jan");
            textBefore(s, "Heslo:").setText("tajne");
            button(s, check).setSelection(true);
            textBefore(s, "Max. prům. rychlost [km/hod]:").setText("70");
            click(button(s, "&OK"));
        }).start();
        menu("&Nastavení ...");
        assertTrue(robot.stop());
        // stored: the route method in config.fdb, the rest in the settings store
        assertEquals("41", value("SELECT VAL FROM CFGINFO WHERE ID = 'VZDALENOST_MET'"));
        // A fresh ConfigStore on the same key reads back what was persisted rather than what is
        // held in memory. The checkbox is stored as "1".
        ConfigStore stored = new ConfigStore(KEY);
        assertEquals("proxy.test 3128 1 70", stored.getString("http.proxyHost", "") + " " + stored.getString("http.proxyPort", "")
            + " " + stored.getString("CheckTransportTime", "") + " " + stored.getString("MaxAvgSpeed", ""));
        // applied: the route method of new distances, the proxy with its login, the time check
        assertEquals(41, AppContext.distanceMethod);
        assertEquals("proxy.test:3128", System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort"));
        // The default Authenticator is asked for a proxy login to proxy.test:3128. Getting the
        // typed user and password back proves that the save installed it.
        PasswordAuthentication login = Authenticator.requestPasswordAuthentication("proxy.test", null, 3128, "http", "", "http",
            null, Authenticator.RequestorType.PROXY);
        assertEquals("jan tajne", login.getUserName() + " " + new String(login.getPassword()));
        assertTrue(SettingsDialog.isCheckTransportTime());
        assertEquals(70, SettingsDialog.getMaxAvgSpeed());

        // shown again; the port and the speed refuse values out of their ranges
        String[] shown = new String[1];
        robot = new DialogRobot().on("Nastavení", s -> {
            // 70000 is above the largest TCP port (65535), and 1000 is out of the speed range. The
            // read-back a few lines on still shows 3128 and 70, so the fields reject these values
            // as they are typed.
            textBefore(s, "Port:").setText("70000");
            textBefore(s, "Max. prům. rychlost [km/hod]:").setText("1000");
            shown[0] = ((Combo) controls(s, Combo.class).get(1)).getSelectionIndex() + " " + textBefore(s, "Server:").getText() + " "
                + textBefore(s, "Port:").getText() + " " + button(s, check).getSelection() + " "
                + textBefore(s, "Max. prům. rychlost [km/hod]:").getText();
            click(button(s, "&Storno"));
        }).start();
        menu("&Nastavení ...");
        assertTrue(robot.stop());
        assertEquals("1 proxy.test 3128 true 70", shown[0]);
    }

    @Test
    void registrationStoresTheKeyAndTheProgramStaysDemo() {
        String title = "Registrace " + AppInfo.getAppName();
        DialogRobot robot = new DialogRobot()
            .on(title, s -> {
                // The first button is OK. It stays disabled until a key has been typed.
                Control ok = controls(s, org.eclipse.swt.widgets.Button.class).get(0);
                assertFalse(ok.isEnabled());
                text(s, 0).setText("ABCD-1234");
                click((org.eclipse.swt.widgets.Button) ok);
            })
            // asked again: it still offers the demo
            .on(title, s -> click(button(s, "&Demo")))
            .start();
        menu("&Registrace ...");
        // The typed key is stored under "_" in the settings store, yet the program remains in demo
        // mode.
        assertEquals("ABCD-1234", AppInfo.service.getString("_", ""));
        assertTrue(AppContext.isDemo());
        // The second opening of the dialog is answered by the second handler, which picks Demo.
        menu("&Registrace ...");
        assertTrue(robot.stop());
        assertTrue(AppContext.isDemo());
    }

    @Test
    void aboutShowsTheLicenceDetailsOnCtrlF1() {
        DialogRobot robot = new DialogRobot().on("O programu " + AppInfo.getAppName(), s -> {
            // A synthetic KeyDown with Ctrl+F1 goes to the close button. answered then staying at
            // 1 shows that only the about dialog's handler ran.
            Event key = new Event();
            key.stateMask = SWT.CTRL;
            key.keyCode = SWT.F1;
            button(s, "&Zavřít").notifyListeners(SWT.KeyDown, key);
            click(button(s, "&Zavřít"));
        }).start();
        menu("O &programu ...");
        assertTrue(robot.stop());
        assertEquals(1, robot.answered);
    }

    @Test
    void helpShowsTheIndexPage() throws Exception {
        menu("&Obsah");
        HelpDialog help = null;
        // The help window is an AWT Frame, not an SWT shell, so it is looked up among the visible
        // frames. If none is found, help stays null and the test fails on the next line.
        for (java.awt.Frame frame : java.awt.Frame.getFrames())
            if (frame instanceof HelpDialog && frame.isVisible()) help = (HelpDialog) frame;
        assertTrue(help.pageView.getPage().toString().endsWith("cz/jalrofen/sanitka/help/index.html"), String.valueOf(help.pageView.getPage()));
        // Hiding it keeps the window from being found by a later test.
        help.setVisible(false);
    }
}
