/*
 * Fills one row of the itinerary table when the table asks for its data, using the TrackPoint at
 * the item's index; any exception is swallowed and leaves the row unfilled.
 */
package cz.jalrofen.sanitka.report;

final class ItineraryRowFillListener implements org.eclipse.swt.widgets.Listener
{
  private ItineraryDialog dialog;

  ItineraryRowFillListener(ItineraryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void handleEvent(org.eclipse.swt.widgets.Event event)
  {
    try {
      org.eclipse.swt.widgets.TableItem item = (org.eclipse.swt.widgets.TableItem)event.item;
      final int row = this.dialog.table.indexOf(item);
      TrackPoint point = (TrackPoint)this.dialog.trackPoints.get(row);
      // Builds h:mm:ss with only the hours unpadded: 3725 s gives 5, padded to "05", then 2
      // minutes, giving "2:05", padded to "02:05", then "1:02:05".
      String seconds = String.valueOf(point.seconds % 60);
      while (seconds.length() < 2)
        seconds = '0' + seconds;
      String time = point.seconds / 60 % 60 + ":" + seconds;
      while (time.length() < 5)
        time = '0' + time;
      time = point.seconds / 3600 + ":" + time;
      // Converts metres to kilometres rounded to one decimal: 12345 becomes 123.45 + 0.5, which
      // truncates to 123 and gives 12.3.
      double startOffset = (long)(point.startOffset / 100.0 + 0.5) / 10.0;
      double length = (long)(point.length / 100.0 + 0.5) / 10.0;
      System.out.print("SWT.SetData - from_start: " + point.startOffset + " -> " + startOffset);
      System.out.println(", length: " + point.length + " -> " + length);
      item.setText(new String[] { ItineraryDialog.distanceFormat.format(startOffset), time, point.label, ItineraryDialog.distanceFormat.format(length) });
    } catch (Exception e) {
    }
  }
}
