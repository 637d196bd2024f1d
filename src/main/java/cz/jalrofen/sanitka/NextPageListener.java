/*
 * Moves to page 1, or to page 2 when AppContext.extraTab is not null.
 */
package cz.jalrofen.sanitka;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class NextPageListener implements Listener {
   public final void handleEvent(Event event) {
      AppContext.setPage(1 + (AppContext.extraTab != null?1:0));
   }
}
