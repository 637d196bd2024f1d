/*
 * Sets the vehicle log window's modified flag to 1 on every text change, without looking at the
 * event or the new text.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class RouteFlagResetListener
  implements ModifyListener
{
  private VehicleLogWindow route;

  RouteFlagResetListener(VehicleLogWindow window)
  {
    this.route = window;
  }

  @Override
  public final void modifyText(ModifyEvent event)
  {
    this.route.modified = 1;
  }
}
