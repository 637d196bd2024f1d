/*
 * Marks the window modified and keeps the day range ordered. When the from-day selection lies
 * after the to-day one, the two combo selections are exchanged.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class RouteIndexSwapListener
  implements ModifyListener
{
  private VehicleLogWindow route;

  RouteIndexSwapListener(VehicleLogWindow window)
  {
    this.route = window;
  }

  @Override
	public final void modifyText(ModifyEvent event)
	{
		this.route.modified = 1;
		try {
			// Example: from index 9 and to index 4 give days 10 and 5, so from becomes index 4 and
			// to becomes index 9. An empty selection counts as day 0.
			int fromDay = this.route.fromDayCombo.getSelectionIndex() + 1;
			int toDay = this.route.toDayCombo.getSelectionIndex() + 1;
			if (fromDay <= toDay) {
				return;
			}
			// swap the selections so that the range stays ordered
			this.route.fromDayCombo.select(toDay - 1);
			this.route.toDayCombo.select(fromDay - 1);
		} catch (Exception ignored) {
		}
	}
}
