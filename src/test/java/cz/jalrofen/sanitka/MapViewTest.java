/*
 * Drives the route dialog and its map end to end on a Firebird data file made for each run, with
 * an SQLite address register and an empty map file written to a temporary folder. start sets the
 * shared AppContext fields and settings once for both tests. Each test calls route, which opens a
 * RouteDialog from Praha to Brno while a DialogRobot acts on its window once the route's status
 * label has text, optionally does more once a readiness check holds, then presses Zavřít. Results
 * are copied out of the robot callbacks into one-element arrays and asserted only after route
 * returns. stop drops the data file, resets the three settings and deletes the folder.
 */
package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.DialogRobot.button;
import static cz.jalrofen.sanitka.DialogRobot.click;
import static cz.jalrofen.sanitka.DialogRobot.controls;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.database.ConnectionWrapper;
import cz.jalrofen.lib.geo.UtmConverter;
import cz.jalrofen.lib.geo.UtmCoordinate;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.report.RouteDialog;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.firebirdsql.management.FBManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The route dialog of a transport (J78) and its map (J76), opened as the transport form opens
 * them, on a data file and a small address register (system.db, setting SystemDb) the test makes;
 * the offline map is the route library stand-in's (setting GdbPath, any file).
 */
class MapViewTest {
    static String file;
    static File folder;
    /**
     * Fixed once for the class, so the date given to the dialog and the window titles the robots
     * wait for come from the same instant.
     */
    static final long DAY = System.currentTimeMillis();

