/*
 * Shows a tooltip with the ADRESA name of the first address marker within 8 pixels of the cursor
 * on both axes, but only while no drag is active. During a drag it clears the tooltip and redraws
 * the map for some modes. The cursor position is always stored in the map view first.
 */
package cz.jalrofen.sanitka;

/**
 * Tracks the mouse and shows the name of the address point under the cursor.
 */
final class HoverAddressListener implements org.eclipse.swt.events.MouseMoveListener
{
  private MapView mapView;

  HoverAddressListener(MapView view)
  {
    this.mapView = view;
  }

  /**
   * Event handler.
   * 
   * @param evt event data
   */
  @Override
  public final void mouseMove(org.eclipse.swt.events.MouseEvent evt)
  {
    // The position is stored before the drag check, so other map code sees the latest cursor
    // location in both branches.
    mapView.mouseX = evt.x;
    mapView.mouseY = evt.y;
    if (mapView.dragState == 0)
    {
      String owner = "";
      if (mapView.markerCount > 0)
      {
        synchronized (this)
        {
          for (int i = 0; i < mapView.markerCount; i++)
          {
            // The hit area is a 17 by 17 pixel square. For example, a cursor at (100, 50) hits a
            // marker at (107, 45) because 7 and 5 are both within 8.
            if ((Math.abs(mapView.mouseX - mapView.addressMarkers[i].x) <= 8) && (Math.abs(mapView.mouseY - mapView.addressMarkers[i].y) <= 8))
            {
              java.sql.ResultSet rs = null;
              try
              {
                // The marker's time field supplies the ADRESA ID used in the lookup.
                String q = new StringBuilder().append("SELECT JMENO FROM ADRESA WHERE ID = ").append(
                                mapView.addressMarkers[i].time).toString();
                rs = AppContext.connection.query(q);
                if (rs.next())
                {
                  owner = rs.getString(1);
                }
              }
              catch (Throwable th)
              {
              }
              finally
              {
                try
                {
                  if (rs != null)
                  {
                    rs.close();
                  }
                }
                catch (Exception rex)
                {
                }
              }
              // Only the first marker hit is used, even if several overlap.
              break;
            }
          }
        }
      }
      mapView.setToolTipText(owner);
      return;
    }
    mapView.setToolTipText("");
    // redraw the layer for the modes mapped to codes 1-3
    switch (SwitchMap.caseIndexes[mapView.mode - 1])
    {
      case 1:
      case 2:
      case 3:
        mapView.redraw();
        break;
      default:
        break;
    }
  }
}
