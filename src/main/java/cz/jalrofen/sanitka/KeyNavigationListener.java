/*
 * Pans and zooms the map from the keyboard. Events carrying modifier bit 0x10000 or 0x20000 are
 * ignored. Key codes 16777217 to 16777220 move the map centre. After each pan, MapView.init runs,
 * then updateMap. Key codes 16777221 and 16777222 double or halve the scale. Only handled keys
 * cancel the event's default processing.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.AppSupport;

/**
 * Pans and zooms the map with the keyboard.
 */
final class KeyNavigationListener implements org.eclipse.swt.events.KeyListener
{
  private MapView mapView;

  KeyNavigationListener(MapView view)
  {
    this.mapView = view;
  }

  /**
   * Event handler.
   * 
   * @param evt event data
   */
  @Override
  public final void keyPressed(org.eclipse.swt.events.KeyEvent evt)
  {
    if (((evt.stateMask & 0x10000) != 0) || ((evt.stateMask & 0x20000) != 0))
    {
      return;
    }

    final org.eclipse.swt.graphics.Point canvasSize = mapView.getSize();
    final int canvasW = canvasSize.x;
    final int canvasH = canvasSize.y;
    // A step is one tenth of the visible geographic extent. For example, if the canvas spans 5000
    // units across, xStep is 500. A pan moves 500 when modifier 0x40000 is held and 3500 without
    // it. Integer division truncates the step.
    final int xStep = (mapView.toGeo(canvasW, 0).x - mapView.toGeo(0, 0).x) / 10;
    final int yStep = (mapView.toGeo(0, canvasH).y - mapView.toGeo(0, 0).y) / 10;
    switch (evt.keyCode)
    {
      case 16777217:
        mapView.centerY -= (evt.stateMask & 0x40000) != 0 ? yStep : (7 * yStep);
        try
        {
          // A failed init is shown to the user, but updateMap still runs with the new centre.
          MapView.init();
        }
        catch (Exception ex)
        {
          AppSupport.showError(ex);
        }
        mapView.updateMap();
        break;
      case 16777218:
        mapView.centerY += (evt.stateMask & 0x40000) != 0 ? yStep : (7 * yStep);
        try
        {
          MapView.init();
        }
        catch (Exception ex)
        {
          AppSupport.showError(ex);
        }
        mapView.updateMap();
        break;
      case 16777219:
        mapView.centerX -= (evt.stateMask & 0x40000) != 0 ? xStep :  (7 * xStep);
        try
        {
          MapView.init();
        }
        catch (Exception ex)
        {
          AppSupport.showError(ex);
        }
        mapView.updateMap();
        break;
      case 16777220:
        mapView.centerX += (evt.stateMask & 0x40000) != 0 ? xStep : (7 * xStep);
        try
        {
          MapView.init();
        }
        catch (Exception ex)
        {
          AppSupport.showError(ex);
        }
        mapView.updateMap();
        break;
      case 16777221:
        mapView.setScale(mapView.scale * 2.0, null, true);
        break;
      case 16777222:
        mapView.setScale(mapView.scale / 2.0, null, true);
        break;
      default:
        // Unhandled keys return before doit is cleared, so their normal processing continues.
        return;
    }
    evt.doit = false;
  }

  /**
   * Does nothing.
   * 
   * @param evt event data
   */
  @Override
  public final void keyReleased(org.eclipse.swt.events.KeyEvent evt)
  {
  }
}