    @BeforeAll
    static void start() throws Exception {
        // Creates the SWT display on this thread before any widget is built.
        Display.getDefault();
        AppInfo.service = new ConfigStore("sanitka-test");
        AppContext.buildMainWindow();
        AppContext.host = "localhost";
        AppContext.port = 3050;
        AppContext.dbPath = AppInfo.service.getString("Path", ""); // the tests' own data folder
        AppContext.userName = "SYSDBA";
        AppContext.password = "masterkey";
        // The nanoTime suffix gives each run its own data file name, which stop needs again to
        // drop it.
        file = "mapview-test-" + System.nanoTime() + ".fdb";
        AppContext.createDataFile(file);
        String url = AppContext.databaseUrl(file);
        // connect is overridden to open the new file's URL with the fixed SYSDBA login.
        AppContext.connection = new ConnectionWrapper(null) {
            @Override
            public void connect() throws SQLException {
                delegate = DriverManager.getConnection(url, "SYSDBA", "masterkey");
            }
        };
        AppContext.initDatabase();
        folder = Files.createTempDirectory("mapview-test").toFile();
        // the register's address 77 at S-JTSK X 1050539, Y 568991
        File register = new File(folder, "system.db");
        // try-with-resources closes the SQLite connection before the application opens the same
        // register file.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + register)) {
            c.createStatement().executeUpdate("CREATE TABLE ADRESA (ID INTEGER, X INTEGER, Y INTEGER)");
            c.createStatement().executeUpdate("INSERT INTO ADRESA VALUES (77, 1050539, 568991)");
        }
        AppInfo.service.setUserString("SystemDb", register.getPath());
        // The register that is already open is closed, with 1000 as its limit, and opened again so
        // initSystemDb reads the SystemDb path just written.
        AppContext.systemDb.close(1000);
        AppContext.initSystemDb();
        File map = new File(folder, "mapa.gdb");
        map.createNewFile();
        AppInfo.service.setUserString("MapOption", "1");
        AppInfo.service.setUserString("GdbPath", map.getPath());
        // Setup fails here unless the address check, given no address, returns 0 under these
        // settings.
        assertEquals(0, Sanitka.checkAddress(""));
    }

    @AfterAll
    static void stop() throws Exception {
        // The register is closed before the files of its folder are deleted below.
        AppContext.systemDb.close(1000);
        for (String key : new String[] {"SystemDb", "MapOption", "GdbPath"})
            AppInfo.service.setUserString(key, null);
        AppContext.connection.close();
        // The data file is dropped through the Firebird service manager on localhost:3050, at
        // dbPath joined to the generated name.
        FBManager manager = new FBManager();
        manager.setServer("localhost");
        manager.setPort(3050);
        manager.start();
        manager.dropDatabase(AppContext.dbPath + "/" + file, "SYSDBA", "masterkey");
        manager.stop();
        // File.delete removes a folder only when it is empty, so its files go first.
        for (File f : folder.listFiles()) f.delete();
        folder.delete();
    }

    /** opens the route from Praha (14.42 E, 50.09 N) to Brno (16.61 E, 49.19 N) as the transport form does, works it, closes it */
    static void route(Consumer<Shell> work) {
        // Delegates with a readiness check that always holds and no second piece of work.
        route(work, s -> true, s -> { });
    }

    /** the same, with a second piece of work once ready */
    static void route(Consumer<Shell> work, Predicate<Shell> ready, Consumer<Shell> more) {
        RouteDialog dialog = new RouteDialog(AppContext.mainShell, null, false, DAY, 0);
        // Ids 11 and 12 and longitude, latitude pairs are given; of the name fields only Praha and
        // Brno are filled.
        dialog.setStart(11, 0, 0, 0, "", "Praha", "", "", "", "", 14.42, 50.09);
        dialog.setEnd(12, 0, 0, 0, "", "Brno", "", "", "", "", 16.61, 49.19);
        // Built with the dialog's own formatDate, so the title matches whatever format that method
        // uses.
        String title = "Optimální cesta ke dni " + RouteDialog.formatDate(DAY);
        DialogRobot robot = new DialogRobot()
            // once the route search's progress window (or the itinerary) is gone
            .on(title, s -> !status(s).isEmpty() && s.getShells().length == 0, work)
            .on(title, ready, more)
            .on(title, s -> s.getShells().length == 0, s -> click(button(s, "&Zavřít")))
            .start();
        dialog.open();
        assertTrue(robot.stop());
    }

    /**
     * Returns the text of the first label that starts with Celková, or an empty string while there
     * is none; route waits on the empty case.
     */
    static String status(Shell shell) {
        for (Control label : controls(shell, Label.class))
            if (((Label) label).getText().startsWith("Celková")) return ((Label) label).getText();
        return "";
    }

    static MapView map(Shell shell) {
        // get(0) throws when the shell holds no MapView.
        return (MapView) controls(shell, MapView.class).get(0);
    }

    @Test
    void routeDialogShowsTheRouteItsLengthAndItsItinerary() {
        // One-element arrays let the lambdas store values that the test reads after route returns.
        String[] shown = new String[1];
        List<String> rows = new ArrayList<>();
        int[][] points = new int[1][];
        DialogRobot[] itinerary = new DialogRobot[1];
        route(s -> {
            shown[0] = status(s);
            points[0] = map(s).points;
            // The second robot starts before Itinerář is pressed, so it is waiting when the
            // itinerary opens; it takes columns 0 and 3 of every row, then closes that window.
            itinerary[0] = new DialogRobot().on("Itinerář optimální cesty ke dni " + RouteDialog.formatDate(DAY), i -> {
                Table table = (Table) controls(i, Table.class).get(0);
                for (int r = 0; r < table.getItemCount(); r++)
                    rows.add(table.getItem(r).getText(0) + " " + table.getItem(r).getText(3));
                click(button(i, "&Zavřít"));
            }).start();
            click(button(s, "&Itinerář"));
        });
        // stopped, or it would close every window but the main one at its deadline, in a later test
        assertTrue(itinerary[0].stop());
        assertEquals("Celková délka: 186.8 km", shown[0]);
        // the line's two ends, UTM 33N
        UtmCoordinate from = UtmConverter.toUtm(14.42, 50.09), to = UtmConverter.toUtm(16.61, 49.19);
        // The map's first four point values are the two ends, converted with the same
        // UtmConverter; comparing lists shows all four on a mismatch.
        assertEquals(List.of(from.easting, from.northing, to.easting, to.northing),
            List.of(points[0][0], points[0][1], points[0][2], points[0][3]));
        // Two rows: column 0 rises from 0.0 to 186.8 while column 3 falls from 186.8 to 0.0.
        assertEquals(List.of("0.0 186.8", "186.8 0.0"), rows);
    }

    @Test
    void mapShowsTheAddressPointsAndZoomsAndPans() throws Exception {
        // This ADRESA is the table in the Firebird data file, not the register's table of the same
        // name.
        String insert = "INSERT INTO ADRESA (ID, TYP, JMENO, ADRESA_ID, ADRESA_X, ADRESA_Y) VALUES ";
        // Address 1 carries its own longitude and latitude; address 2 has none and refers to
        // register entry 77, so its position must come from the register's grid coordinates.
        DispatchTest.sql("DELETE FROM ADRESA", insert + "(1, 3, 'A1', NULL, 14.42, 50.09)", insert + "(2, 3, 'A2', 77, NULL, NULL)");
        double[] scales = new double[3];
        int[] centre = new int[2];
        boolean[] offline = new boolean[1];
        String[] hover = new String[2];
        route(s -> {
            MapView map = map(s);
            offline[0] = map.copyrightLabel.getVisible();
            scales[0] = map.getScale();
            // Zooming in doubles the scale and two PAGE_DOWN presses halve it twice, so the three
            // values run s, 2s, s/2.
            click(button(s, "zvětšit (PgUp)"));
            scales[1] = map.getScale();
            key(map, SWT.PAGE_DOWN);
            key(map, SWT.PAGE_DOWN);
            scales[2] = map.getScale();
            centre[0] = map.getCenter().x;
            // ARROW_RIGHT must raise the centre's x.
            key(map, SWT.ARROW_RIGHT);
            centre[1] = map.getCenter().x;
            // address points show from 1:100 000 on (a view the dialog restores from its settings)
            UtmCoordinate first = UtmConverter.toUtm(14.42, 50.09);
            // Centring on address 1 keeps at least one address point in view, so the ready check
            // markerCount > 0 can become true.
            map.setScale(2e-5, new org.eclipse.swt.graphics.Point(first.easting, first.northing), true);
        }, s -> map(s).markerCount > 0, s -> {
            // the pointer over an address point shows its name
            MapView map = map(s);
            Event move = new Event();
            // The move is sent at the first marker's own x, y, so the hover handling finds that
            // marker.
            move.x = map.addressMarkers[0].x;
            move.y = map.addressMarkers[0].y;
            map.notifyListeners(SWT.MouseMove, move);
            // Compared with "1 " plus the tooltip: exactly one marker shows, and the tooltip is A
            // followed by the marker's time field.
            hover[0] = map.markerCount + " A" + map.addressMarkers[0].time;
            hover[1] = map.getToolTipText();
        });
        assertTrue(offline[0]);
        assertEquals("1 " + hover[1], hover[0]);
        assertEquals(2 * scales[0], scales[1], 1e-12);
        assertEquals(scales[0] / 2, scales[2], 1e-12);
        assertTrue(centre[1] > centre[0]);
        // the map prepared the addresses' UTM points: from their own coordinates, or from the register's
        UtmCoordinate own = UtmConverter.toUtm(14.42, 50.09), register = UtmConverter.gridToUtm(1050539, 568991);
        // Both UTM columns are joined into one string, so a single comparison checks what the map
        // wrote back.
        assertEquals(own.easting + " " + own.northing, DispatchTest.value("SELECT ADRESA_UTMX || ' ' || ADRESA_UTMY FROM ADRESA WHERE ID = 1"));
        assertEquals(register.easting + " " + register.northing, DispatchTest.value("SELECT ADRESA_UTMX || ' ' || ADRESA_UTMY FROM ADRESA WHERE ID = 2"));
    }

    static void key(MapView map, int code) {
        // The KeyDown carries only keyCode and goes straight to the map, whatever has focus.
        Event event = new Event();
        event.keyCode = code;
        map.notifyListeners(SWT.KeyDown, event);
    }
}
