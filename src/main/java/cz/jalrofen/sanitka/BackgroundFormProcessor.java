/*
 * Takes at most one pending mission from AppContext on each run and opens it with an
 * AddressHelper, then re-arms itself on the current display's timer every 50 ms. An error while
 * opening goes to handleError and does not stop the rescheduling.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.sanitka.report.AddressHelper;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Display;

final class BackgroundFormProcessor implements Runnable
{
  @Override
  public final void run()
  {
    Mission	mission;
    
    mission = AppContext.pollMission();
    if (mission != null)
    {
      try 
      {
        AddressHelper addresshelper;
        
        addresshelper = new AddressHelper(null, mission.sequence, mission, false, false, null, new ArrayList());
        addresshelper.open();
      }
      catch (Exception exception)
      {
        try 
        {
          AppContext.handleError(exception);
        }
        catch (Exception exception1)
        {
        }
      }
    }
    
    Display.getCurrent().timerExec(50, this);
  }
}
