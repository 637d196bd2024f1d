/*
 * A mutable holder for an offset, a count of seconds, a label and a length, with no behaviour.
 */
package cz.jalrofen.sanitka.report;

public final class TrackPoint
{
  public double startOffset;
  public int seconds;
  public String label;
  public double length;
}
