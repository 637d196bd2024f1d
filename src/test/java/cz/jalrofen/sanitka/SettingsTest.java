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
import cz.jalrofen.lib.ui.HelpDialog;
import cz.jalrofen.sanitka.report.SettingsDialog;

import java.io.File;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.List;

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
    static final String KEY = "sanitka-settings-test";

    @BeforeAll
    static void start() throws Exception {
        ImportExportTest.start();
        AppInfo.service = new ConfigStore(KEY);
        // config.fdb's settings table, here in the data file
        AppContext.dbConnection = AppContext.connection;
        sql("CREATE TABLE CFGINFO (ID VARCHAR(30) NOT NULL PRIMARY KEY, VAL VARCHAR(30) NOT NULL)");
    }

    @AfterAll
    static void stop() throws Exception {
        ImportExportTest.stop();
        AppContext.dbConnection = null;
        for (String key : new String[] {"http.proxyHost", "http.proxyPort", "http.proxyUser", "http.proxyPassword"})
            System.clearProperty(key);
        Authenticator.setDefault(null);
        for (String dir : new String[] {ConfigStore.appDataDir(KEY), ConfigStore.userDataDir(KEY)}) {
            for (File f : new File(dir).listFiles()) f.delete();
            new File(dir).delete();
        }
    }

    /** the text field a dialog made right before the label with this text */
    static Text textBefore(Shell shell, String label) {
        for (Control control : controls(shell, Label.class))
            if (((Label) control).getText().equals(label)) {
                List<Control> siblings = List.of(control.getParent().getChildren());
                return (Text) siblings.get(siblings.indexOf(control) - 1);
            }
        throw new AssertionError("no label " + label + " in " + shell.getText());
    }

    @Test
    void settingsAreSavedAndApplied() throws Exception {
        String check = "kontrola času na dokladu 34 vzhledem k vykázané vzdálenosti";
        DialogRobot robot = new DialogRobot().on("Nastavení", s -> {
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
        ConfigStore stored = new ConfigStore(KEY);
        assertEquals("proxy.test 3128 1 70", stored.getString("http.proxyHost", "") + " " + stored.getString("http.proxyPort", "")
            + " " + stored.getString("CheckTransportTime", "") + " " + stored.getString("MaxAvgSpeed", ""));
        // applied: the route method of new distances, the proxy with its login, the time check
        assertEquals(41, AppContext.distanceMethod);
        assertEquals("proxy.test:3128", System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort"));
        PasswordAuthentication login = Authenticator.requestPasswordAuthentication("proxy.test", null, 3128, "http", "", "http",
            null, Authenticator.RequestorType.PROXY);
        assertEquals("jan tajne", login.getUserName() + " " + new String(login.getPassword()));
        assertTrue(SettingsDialog.isCheckTransportTime());
        assertEquals(70, SettingsDialog.getMaxAvgSpeed());

        // shown again; the port and the speed refuse values out of their ranges
        String[] shown = new String[1];
        robot = new DialogRobot().on("Nastavení", s -> {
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
                Control ok = controls(s, org.eclipse.swt.widgets.Button.class).get(0);
                assertFalse(ok.isEnabled());
                text(s, 0).setText("ABCD-1234");
                click((org.eclipse.swt.widgets.Button) ok);
            })
            // asked again: it still offers the demo
            .on(title, s -> click(button(s, "&Demo")))
            .start();
        menu("&Registrace ...");
        assertEquals("ABCD-1234", AppInfo.service.getString("_", ""));
        assertTrue(AppContext.isDemo());
        menu("&Registrace ...");
        assertTrue(robot.stop());
        assertTrue(AppContext.isDemo());
    }

    @Test
    void aboutShowsTheLicenceDetailsOnCtrlF1() {
        DialogRobot robot = new DialogRobot().on("O programu " + AppInfo.getAppName(), s -> {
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
        for (java.awt.Frame frame : java.awt.Frame.getFrames())
            if (frame instanceof HelpDialog && frame.isVisible()) help = (HelpDialog) frame;
        assertTrue(help.pageView.getPage().toString().endsWith("cz/jalrofen/sanitka/help/index.html"), String.valueOf(help.pageView.getPage()));
        help.setVisible(false);
    }
}
