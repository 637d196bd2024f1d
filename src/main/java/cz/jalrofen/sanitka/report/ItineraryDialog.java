package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.config.ConfigStore;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

/**
 * Itinerary of the route found by RouteDialog: one table row per route point with the distance
 * and time from the start, the place and the length of the stretch. ItineraryDialogOpener builds
 * and runs its window. The route points are the rows of the route service's answer
 * (RouteDialog.decodeTrack): OD_STARTU (metres from the start), CAS (seconds from the start),
 * MISTO (place) and DELKA (metres of the stretch).
 */
final class ItineraryDialog
{
  /**
   * English symbols keep a dot as the decimal separator whatever the default locale; one decimal
   * place, for example 12.3.
   */
  static final DecimalFormat distanceFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));

  final org.eclipse.swt.widgets.Shell parent;
  final String title;
  private final ArrayList pathPoints;
  private final long pathCost;
  final ArrayList trackPoints = new ArrayList();

  org.eclipse.swt.widgets.Shell shell = null;
  org.eclipse.swt.widgets.Table table = null;
  org.eclipse.swt.widgets.Label infoLabel = null;

  long dateMillis;
  int startId, startType, startGroup, startExtra;
  Double startLat, startLon;
  String startName, startStreet, startCity, startZip, startRegion, startCountry;
  int endId, endType, endGroup, endExtra;
  Double endLat, endLon;
  String endName, endStreet, endCity, endZip, endRegion, endCountry;

  ItineraryDialog(org.eclipse.swt.widgets.Shell parent, String title, ArrayList pathPoints, long pathCost)
  {
    this.parent = parent;
    this.title = title;
    this.pathPoints = pathPoints;
    this.pathCost = pathCost;
  }

  /**
   * Window size and state saved by ItineraryShellListener.
   */
  final void restoreSettings(ConfigStore store)
  {
    String width = store.getString("ITINERARY_SHELLX", null);
    String height = store.getString("ITINERARY_SHELLY", null);
    // The size is restored only when both values were saved, and ItineraryShellListener saves them
    // only while the window is not maximized.
    if ((width != null) && (height != null))
      shell.setSize(Integer.parseInt(width), Integer.parseInt(height));
    if ("1".equals(store.getString("ITINERARY_SHELLMAX", null)))
      shell.setMaximized(true);
    for (int i = 0; i < table.getColumnCount(); i++)
      table.getColumn(i).setWidth(Integer.parseInt(store.getString("ITINERARY_COLUMN" + i, (String)table.getColumn(i).getData())));
  }

  /**
   * Turns the route points into table rows (ItineraryRowFiller fills them) and shows the total
   * length below the table.
   */
  final void populate()
  {
    // Cleared first so that a repeated populate does not append the rows twice.
    trackPoints.clear();
    for (Object row : pathPoints)
    {
      Properties p = (Properties)row;
      TrackPoint point = new TrackPoint();
      // Missing keys default to zero or empty text; a non-numeric value throws and stops populate.
      point.startOffset = Double.parseDouble(p.getProperty("OD_STARTU", "0"));
      // CAS is truncated to whole seconds, so 125.9 becomes 125.
      point.seconds = (int)Double.parseDouble(p.getProperty("CAS", "0"));
      point.label = p.getProperty("MISTO", "");
      point.length = Double.parseDouble(p.getProperty("DELKA", "0"));
      trackPoints.add(point);
    }
    table.setItemCount(trackPoints.size());
    // Divided by 1000 and rounded half up to one decimal: 12345 gives 123.45 + 0.5, truncated to
    // 123, shown as 12.3. Zero or less shows a blank.
    infoLabel.setText(pathCost > 0 ? "Celková délka: " + distanceFormat.format((long)(pathCost / 100.0 + 0.5) / 10.0) + " km" : " ");
  }
}
