/*
 * Drives the trip log dialog through the main window with a DialogRobot, which waits for the
 * dialog, fills its fields and closes it. Each test then checks the rows in the STAZKA and
 * TRANSPORT tables and the main window's log table. Each test first rewrites those tables by SQL
 * and calls the matching AppContext reload before the dialog opens, so it doesn't depend on what
 * earlier tests left.
 */
package cz.jalrofen.sanitka;

import static cz.jalrofen.sanitka.DialogRobot.button;
import static cz.jalrofen.sanitka.DialogRobot.click;
import static cz.jalrofen.sanitka.DialogRobot.controls;
import static cz.jalrofen.sanitka.DialogRobot.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The vehicle trip log (J31), from the main window's "Stážky" tab, on a data file the test makes. */
class VehicleLogWindowTest {
    /**
     * Reuses the main window's setup, so the tab and its buttons exist before any test runs.
     */
    @BeforeAll
    static void start() throws Exception {
        MainWindowTest.start();
    }

    @AfterAll
    static void stop() throws Exception {
        MainWindowTest.stop();
    }

    /**
     * Only a shell titled as a trip log counts, and only once the focus is on its first combo, so
     * the robot doesn't act on a dialog that isn't ready.
     */
    static boolean logWindow(Shell shell) {
        // open once the plate has the focus
        return shell.getText().startsWith("Stážka č.") && controls(shell, Combo.class).get(0).isFocusControl();
    }

    @Test
    void newTripLogStartsWhereThePlatesLastLogEndedAndIsSavedWithItsDriverAndListed() throws Exception {
        // the vehicle's earlier log: 900 + 100 km, fuel 30 - 10 + 20 l; a driver
        DispatchTest.sql("DELETE FROM LIDE", "INSERT INTO LIDE (ID, TYP, PRIJMENI, JMENO) VALUES ('7', 3, 'Novák', 'Petr')");
        AppContext.reloadPersons();
        // Both dates are day 1 of the current period, and the period's month is stored as
        // AppContext.month + 1, so this is the plate's only earlier log.
        DispatchTest.sql("DELETE FROM STAZKA", "INSERT INTO STAZKA (OID, OBDOBI_ROK, OBDOBI_MESIC, STAZKA_OD, STAZKA_DO, SPZ, KM_POCATEK, KM_UJETO, "
            + "PHM_POCATEK, PHM_SPOTREBA, PHM_CERPANI) VALUES (100, " + AppContext.year + ", " + (AppContext.month + 1) + ", '" + AppContext.year
            + "-" + (AppContext.month + 1) + "-1', '" + AppContext.year + "-" + (AppContext.month + 1) + "-1', '1AB2345', 900, 100, 30, 10, 20)");
        AppContext.reloadStazky();
        // A one-element array, so the robot's lambda can hand back the starting values it reads.
        String[] start = new String[1];
        DialogRobot robot = new DialogRobot().on(null, VehicleLogWindowTest::logWindow, s -> {
            ((Combo) controls(s, Combo.class).get(0)).setText("1AB2345");
            // the driver chosen from the list, in a shift with no rides
            ((Combo) controls(s, Combo.class).get(1)).select(0);
            // The start km (field 0) and start fuel (field 2) are read before any edit, and are
            // expected as 1000 and 40 from the earlier log.
            start[0] = text(s, 0).getText() + " " + text(s, 2).getText();
            // odometer at the end, fuel filled in, fuel at the end
            text(s, 1).setText("1150");
            text(s, 3).setText("20");
            text(s, 4).setText("15");
            click(button(s, "&Zavřít"));
        }).start();
        // The robot is started first, so it is already waiting when this click opens the dialog.
        click(button(AppContext.mainShell, "Nová"));
        assertTrue(robot.stop());
        assertEquals("1000 40", start[0]);
        // Worked numbers: 1150 - 1000 = 150 km travelled, and consumption 40 + 20 - 15 = 45 l.
        // RIDIC is the driver's id, 7.
        assertEquals("1AB2345 1000 150 45 7", DispatchTest.value("SELECT TRIM(SPZ) || ' ' || KM_POCATEK || ' ' || KM_UJETO || ' ' || CAST(PHM_SPOTREBA AS INTEGER) || ' ' || RIDIC FROM STAZKA WHERE OID <> 100"));
        // The earlier log plus the new one, with the new row second.
        assertEquals(2, AppContext.stazkaTable.getItemCount());
        assertEquals("1AB2345", AppContext.stazkaTable.getItem(1).getText(0));
    }

    @Test
    void changingTheShiftDayAndDriverMovesItsTransportsAndTheRidesKmAreSummed() throws Exception {
        // day opens a quoted date literal, 'year-MM-, which each use completes with a day number.
        // period is the year and month pair of the SQL columns.
        String day = String.format("'%d-%02d-", AppContext.year, AppContext.month + 1), period = AppContext.year + ", " + (AppContext.month + 1);
        // Log 7 covers days 10 to 20. Transport 5, on day 10 at 08:00, belongs to it with 30 km.
        DispatchTest.sql("DELETE FROM STAZKA", "DELETE FROM TRANSPORT",
            "INSERT INTO STAZKA (OID, OBDOBI_ROK, OBDOBI_MESIC, STAZKA_OD, STAZKA_DO, SPZ) VALUES (7, " + period + ", " + day + "10', " + day + "20', '1AB2345')",
            "INSERT INTO TRANSPORT (ID, TYP, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, DNE, ODJEZD, STAZKA, STAZKA_KM) VALUES (5, 1, 5, " + period + ", " + day + "10', " + day + "10 08:00', 7, 30)");
        AppContext.reloadStazky();
        DialogRobot robot = new DialogRobot().on(null, VehicleLogWindowTest::logWindow, s -> {
            // Sums the km of the log's rides, here transport 5's 30, which the last check reads
            // back as CELKEM_TRANSPORTY.
            click(button(s, "km podle jízd"));
            // from day 12; the robot answers "move the transports too?" with Yes
            Combo from = (Combo) controls(s, Combo.class).get(2);
            // Index 11 is day 12 when the list counts from day 1. In SWT, select doesn't fire
            // Modify, so the event is sent by hand.
            from.select(11);
            from.notifyListeners(SWT.Modify, new Event());
            // another driver, for its transports too
            ((Combo) controls(s, Combo.class).get(1)).setText("7 Novák");
            click(button(s, "&Zavřít"));
        }).start();
        // Row 0 is log 7, the only log, and the edit button opens it.
        AppContext.stazkaTable.setSelection(0);
        click(AppContext.stazkaEditButton);
        assertTrue(robot.stop());
        // One question for the new day and one for the new driver.
        assertEquals(2, robot.answered);
        // Both the transport's day and its departure move from 10 to 12, and it takes driver 7.
        assertEquals(day.substring(1) + "12 12 7", DispatchTest.value("SELECT DNE || ' ' || EXTRACT(DAY FROM ODJEZD) || ' ' || RIDIC FROM TRANSPORT"));
        assertEquals(day.substring(1) + "12 30 7", DispatchTest.value("SELECT STAZKA_OD || ' ' || CELKEM_TRANSPORTY || ' ' || RIDIC FROM STAZKA"));
    }
}
