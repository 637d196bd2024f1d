package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.c.D;
import org.eclipse.swt.d.t;

final class RequestParamsFiller implements D
{
  private RouteDialog planner;


  RequestParamsFiller(RouteDialog planner)
  {
    super();
    this.planner = planner;
  }

  
  /**
   * Nothing to do on this callback; only b() stores settings.
   */
  public final void a()
  {
    // Empty
  }


  /**
   * Saves the map view and window placement under the REQUEST_PATH_ keys.
   */
  public final void b()
  {
    final RouteDialog planner = this.planner;
    final ConfigStore config = AppInfo.service;

    final t center = planner.map.getCenter();

    config.setValue(
      "REQUEST_PATH_X",
      String.valueOf(center.a));

    config.setValue(
      "REQUEST_PATH_Y",
      String.valueOf(center.b));

    config.setValue(
      "REQUEST_PATH_SCALE",
      String.valueOf(planner.map.getScale()));

    final t loc = planner.shell.aI();

    // The window position is written only when not maximized, so the last normal position survives
    // a maximized close.
    final boolean isMaximized = planner.shell.G();

    if (!isMaximized)
    {
      config.setValue(
        "REQUEST_PATH_SHELLX",
        String.valueOf(loc.a));

      config.setValue(
        "REQUEST_PATH_SHELLY",
        String.valueOf(loc.b));
    }

    // The maximized flag is always stored, as "1" or "0".
    config.setValue(
      "REQUEST_PATH_SHELLMAX",
      isMaximized? "1" : "0");
  }
}
