/*
 * Holds a screen position x, y and a time value. The constructor does not use its view argument.
 */
package cz.jalrofen.sanitka;

final class Marker {
  int x, y;
  long time;

  Marker(MapView view) {
  }
}
