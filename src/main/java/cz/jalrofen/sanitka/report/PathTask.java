/*
 * Runs one route lookup for a RouteDialog from the dialog's start and end fields and draws the
 * result on its map; any exception is stored in the progress runner's failure field instead of
 * being thrown.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.ui.ProgressRunner;

final class PathTask implements Runnable
{
  private ProgressRunner progressDialog;
  final RouteDialog owner;

  PathTask(RouteDialog owner, ProgressRunner progressDialog)
  {
    this.owner = owner;
    this.progressDialog = progressDialog;
  }

  @Override
  public final void run() {
    try {
      try {
        // Renaming the thread is best effort, and a failure here is ignored so that the lookup
        // still runs.
        Thread.currentThread().setName("GdbServiceTask");
      } catch (Exception e) {
      }
      // decodeTrack also fills owner.pathPoints and owner.pathCost, so both are set before
      // syncExec runs the label update on the display thread.
      this.owner.map.setPoints(RouteDialog.decodeTrack(this.owner.startId, this.owner.startType, this.owner.startGroup, this.owner.startExtra, this.owner.startLat, this.owner.startLon, this.owner.endId, this.owner.endType, this.owner.endGroup, this.owner.endExtra, this.owner.endLat, this.owner.endLon, this.owner.dateMillis, this.owner.pathPoints, this.owner.pathCost), false);
      org.eclipse.swt.widgets.Display.getDefault().syncExec(new RouteLengthLabelUpdater(this));
    } catch (Exception e) {
      this.progressDialog.failure = e;
    }
  }
}
