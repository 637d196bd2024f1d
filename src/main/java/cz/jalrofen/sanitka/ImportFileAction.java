/*
 * Switches to page 0, lets the user search for a document, and opens the chosen page in the
 * transport dialog. Afterwards the view is refreshed in every case, including after an error.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.sanitka.report.FindDocumentDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ImportFileAction implements Listener {
   public final void handleEvent(Event event) {
      try {
         AppContext.setPage(0);
         FindDocumentDialog dialog;
         // A zero result from showFindDialog means nothing was chosen, so no page is opened.
         if((dialog = new FindDocumentDialog(AppContext.mainShell)).showFindDialog() != 0) {
            AppContext.openDocumentPage(AppContext.mainShell, dialog.pageNumber, AppContext.transportDialog, false, true);
         }
      } catch (Exception e) {
         org.eclipse.swt.widgets.MessageBox box;
         (box = new org.eclipse.swt.widgets.MessageBox(AppContext.mainShell, 65569)).setText("Sanitka.info");
         box.setMessage(e.getMessage());
         box.open();
      }

      AppContext.refreshView();
   }
}
