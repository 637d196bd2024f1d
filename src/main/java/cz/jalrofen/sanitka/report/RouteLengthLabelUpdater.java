/*
 * Refreshes the planner's status label with the total route length and, when trackId is positive,
 * a time part.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;

final class RouteLengthLabelUpdater implements Runnable
{
  private PathTask owner;


  RouteLengthLabelUpdater(PathTask owner)
  {
    super();
    this.owner = owner;
  }

  
  public final void run()
  {
    if (owner.owner.pathCost[0] > 0)
    {
      // Rounds to one decimal: a cost of 12345 gives 123.45 + 0.5, truncated to 123, then 12.3.
      double dist = (((long) (owner.owner.pathCost[0]/100.0 + 0.5)) / 10.0);
      String txt = "Celková délka: " + RouteDialog.decimalFormat.format(dist) + " km";
      
      if (owner.owner.trackId > 0)
      {
        txt += ", čas: " + StringUtils.formatDuration(1000 * owner.owner.trackId, false);
      }
    
      owner.owner.statusLabel.setText(txt);
    }
    else
    {
      // A cost of zero or below blanks the label to a single space.
      owner.owner.statusLabel.setText(" ");
    }
  }
}
