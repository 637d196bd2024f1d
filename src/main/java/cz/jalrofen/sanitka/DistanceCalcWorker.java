/*
 * Checks every transport except type 3 on the UI thread, loading each one into an AddressHelper. A
 * mission is incomplete when a slot from 1 to 6 has RC text but its distance is empty or "0". Each
 * incomplete mission gets its date time reset. If failure is not allowed, the worker throws at
 * once. Otherwise the mission is marked dirty, saved and counted.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.sanitka.report.AddressHelper;

import java.util.ArrayList;

final class DistanceCalcWorker implements Runnable
{
  private DistanceCalcTask owner;

  DistanceCalcWorker(DistanceCalcTask task)
  {
    this.owner = task;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void run()
  {
    try
    {
      AddressHelper dlg = new AddressHelper(AppContext.mainShell, AppContext.correction, false, AppContext.transportTable, AppContext.transports);
      for (Mission mission : (ArrayList<Mission>) AppContext.transports)
      {
        // Progress advances before the type check, so skipped missions count toward progress too.
        ++this.owner.result.options.progress;
        if (mission.type == 3)
        {
          continue;
        }
        dlg.loadDocument(mission);
        boolean done = true;
        for (int i = 1; i<7; ++i)
        {
          String rc = dlg.getRcText( i);
          if (!rc.isEmpty())
          {
            String dist = dlg.getDistanceText( i);
            if (dist.isEmpty() || dist.equals( "0"))
              done = false;
          }
        }
        if (done == false)
        {
          dlg.setDateTime( 0);
          if (!AppContext.allowFailure)
          {
            // Throwing ends the loop; later missions are not checked, and the exception lands in
            // the runner's failure field.
            throw new Exception( "Výpočet vzdálenosti skončil chybou");
          }
          dlg.controller.dirty = true;
          dlg.updateData();
          ++this.owner.counter[0];
        }
      }
    }
    catch (Exception ex)
    {
      this.owner.result.failure = ex;
    }
  }
}
