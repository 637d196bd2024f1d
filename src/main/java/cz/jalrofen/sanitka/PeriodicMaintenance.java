/*
 * Calls AppContext.refreshAll, then re-arms itself on the display timer every five seconds.
 */
package cz.jalrofen.sanitka;

import org.eclipse.swt.widgets.Display;

final class PeriodicMaintenance implements Runnable
{
  @Override
  public final void run()
  {
    AppContext.refreshAll();
    Display.getCurrent().timerExec(5000, this);
  }
}
