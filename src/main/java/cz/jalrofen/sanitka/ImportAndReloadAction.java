/*
 * Runs the address import dialog and, when it returns a nonzero result, reloads the data and
 * redraws the address table. After that it reloads the data and the transport, dispatch, stazky
 * and person lists. Import errors go to AppContext.showError, and reload errors are shown in a
 * message box.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.sanitka.report.AddressImport;

final class ImportAndReloadAction extends org.eclipse.swt.events.SelectionAdapter {
   public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
      boolean pending = false;

      try {
         // pending is still true in the finally block only if something escapes both branches and
         // the catch, such as an Error; the full reload is then still attempted before that
         // throwable propagates.
         pending = true;
         AddressImport importer;
         if((importer = new AddressImport(AppContext.mainShell)).open() != 0) {
            AppContext.reloadData();
            AppContext.addressTable.clearAll();
            pending = false;
         } else {
            pending = false;
         }
      } catch (Exception e) {
         AppContext.showError("import error", e);
         pending = false;
      } finally {
         if(pending) {
            try {
               AppContext.reloadData();
               AppContext.reloadTransports();
               AppContext.reloadDispatches();
               AppContext.reloadStazky();
               AppContext.reloadPersons();
            } catch (Exception e) {
               org.eclipse.swt.widgets.MessageBox box;
               (box = new org.eclipse.swt.widgets.MessageBox(AppContext.mainShell, 65569)).setText("Sanitka.info");
               // getMessage can be null, so in that case the exception's toString is shown
               // instead.
               box.setMessage(e.getMessage() != null ? e.getMessage() : e.toString());
               box.open();
            }

         }
      }

      // This reload runs after every normal exit from the block above, whether the import was
      // confirmed, cancelled or failed.
      try {
         AppContext.reloadData();
         AppContext.reloadTransports();
         AppContext.reloadDispatches();
         AppContext.reloadStazky();
         AppContext.reloadPersons();
      } catch (Exception e) {
         org.eclipse.swt.widgets.MessageBox box;
         (box = new org.eclipse.swt.widgets.MessageBox(AppContext.mainShell, 65569)).setText("Sanitka.info");
         box.setMessage(e.getMessage() != null ? e.getMessage() : e.toString());
         box.open();
      }
   }
}
