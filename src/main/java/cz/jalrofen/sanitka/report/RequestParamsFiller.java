/*
 * Saves the route planner's view state when its window closes: the map centre and scale, the
 * window size, and whether the window is maximized, each stored as a user string in the
 * application config.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.graphics.Point;

final class RequestParamsFiller extends ShellAdapter
{
  private RouteDialog planner;


  RequestParamsFiller(RouteDialog planner)
  {
    super();
    this.planner = planner;
  }

  
  public final void shellActivated(org.eclipse.swt.events.ShellEvent e)
  {
    // Empty
  }


  public final void shellClosed(org.eclipse.swt.events.ShellEvent e)
  {
    final RouteDialog planner = this.planner;
    final ConfigStore config = AppInfo.service;

    final Point center = planner.map.getCenter();

    config.setUserString(
      "REQUEST_PATH_X",
      String.valueOf(center.x));

    config.setUserString(
      "REQUEST_PATH_Y",
      String.valueOf(center.y));

    config.setUserString(
      "REQUEST_PATH_SCALE",
      String.valueOf(planner.map.getScale()));

    final Point loc = planner.shell.getSize();

    final boolean isMaximized = planner.shell.getMaximized();

    // Size is written only for a non-maximized window, so closing while maximized keeps the last
    // stored normal size; the maximized flag is always written as 1 or 0.
    if (!isMaximized)
    {
      config.setUserString(
        "REQUEST_PATH_SHELLX",
        String.valueOf(loc.x));

      config.setUserString(
        "REQUEST_PATH_SHELLY",
        String.valueOf(loc.y));
    }

    config.setUserString(
      "REQUEST_PATH_SHELLMAX",
      isMaximized? "1" : "0");
  }
}
