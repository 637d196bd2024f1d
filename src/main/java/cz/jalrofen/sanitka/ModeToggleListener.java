package cz.jalrofen.sanitka;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Mode 0 and mode 1 each run their own handler; any other value does nothing.
 */
final class ModeToggleListener implements Listener {
   public final void handleEvent(Event event) {
      int mode;
      if((mode = AppContext.modeSelector.B()) == 0) {
         AppContext.access$1400();
      }

      if(mode == 1) {
         AppContext.access$1500();
      }

   }
}
