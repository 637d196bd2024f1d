/*
 * Exercises the transport form through the main window on a Firebird data file made for each run,
 * with insurer 111 and transport code 41 inserted once. Before each test, data resets TRANSPORT to
 * document 1 and the id generator to 10, so the next document saved gets id 11, and reselects the
 * period. Each test starts a DialogRobot whose rules act on the form's shell when it opens, types
 * into fields through the form's own editor, closes the form, and then reads the saved row back
 * with SQL. Helpers find fields by tabbing through the form, open document 1 as a double click
 * would, and set the list's filter.
 */
package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.DialogRobot.button;
import static cz.jalrofen.sanitka.DialogRobot.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.formeditor.PrintPreviewTest;
import cz.jalrofen.lib.dialog.ConfigDialog;
import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.database.ConnectionWrapper;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.report.AddressHelper;

import java.io.File;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.firebirdsql.management.FBManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The transport form's jobs, started from the main window, on a data file the test makes. */
class TransportDocumentTest {
    /**
     * Kept for stop, which drops the file by this name.
     */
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
        file = "transport-test-" + System.nanoTime() + ".fdb";
        AppContext.createDataFile(file);
        String url = AppContext.databaseUrl(file);
        AppContext.connection = new ConnectionWrapper(null) {
            @Override
            public void connect() throws SQLException {
                delegate = DriverManager.getConnection(url, "SYSDBA", "masterkey");
            }
        };
        AppContext.initDatabase();
        MainWindowTest.loadForms();
        // the doctor's (LSPP) and rescue-service forms, as the start loads them
        AddressHelper.docTemplate5.loadFromResource("LSPP09.fe");
        AddressHelper.docTemplate8.loadFromResource("ZachrSluzba.fe");
        // the insurer and transport code the documents name
        DispatchTest.sql("INSERT INTO POJISTOVNA (ID, NAZEV) VALUES (111, 'VZP')", "INSERT INTO POJISTOVNA_CENY (POJISTOVNA_ID, CENA_BODU) VALUES (111, 1)",
            "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, JEPAUSAL, JEINFEKCNI, INTERNI, PLATNOST_OD, PLATNOST_DO)"
                + " VALUES (41, 'převoz do 100 km', 0, 100, 0, 0, 0, '2000-01-01', '2100-01-01')");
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

    /** document 1, a patient transport (form 2013) of 10 March of the period combo's year, complete: saved without warnings */
    @BeforeEach
    void data() throws Exception {
        // The period combo's year puts document 1 in the period the main list shows.
        int year = AppContext.year;
        // With the generator at 10, the next document the form saves gets ID 11, the id the tests
        // query.
        DispatchTest.sql("DELETE FROM TRANSPORT", "SET GENERATOR gen_transport_id TO 10",
            "INSERT INTO TRANSPORT (ID, TYP, FORM_TYPE, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, DNE, RC, PRIJMENI, JMENO, POJISTOVNA_ID, KOD_DOPRAVY,"
                + " ODKUD_HRADIZP, KAM_HRADIZP) VALUES (1, 1, 2013, 1, " + year + ", 3, '" + year + "-03-10', '8001011238', 'Novák', 'Jan', 111, 41, 1, 1)");
        // Reselecting the period after the inserts makes the main list show document 1.
        MainWindowTest.choosePeriod(2);
    }

    /** the form's field of that name, reached with Tab as the user does */
    static ItemTree field(FormWindow form, String name) {
        // Walks forward with findNextControl from the field after the selected one; coming back to
        // the first field means a full cycle without a match, which fails with an AssertionError
        // that has relies on.
        ItemTree item = form.findNextControl(form.selectedControl, true);
        for (ItemTree first = item; !item.getItem("name").stringValue.equals(name); ) {
            item = form.findNextControl(item, true);
            assertTrue(item != first, "no field " + name);
        }
        return item;
    }

