package cz.jalrofen.sanitka;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The distance calculator (J77) over the route library (stubs/libmapacz.c), as the transport form calls it. */
class SanitkaTest {
    /**
     * One timestamp is used for every calculation of the class.
     */
    static final long NOW = System.currentTimeMillis();

    @BeforeAll
    static void start() {
        Display.getDefault();
        AppInfo.service = new ConfigStore("sanitka-test");
        // as the start and the settings dialog initialise the library (no map data folder set)
        assertEquals(0, Sanitka.checkAddress(""));
        assertEquals(0, AppContext.mapaCzStatus);
    }

    @Test
    void distanceOfTwoPlacesIsTheRoutesLengthInKilometres() {
        // Praha (14.42 E, 50.09 N) to Brno (16.61 E, 49.19 N): 186 761 m on the stand-in's straight line
        assertEquals(186.8, Sanitka.calculateDistance(6, 11, 12, 0, 0, 0, 0, 0, 0, 14.42, 16.61, 50.09, 49.19, NOW));
        assertEquals(0, Sanitka.status);
    }

    @Test
    void aPlaceTheLibraryCannotFindGivesItsErrorCode() {
        // the destination by its street ID only: the library finds no such place (-2)
        assertEquals(-2, Sanitka.calculateDistance(6, 11, 12, 0, 0, 0, 0, 0, 0, 14.42, null, 50.09, null, NOW));
        assertEquals(-2, Sanitka.status);
        // a start with no ID and no coordinates is not calculated
        assertEquals(0, Sanitka.calculateDistance(6, 0, 12, 0, 0, 0, 0, 0, 0, null, 16.61, null, 49.19, NOW));
    }
}
