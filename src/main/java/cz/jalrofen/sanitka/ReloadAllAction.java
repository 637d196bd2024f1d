package cz.jalrofen.sanitka;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Reloads the data and then the six lists in order; the first failure stops the
 * rest and is shown to the user.
 */
final class ReloadAllAction implements Listener {
   public final void handleEvent(Event event) {
      try {
         AppContext.reloadData();
         AppContext.reloadTransports();
         AppContext.reloadDispatches();
         AppContext.reloadStazky();
         AppContext.reloadPersons();
         AppContext.reloadThirdTable();
         AppContext.reloadAddresses();
      } catch (Exception e) {
         org.eclipse.swt.widgets.MessageBox box;
         (box = new org.eclipse.swt.widgets.MessageBox(AppContext.mainShell, 65569)).setText("Sanitka.info");
         box.setMessage(e.getMessage() != null ? e.getMessage() : e.toString());
         box.open();
      }
   }
}
