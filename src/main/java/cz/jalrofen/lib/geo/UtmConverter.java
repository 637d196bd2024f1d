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
    // p is the longitude difference in units of 10000 arc seconds. Example: longitude 16.5 gives
    // deltaLon 1.5 and p = 0.54.
    double p = deltaLon*3600.0/10000.0;
    double s = latRad*6367449.146 - 16038.42955*Math.sin(latRad*2.0) + 16.83261333*Math.sin(latRad*4.0)
        - 0.021984404*Math.sin(latRad*6.0) + 0.000312705*Math.sin(latRad*8.0);
    double k1 = s*0.9996;
    // The factors 1E08, 1E16, 10000 and 1E12 undo the 10000 scaling of p raised to the powers 2,
    // 4, 1 and 3.
    double k2 = nu*Math.sin(latRad)*Math.cos(latRad)*4.84814e-06*4.84814e-06*0.9996*1E08/2.0;
    double k3 = Math.pow(4.84814e-06,4.0)*nu*Math.sin(latRad)*Math.pow(Math.cos(latRad),3.0)/24.0
        *(5.0 - Math.pow(Math.tan(latRad),2.0) + 9.0*e1sq*Math.pow(Math.cos(latRad),2.0)
        + 4.0*e1sq*e1sq*Math.pow(Math.cos(latRad),4.0))*0.9996*1E16;
    double k4 = nu*Math.cos(latRad)*4.84814e-06*0.9996*10000.0;
    double k5 = Math.pow(4.84814e-06*Math.cos(latRad),3.0)*(nu/6.0)
        *(1.0 - Math.pow(Math.tan(latRad),2.0) + e1sq*Math.pow(Math.cos(latRad),2.0))*0.9996*1E12;

    // 500000 is the UTM false easting. The extra 0.5 makes the int cast round for positive values.
    UtmCoordinate utm = new UtmCoordinate((int)(k4*p + k5*p*p*p + 500000.5), 0);
    if (latitude < 0) {
      // 10000000 meter offset for southern hemisphere
      utm.northing = (int)(k1 + k2*p*p + k3*p*p*p*p + 1.00000005E07);
    } else {
      utm.northing = (int)(k1 + k2*p*p + k3*p*p*p*p + 0.5);
    }
    return utm;
  }

  /**
   * Converts S-JTSK grid coordinates (Krovak projection, metres, X southing and Y westing as
   * positive numbers, as in the address register) to UTM: the inverse Krovak projection onto the
   * Bessel ellipsoid, the S-JTSK to WGS-84 datum shift (seven-parameter Helmert), then toUtm.
   */
  public final static UtmCoordinate gridToUtm(final int x, final int y) {
    // inverse Krovak projection: conformal cone -> Gauss sphere -> Bessel ellipsoid
    final double e = 0.081696831215303, n = 0.97992470462083, rho0 = 12310230.12797036;
    final double sinUQ = 0.863499969506341, cosUQ = 0.504348889819882;
    final double sinVQ = 0.420215144586493, cosVQ = 0.907424504992097;
    final double alpha = 1.000597498371542, k = 1.003419163966575;
    // rho must be positive, so x and y cannot both be 0.
    double rho = Math.sqrt((double)x*x + (double)y*y);
    // The half-angle form 2*atan(y/(rho+x)) gives the full angle range without atan2.
    double d = 2*Math.atan(y/(rho + x))/n;
    double s = 2*Math.atan(Math.exp(Math.log(rho0/rho)/n)) - Math.PI/2;
    double sinU = sinUQ*Math.sin(s) - cosUQ*Math.cos(s)*Math.cos(d);
    double cosU = Math.sqrt(1 - sinU*sinU);
    double sinDV = Math.sin(d)*Math.cos(s)/cosU;
    double cosDV = Math.sqrt(1 - sinDV*sinDV);
    double sinV = sinVQ*cosDV - cosVQ*sinDV;
    double cosV = cosVQ*cosDV + sinVQ*sinDV;
    double lon = 2*Math.atan(sinV/(1 + cosV))/alpha;
    double t = Math.exp(2/alpha*Math.log((1 + sinU)/cosU/k));
    double sinB = (t - 1)/(t + 1), previous;
    // Fixed-point iteration for latitude. It stops once successive sines differ by at most 1e-15.
    do {
      previous = sinB;
      sinB = t*Math.exp(e*Math.log((1 + e*previous)/(1 - e*previous)));
      sinB = (sinB - 1)/(sinB + 1);
    } while (Math.abs(sinB - previous) > 1e-15);
    double lat = Math.asin(sinB);
    // Bessel geodetic -> cartesian (height 0)
    double a = 6377397.15508, e2 = 1 - Math.pow(1 - 1/299.152812853, 2);
    double nu = a/Math.sqrt(1 - e2*sinB*sinB);
    double cx = nu*Math.cos(lat)*Math.cos(lon), cy = nu*Math.cos(lat)*Math.sin(lon), cz = (1 - e2)*nu*sinB;
    // S-JTSK -> WGS-84 (rotations in arc seconds, scale in ppm)
    double wx = -4.99821/3600*Math.PI/180, wy = -1.58676/3600*Math.PI/180, wz = -5.2611/3600*Math.PI/180, m = 3.543e-6;
    double wgsX = 570.69 + (1 + m)*(cx + wz*cy - wy*cz);
    double wgsY = 85.69 + (1 + m)*(-wz*cx + cy + wx*cz);
    double wgsZ = 462.84 + (1 + m)*(wy*cx - wx*cy + cz);
    // cartesian -> WGS-84 geodetic (Bowring)
    a = 6378137.0;
    double f = 1/298.257223563;
    e2 = 1 - (1 - f)*(1 - f);
    double p = Math.sqrt(wgsX*wgsX + wgsY*wgsY);
    double theta = Math.atan(wgsZ/((1 - f)*p));
    double st = Math.sin(theta), ct = Math.cos(theta);
    // Bowring's formula in a single step, without iteration.
    double wgsLat = Math.atan((wgsZ + e2/(1 - e2)*a*(1 - f)*st*st*st)/(p - e2*a*ct*ct*ct));
    double wgsLon = 2*Math.atan(wgsY/(p + wgsX));
    return toUtm(wgsLon*180/Math.PI, wgsLat*180/Math.PI);
  }
}
