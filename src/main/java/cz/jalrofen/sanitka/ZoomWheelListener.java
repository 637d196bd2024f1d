/*
 * Zooms the map around the cursor. A positive wheel count recentres on the geographic point under
 * the mouse and doubles the scale, and a negative count recentres and halves it. The size of the
 * count is ignored, so each event is one zoom step, and a zero count does nothing.
 */
package cz.jalrofen.sanitka;

final class ZoomWheelListener implements org.eclipse.swt.events.MouseWheelListener
{
  private MapView mapView;

  ZoomWheelListener(MapView view)
  {
    this.mapView = view;
  }

  /**
   * Zooms the map around the mouse position.
   * 
   * @param evt event data
   */
  @Override
  public final void mouseScrolled(org.eclipse.swt.events.MouseEvent evt)
  {
    if (evt.count > 0)
    {
      org.eclipse.swt.graphics.Point pos = mapView.toGeo(evt.x, evt.y);
      mapView.centerX = pos.x;
      mapView.centerY = pos.y;
      mapView.setScale(mapView.scale * 2.0, null, true);
    }
    if (evt.count < 0)
    {
      org.eclipse.swt.graphics.Point pos = mapView.toGeo(evt.x, evt.y);
      mapView.centerX = pos.x;
      mapView.centerY = pos.y;
      mapView.setScale(mapView.scale / 2.0, null, true);
    }
  }
}
