package cz.jalrofen.lib.geo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UtmConverterTest {
    @Test
    void centralMeridianGivesFalseEastingAndScaledArc() {
        // Longitude first, then latitude. 15°E is the central meridian of zone 33, so the easting
        // is exactly 500000.
        UtmCoordinate utm = UtmConverter.toUtm(15.0, 50.0);
        assertEquals(500000, utm.easting);
        // meridian arc to 50 degrees on WGS84 (5540847.0 m) times the scale factor 0.9996
        assertEquals(5538631, utm.northing, 2);
    }

    @Test
    void eastingIsSymmetricAboutTheMeridianAndSouthGetsTheOffset() {
        int west = UtmConverter.toUtm(14.0, 50.0).easting, east = UtmConverter.toUtm(16.0, 50.0).easting;
        // Points 1° either side lie equally far from 500000, summing to 1000000 within 1 m of
        // rounding.
        assertEquals(1000000, west + east, 1);
        // A southern latitude gets 10000000 minus the northing of its northern mirror.
        assertEquals(10000000 - UtmConverter.toUtm(15.0, 1.0).northing, UtmConverter.toUtm(15.0, -1.0).northing, 1);
    }

    @Test
    void krovakGridComesToTheSamePlace() {
        // EPSG's Krovak example: X 1050538.63, Y 568990.997 is 50°12'32.442"N 16°50'59.179"E on the
        // Bessel ellipsoid; the datum shift to WGS-84 moves it by about a hundred metres
        UtmCoordinate grid = UtmConverter.gridToUtm(1050539, 568991), geo = UtmConverter.toUtm(16.849772, 50.209012);
        assertEquals(geo.easting, grid.easting, 150);
        assertEquals(geo.northing, grid.northing, 150);
    }
}
