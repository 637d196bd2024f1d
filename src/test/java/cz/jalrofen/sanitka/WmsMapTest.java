package cz.jalrofen.sanitka;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cz.jalrofen.lib.i.AppInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The map of a transport's route (J76) from a WMS server (setting WmsUrl): the stand-in of the HTTP hosts. */
class WmsMapTest {

    @BeforeAll
    static void start() throws Exception {
        MapViewTest.start();
    }

    @AfterAll
    static void stop() throws Exception {
        MapViewTest.stop();
    }

    @Test
    void mapShowsTheImageOfTheWmsServer() throws Exception {
        File folder = Files.createTempDirectory("hosts").toFile();
        Process hosts = SettingsTest.hosts(folder);
        String[] shown = new String[1];
        try {
            AppInfo.service.setUserString("MapOption", "0");
            AppInfo.service.setUserString("WmsUrl", "http://localhost:" + SettingsTest.hostsPort + "/wms?SERVICE=WMS&LAYERS=grid&FORMAT=image/png");
            // Waits until the map holds WMS image data, then records the image size followed by
            // the canvas size.
            MapViewTest.route(s -> { }, s -> MapViewTest.map(s).wmsImageData != null, s -> {
                MapView map = MapViewTest.map(s);
                // For example, "800x600 800x600" passes, since the part before the space is
                // compared with the part after it.
                shown[0] = map.wmsImageData.width + "x" + map.wmsImageData.height + " " + map.canvasWidth + "x" + map.canvasHeight;
            });
        } finally {
            // Restores both settings even when the wait fails, so later map tests run with their
            // usual option and no WMS address.
            AppInfo.service.setUserString("MapOption", "1");
            AppInfo.service.setUserString("WmsUrl", null);
            hosts.destroy();
            folder.delete();
        }
        // the server's image of the map's size
        assertEquals(shown[0].substring(shown[0].indexOf(' ') + 1), shown[0].substring(0, shown[0].indexOf(' ')));
    }
}
