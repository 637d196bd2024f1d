package cz.jalrofen.sanitka;

final class ZoomWheelListener implements org.eclipse.swt.c.v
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
  public final void a(org.eclipse.swt.c.s evt)
  {
    // A positive detail zooms in, a negative one zooms out; zero changes nothing.
    if (evt.d > 0)
    {
      // The view is recentred on the geographic point under the cursor before the scale changes.
      org.eclipse.swt.d.t pos = mapView.toGeo(evt.b, evt.c);
      mapView.centerX = pos.a;
      mapView.centerY = pos.b;
      // Each notch doubles the scale, e.g. 1.0 becomes 2.0.
      mapView.setScale(mapView.scale * 2.0, null, true);
    }
    if (evt.d < 0)
    {
      org.eclipse.swt.d.t pos = mapView.toGeo(evt.b, evt.c);
      mapView.centerX = pos.a;
      mapView.centerY = pos.b;
      mapView.setScale(mapView.scale / 2.0, null, true);
    }
  }
}
