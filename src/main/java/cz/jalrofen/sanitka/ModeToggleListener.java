package cz.jalrofen.sanitka;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Dispatch list by period (tab 0) or by date range (tab 1); any other value does nothing.
 */
final class ModeToggleListener implements Listener {
   public final void handleEvent(Event event) {
      int mode;
      if((mode = AppContext.modeSelector.getSelectionIndex()) == 0) {
         AppContext.showDispatchesOfPeriod();
      }

      if(mode == 1) {
         AppContext.showDispatchesInRange();
      }

   }
}
