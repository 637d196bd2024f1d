/*
 * Mutable pair of integer UTM easting and northing values.
 */
package cz.jalrofen.lib.geo;

public final class UtmCoordinate {
  public int easting, northing;
  
  public UtmCoordinate(final int easting, final int northing) {
    this.easting = easting;
    this.northing = northing;
  }
}
