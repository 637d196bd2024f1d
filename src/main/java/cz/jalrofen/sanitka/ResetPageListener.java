/*
 * Listener that switches the application back to page 0 on any event.
 */
package cz.jalrofen.sanitka;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ResetPageListener implements Listener {
   public final void handleEvent(Event event) {
      AppContext.setPage(0);
   }
}
