/*
 * Listener that opens the month report through AppContext.openMonthReport on every event it
 * receives.
 */
package cz.jalrofen.sanitka;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class OpenMonthReportAction implements Listener {
   public final void handleEvent(Event event) {
      AppContext.openMonthReport();
   }
}
