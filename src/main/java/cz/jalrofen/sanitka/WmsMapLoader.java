/*
 * Loads map backgrounds in a loop on a background thread. While running, it raises loadLock[1], a
 * shared count of active loaders. Each pass takes mapView.mapRequestUrl under the lock. If it is
 * the URL just loaded, the loop ends; otherwise the image is fetched and decoded into
 * wmsImageData. A request changed during a download is therefore picked up before the loader
 * exits.
 */
package cz.jalrofen.sanitka;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads the map background until the requested URL stops changing.
 */
final class WmsMapLoader implements Runnable
{
  private cz.jalrofen.lib.ui.ProgressRunner result;
  private MapView mapView;

  WmsMapLoader(MapView view, cz.jalrofen.lib.ui.ProgressRunner res)
  {
    this.mapView = view;
    this.result = res;
  }

  /**
   * Executes the load.
   * 
   * @see java.lang.Runnable#run
   */
  @Override
  public final void run()
  {
    try
    {
      try
      {
        String name = "WmsTask";
        // Failing to rename the thread is ignored and does not stop the load.
        Thread.currentThread().setName(name);
      }
      catch (Exception ex)
      {
      }
      synchronized (mapView.loadLock)
      {
        ++mapView.loadLock[1];
      }
      URL lastUrl = null;
      while (true)
      {
        InputStream di = null;
        try
        {
          synchronized (mapView.loadLock)
          {
            // URLs are compared by identity, so any newly stored URL object counts as a new
            // request. A null URL at the start ends the loop at once.
            if (lastUrl == mapView.mapRequestUrl)
            {
              break;
            }
            lastUrl = mapView.mapRequestUrl;
          }
          MapView.log.debug(new StringBuilder().append("WMS map URL: ").append(lastUrl).toString());
          URLConnection conn = lastUrl.openConnection();
          // Connecting may take 3 seconds and reading 15 seconds before the load fails.
          conn.setConnectTimeout(3000);
          conn.setReadTimeout(15000);
          di = new BufferedInputStream(conn.getInputStream(), 1048576);
          mapView.wmsImageData = new org.eclipse.swt.graphics.ImageData(di);
          MapView.log.debug("map background loaded");
        }
        catch (Exception ex)
        {
          // After a failure the loop goes on and exits if the URL is unchanged. A later successful
          // load does not clear the recorded failure.
          result.failure = ex;
        }
        finally
        {
          try
          {
            if (di != null)
            {
              di.close();
            }
          }
          catch (Exception ignored)
          {
          }
        }
      }
    }
    finally
    {
      synchronized (mapView.loadLock)
      {
        --mapView.loadLock[1];
      }
    }
  }
}