    /** types text into the form's field */
    static void type(String name, String text) {
        // Selects the field, opens its editor and sets the editor widget by its type.
        FormWindow form = AppContext.transportDialog.controller;
        form.selectedControl = field(form, name);
        form.showEditor();
        if (form.editor.widget instanceof DataControl) ((DataControl) form.editor.widget).setText(text);
        else if (form.editor.widget instanceof Text) ((Text) form.editor.widget).setText(text);
        else if (form.editor.widget instanceof Combo) ((Combo) form.editor.widget).setText(text);
        else {
            // a check box: "1" ticks it
            ((Button) form.editor.widget).setSelection(text.equals("1"));
            // The click after setSelection lets the form react to the state set just before.
            click((Button) form.editor.widget);
        }
    }

    static boolean isForm(Shell shell) {
        // Matches any shell but the main window while a transport dialog exists; the rules use it
        // with a null title to wait for the form.
        return shell != AppContext.mainShell && AppContext.transportDialog != null;
    }

    @Test
    void newDocumentFromTheMenuIsSavedWhenTheFormCloses() throws Exception {
        DialogRobot robot = new DialogRobot()
            .on(null, TransportDocumentTest::isForm, s -> {
                type("RC", "7001011237");
                type("POJISTOVNA_ID", "111");
                type("KOD_DOPRAVY", "41");
                type("ODKUD_HRADIZP", "1");
                type("KAM_HRADIZP", "1");
                type("POZNAMKA", "sedící");
                click(button(s, "&Zavřít"));
            })
            .start();
        MainWindowTest.menu("&Nový doklad ...");
        assertTrue(robot.stop());
        // ID 11 is the generator's next value after data set it to 10.
        assertEquals("1", DispatchTest.value("SELECT TYP FROM TRANSPORT WHERE ID = 11"));
        assertEquals("7001011237 111 41 sedící", DispatchTest.value("SELECT RC || ' ' || POJISTOVNA_ID || ' ' || KOD_DOPRAVY || ' ' || POZNAMKA FROM TRANSPORT WHERE ID = 11"));
        // of the period, the day and form of the document it follows
        assertEquals(AppContext.year + "-03-10 " + AppContext.year + " 3 2013 11",
            DispatchTest.value("SELECT DNE || ' ' || OBDOBI_ROK || ' ' || OBDOBI_MESIC || ' ' || FORM_TYPE || ' ' || TRANSPORT_ID FROM TRANSPORT WHERE ID = 11"));
        // The list shows document 1 and the new one.
        assertEquals(2, AppContext.transportTable.getItemCount());
    }

    /** the text of the open form's field */
    static String text(String name) {
        // Reads the field's text item rather than the editor widget.
        return field(AppContext.transportDialog.controller, name).getItem("text").stringValue;
    }

    @Test
    void firstDocumentOfANewDataFileIsMadeFromTheMenuSavedAndReadBack() throws Exception {
        // An empty table and generator 0 make the new document ID 1.
        DispatchTest.sql("DELETE FROM TRANSPORT", "SET GENERATOR gen_transport_id TO 0");
        AppContext.reloadTransports();
        String[] shown = new String[1];
        DialogRobot robot = new DialogRobot()
            .on(null, TransportDocumentTest::isForm, s -> {
                type("RC", "7001011237");
                type("PRIJMENI", "Dvořák");
                type("POJISTOVNA_ID", "111");
                type("supOdjezdHodina", "10");
                type("supOdjezdMinuta", "05");
                type("supPrijezdHodina", "10");
                type("supPrijezdMinuta", "40");
                // km entered by hand
                AppContext.transportDialog.dataSource.select(0);
                type("VZDALENOST", "12");
                click(button(s, "&Zavřít"));
            })
            // reopened from the list
            .on(null, TransportDocumentTest::isForm, s -> {
                // Title and field texts are joined into one string, so one comparison checks that
                // everything typed came back.
                shown[0] = s.getText() + " " + text("PRIJMENI") + " " + text("RC") + " " + text("POJISTOVNA_ID") + " " + text("supOdjezdHodina")
                    + ":" + text("supOdjezdMinuta") + " " + text("supPrijezdHodina") + ":" + text("supPrijezdMinuta") + " " + text("VZDALENOST");
                click(button(s, "&Zavřít"));
            })
            .start();
        MainWindowTest.menu("&Nový doklad ...");
        // Opened while the robot's second rule still waits, so that rule handles the reopened
        // form.
        openFirst();
        assertTrue(robot.stop());
        // LPAD turns the departure minute into 05; the arrival's 40 needs none, and the cast makes
        // the distance read 12.
        assertEquals("1 2013 3 Dvořák 7001011237 111 10:05 10:40 12", DispatchTest.value("SELECT TYP || ' ' || FORM_TYPE || ' ' || OBDOBI_MESIC || ' ' || PRIJMENI"
            + " || ' ' || RC || ' ' || POJISTOVNA_ID || ' ' || EXTRACT(HOUR FROM ODJEZD) || ':' || LPAD(EXTRACT(MINUTE FROM ODJEZD), 2, '0') || ' '"
            + " || EXTRACT(HOUR FROM PRIJEZD) || ':' || EXTRACT(MINUTE FROM PRIJEZD) || ' ' || CAST(VZDALENOST AS INTEGER) FROM TRANSPORT WHERE ID = 1"));
        assertEquals("Transport s pacientem #1 Dvořák 7001011237 111 10:05 10:40 12", shown[0]);
    }

