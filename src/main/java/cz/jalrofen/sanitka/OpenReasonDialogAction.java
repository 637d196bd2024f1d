/*
 * Opens the reason dialog over the main shell and reports failures in a message box. It then
 * refreshes the reason-dependent state through AppContext.
 */
package cz.jalrofen.sanitka;

final class OpenReasonDialogAction implements org.eclipse.swt.widgets.Listener {


    
    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event o) {
        
        try {

            // create dialog instance
            cz.jalrofen.sanitka.report.ReasonDialog d = new cz.jalrofen.sanitka.report.ReasonDialog(AppContext.mainShell);
            d.open();

            
        } catch (Exception e1) {
            org.eclipse.swt.widgets.MessageBox b = new org.eclipse.swt.widgets.MessageBox(AppContext.mainShell, 65569);
            b.setText("Dispatch.example");
            b.setMessage(e1.getMessage());
            b.open();
            return;
        } finally {
            // This is in finally, so it runs after the dialog closes and also after the error box,
            // despite the return in catch.
            AppContext.refreshAfterReasons();
        }
        
    }

}
