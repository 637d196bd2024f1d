/*
 * Formats a city and street as "city, street", or as whichever one is present.
 */
package cz.jalrofen.lib.geo;

public final class AddressFormatter {
  private String city = "";
  private String street = "";
  
  @Override
  public final int hashCode() {
    return 0;
  }
  
  public final String toString() {
    if(street.isEmpty()) {
      return city;
    } else if(city.isEmpty()) {
      return street;
    } else {
      // drop a trailing part in parenthesis:
      int idx = -1;
      // The last parenthesised tail is cut from the street field itself, so "Main 5 (rear)"
      // becomes "Main 5". A "(" at index 0 is kept.
      if((street != null) && ((idx = street.lastIndexOf('(')) > 0)) {
        street = street.substring(0, idx).trim();
      }
      return city + ", " + street;
    }
  }
}