    /** picks the main list's type filter, as the user does */
    static void filter(int index) {
        // Selecting a combo in code fires no event, so a Selection event is sent to run the list's
        // listener.
        AppContext.periodCombo.select(index);
        AppContext.periodCombo.notifyListeners(SWT.Selection, new Event());
    }

    /** whether the open form has a field of that name */
    static boolean has(String name) {
        // Turns field's AssertionError for a missing name into false.
        try {
            field(AppContext.transportDialog.controller, name);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    @Test
    void newDocumentUnderTheTypeFilterIsTheFirstOfTheFiltersKindWithItsForm() throws Exception {
        List<String> forms = new ArrayList<>();
        DialogRobot robot = new DialogRobot()
            .on(null, TransportDocumentTest::isForm, s -> {
                forms.add(s.getText() + " " + has("RC2"));
                click(button(s, "&Zavřít"));
            })
            .on(null, TransportDocumentTest::isForm, s -> {
                forms.add(s.getText() + " " + has("supLekarZdravotnik"));
                click(button(s, "&Zavřít"));
            })
            .start();
        // filter(0) in finally restores the shared combo even if a menu call throws.
        try {
            filter(2);
            MainWindowTest.menu("&Nový doklad ...");
            filter(3);
            MainWindowTest.menu("&Nový doklad ...");
        } finally {
            filter(0);
        }
        assertTrue(robot.stop());
        // Filter 2 gives a form with a field RC2 and filter 3 one with supLekarZdravotnik, saved
        // as ids 11 and 12.
        assertEquals(List.of("Transport s lékařem #11 true", "Záchranná služba #12 true"), forms);
        // LIST joins the types in ID order: document 1, then the two new ones.
        assertEquals("1 2 3", DispatchTest.value("SELECT LIST(TYP, ' ') FROM (SELECT TYP FROM TRANSPORT ORDER BY ID)"));
    }

    @Test
    void editedDocumentIsSavedWhenTheFormCloses() throws Exception {
        DialogRobot robot = new DialogRobot()
            .on(null, TransportDocumentTest::isForm, s -> {
                type("POZNAMKA", "sedící");
                click(button(s, "&Zavřít"));
            })
            .start();
        openFirst();
        assertTrue(robot.stop());
        assertEquals("sedící", DispatchTest.value("SELECT POZNAMKA FROM TRANSPORT WHERE ID = 1"));
    }

    @Test
    void infectionBoxSetsTheFirstInfectiousCodeOfTheList() throws Exception {
        // Two infectious codes, both within 0 to 100 km; the box must pick 80, the first of the
        // list.
        DispatchTest.sql("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, JEPAUSAL, JEINFEKCNI, INTERNI, PLATNOST_OD, PLATNOST_DO)"
                + " VALUES (80, 'infekční', 0, 100, 0, 1, 0, '2000-01-01', '2100-01-01')",
            "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, JEPAUSAL, JEINFEKCNI, INTERNI, PLATNOST_OD, PLATNOST_DO)"
                + " VALUES (82, 'infekční 2', 0, 100, 0, 1, 0, '2000-01-01', '2100-01-01')");
        String[] code = new String[1];
        // The codes are deleted in finally so later tests see only code 41.
        try {
            DialogRobot robot = new DialogRobot()
                .on(null, TransportDocumentTest::isForm, s -> {
                    Button box = button(s, " infekční");
                    box.setSelection(true);
                    click(box);
                    code[0] = text("KOD_DOPRAVY");
                    click(button(s, "&Zavřít"));
                })
                .start();
            openFirst();
            assertTrue(robot.stop());
        } finally {
            DispatchTest.sql("DELETE FROM KOD_VYKONU WHERE ID IN (80, 82)");
        }
        assertEquals("80", code[0]);
    }

    /** opens document 1 from the list, as a double click does */
    static void openFirst() {
        // Selects row 0 and sends DefaultSelection, the event a double click gives a table.
        AppContext.transportTable.setSelection(0);
        AppContext.transportTable.notifyListeners(SWT.DefaultSelection, new Event());
    }

    @Test
    void newVersionOfABatchedDocumentIsACopyThatCanBeEdited() throws Exception {
        // With DAVKA 1, the form offers nová verze dokladu; the copy is saved as ID 11 with
        // TRANSPORT_ID 1 and DAVKA 0.
        DispatchTest.sql("UPDATE TRANSPORT SET DAVKA = 1 WHERE ID = 1");
        DialogRobot robot = new DialogRobot()
            .on(null, TransportDocumentTest::isForm, s -> {
                click(button(s, "nová verze dokladu"));
                type("POZNAMKA", "oprava");
                click(button(s, "&Zavřít"));
            })
            .start();
        openFirst();
        assertTrue(robot.stop());
        assertEquals("1 0 Novák oprava", DispatchTest.value("SELECT TRANSPORT_ID || ' ' || DAVKA || ' ' || PRIJMENI || ' ' || POZNAMKA FROM TRANSPORT WHERE ID = 11"));
        // Document 1 itself keeps its empty note.
        assertEquals("", DispatchTest.value("SELECT POZNAMKA FROM TRANSPORT WHERE ID = 1"));
    }

    @Test
    void printPutsTheSavedDocumentOnThePrinter(@TempDir Path dir) throws Exception {
        File out = dir.resolve("doklad.pdf").toFile();
        // printToFile with fileName sends the printout to the temporary folder, whose content must
        // start with %PDF.
        ConfigDialog.defaultPrinter.printToFile = true;
        ConfigDialog.defaultPrinter.fileName = out.getPath();
        // the robot answers "2 na A4?" and "Chystám se tisknout" with Yes
        DialogRobot robot = new DialogRobot()
            .on(null, TransportDocumentTest::isForm, s -> {
                type("POZNAMKA", "sedící");
                click(button(s, "tisk části B"));
                click(button(s, "&Zavřít"));
            })
            .start();
        openFirst();
        assertTrue(robot.stop());
        assertTrue(PrintPreviewTest.printed(out).startsWith("%PDF"));
        // printing saves the document first
        assertEquals("sedící", DispatchTest.value("SELECT POZNAMKA FROM TRANSPORT WHERE ID = 1"));
    }

    @Test
    void facilityPickedFromTheListFillsTheRequestersCodeAndSpecialty() throws Exception {
        // One type-3 address with ICZ and ODBORNOST is the only row the facility list can show.
        DispatchTest.sql("DELETE FROM ADRESA", "INSERT INTO ADRESA (ID, TYP, JMENO, ICZ, ODBORNOST) VALUES (1, 3, 'Nemocnice Cheb', '12345678', '101')");
        DialogRobot robot = new DialogRobot()
            .on(null, TransportDocumentTest::isForm, s -> {
                FormWindow form = AppContext.transportDialog.controller;
                form.selectedControl = field(form, "ICP");
                form.showEditor();
                // the field's "..." button: the list of facilities
                click((Button) form.editor.labelWidget);
                click(button(s, "&Zavřít"));
            })
            // its only row is chosen
            .on("Vyberte IČP", s -> click(button(s, "&OK")))
            .start();
        openFirst();
        assertTrue(robot.stop());
        assertEquals("12345678 101", DispatchTest.value("SELECT ICP || ' ' || ODBORNOST FROM TRANSPORT WHERE ID = 1"));
    }

    /** document 1 goes from Prague to Brno, 186.8 km on the route library's straight-line routes, distances
     *  entered by hand (method 0) or found by the route method */
    static void pragueToBrno(int method) throws Exception {
        // The address check must return 0 before the coordinates are set.
        assertEquals(0, Sanitka.checkAddress(""));
        // Only the method differs between callers; coefficient 1 and the two ends, ids 11 and 12,
        // match the route the map test measures as 186.8 km.
        DispatchTest.sql("UPDATE TRANSPORT SET VZDALENOST_MET = " + method + ", VZDALENOST_KOEF = 1,"
            + " ODKUD_ID = 11, ODKUD_X = 14.42, ODKUD_Y = 50.09, KAM_ID = 12, KAM_X = 16.61, KAM_Y = 49.19 WHERE ID = 1");
        // Reloads the list so that opening row 0 reads the updated row.
        AppContext.reloadTransports();
    }

    @Test
    void automaticDistanceIsTheLengthOfTheRoute() throws Exception {
        // Starts from method 0, then selects index 1 of the control whose tooltip names the
        // distance-entry mode.
        pragueToBrno(0);
        DialogRobot robot = new DialogRobot()
            .on(null, TransportDocumentTest::isForm, s -> {
                for (Control source : DialogRobot.controls(s, DataControl.class))
                    if ("způsob zadávání vzdáleností".equals(source.getToolTipText())) ((DataControl) source).select(1);
                click(button(s, "&Zavřít"));
            })
            .start();
        openFirst();
        assertTrue(robot.stop());
        // 186.8 is the route's length, saved once the mode changes and the form closes.
        assertEquals("186.8", DispatchTest.value("SELECT VZDALENOST FROM TRANSPORT WHERE ID = 1"));
        // found by the route method of the settings
        assertEquals(String.valueOf(AppContext.distanceMethod), DispatchTest.value("SELECT VZDALENOST_MET FROM TRANSPORT WHERE ID = 1"));
    }

    @Test
    void recalculationFillsTheMissingRouteDistancesOfThePeriod() throws Exception {
        // Method 6 with no distance stored leaves document 1 for the recalculation to fill.
        pragueToBrno(6);
        // the robot answers a warning, should a save give one
        DialogRobot robot = new DialogRobot().start();
        MainWindowTest.menu("Přepočítat &vzdálenosti");
        // The result of stop is not asserted, as the robot may have had nothing to answer.
        robot.stop();
        assertEquals("186.8", DispatchTest.value("SELECT VZDALENOST FROM TRANSPORT WHERE ID = 1"));
    }

    /** opens document 1, ridden 10:00 to 10:30 over km kilometres entered by hand, and closes it; true when the form
     *  stayed open for the times to be corrected */
    static boolean closeAfterRide(int km) throws Exception {
        // day opens the quote and holds the date; each time closes it, giving literals such as the
        // date followed by 10:00.
        String day = "'" + AppContext.year + "-03-10 ";
        DispatchTest.sql("UPDATE TRANSPORT SET VZDALENOST = " + km + ", ODJEZD = " + day + "10:00', PRIJEZD = " + day + "10:30' WHERE ID = 1");
        AppContext.reloadTransports();
        boolean[] open = new boolean[1];
        DialogRobot robot = new DialogRobot()
            .on(null, TransportDocumentTest::isForm, s -> {
                type("POZNAMKA", "sedící");
                // the question goes over the active window
                s.forceActive();
                click(button(s, "&Zavřít"));
                // A form still open after Zavřít is disposed here, so the next call starts with no
                // form open.
                open[0] = !s.isDisposed();
                if (open[0]) s.dispose();
            })
            .start();
        openFirst();
        assertTrue(robot.stop());
        return open[0];
    }

    @Test
    void timeCheckAsksToCorrectARideTooFastForItsDistance() throws Exception {
        // The check is on only for this test and is turned off again in finally.
        AppInfo.service.setUserString("CheckTransportTime", "1");
        try {
            // at most 40 km/h on average: 10 km take at least 15 minutes, 100 km two and a half hours
            assertEquals(false, closeAfterRide(10));
            assertEquals("0", DispatchTest.value("SELECT BADTRANSPORTTIME FROM TRANSPORT WHERE ID = 1"));
            // the robot answers "Chcete čas opravit?" with Yes
            assertEquals(true, closeAfterRide(100));
        } finally {
            AppInfo.service.setUserString("CheckTransportTime", "0");
        }
    }
}
