package cz.jalrofen.lib.geo;

public final class UtmConverter {
  /**
   * Ellipsoid eccentricity
   */
  private static final double e1 =
    Math.sqrt(1 - Math.pow(0.996647189328169,2));
  /**
   * Second ellipsoid eccentricity squared
   */
  private static final double e1sq =
    e1 * e1 / (1 - e1 * e1);
  
  /**
   * Converts degrees to UTM coordinates using a fixed central meridian of 15 degrees east.
   */
  public final static UtmCoordinate toUtm(final double longitude, final double latitude) {
    double latRad = latitude*Math.PI/180.0;
    double nu = 6378137.0/Math.pow(1.0-Math.pow(e1*Math.sin(latRad),2.0),0.5);
    double deltaLon = longitude - 15.0;
    double p = deltaLon*3600.0/10000.0;
    double s = latRad*6367449.146 - 16038.42955*Math.sin(latRad*2.0) + 16.83261333*Math.sin(latRad*4.0)
        - 0.021984404*Math.sin(latRad*6.0) + 0.000312705*Math.sin(latRad*8.0);
    double k1 = s*0.9996;
    double k2 = nu*Math.sin(latRad)*Math.cos(latRad)*4.84814e-06*4.84814e-06*0.9996*1E08/2.0;
    double k3 = Math.pow(4.84814e-06,4.0)*nu*Math.sin(latRad)*Math.pow(Math.cos(latRad),3.0)/24.0
        *(5.0 - Math.pow(Math.tan(latRad),2.0) + 9.0*e1sq*Math.pow(Math.cos(latRad),2.0)
        + 4.0*e1sq*e1sq*Math.pow(Math.cos(latRad),4.0))*0.9996*1E16;
    double k4 = nu*Math.cos(latRad)*4.84814e-06*0.9996*10000.0;
    double k5 = Math.pow(4.84814e-06*Math.cos(latRad),3.0)*(nu/6.0)
        *(1.0 - Math.pow(Math.tan(latRad),2.0) + e1sq*Math.pow(Math.cos(latRad),2.0))*0.9996*1E12;

    UtmCoordinate utm = new UtmCoordinate((int)(k4*p + k5*p*p*p + 500000.5), 0);
    if (latitude < 0) {
      // 10000000 meter offset for southern hemisphere
      utm.northing = (int)(k1 + k2*p*p + k3*p*p*p*p + 1.00000005E07);
    } else {
      utm.northing = (int)(k1 + k2*p*p + k3*p*p*p*p + 0.5);
    }
    return utm;
  }
}
