/*
 * Opens the cost centre dialog over the main shell. If it throws, the exception's message is shown
 * in a message box.
 */
package cz.jalrofen.sanitka;

final class OpenSettingsAction implements org.eclipse.swt.widgets.Listener {
   

    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event o) {
        try {
            // create dialog instance
            cz.jalrofen.sanitka.report.CostCentreDialog r = new cz.jalrofen.sanitka.report.CostCentreDialog(AppContext.mainShell);
            r.open();            
            return;
            
        } catch (Exception e1) {
            // Only exceptions are caught here, and nothing is refreshed after the dialog in either
            // path.
            org.eclipse.swt.widgets.MessageBox b = new org.eclipse.swt.widgets.MessageBox(AppContext.mainShell, 65569);
            b.setText("Dispatch.example");
            b.setMessage(e1.getMessage());
            b.open();
            return;
        } 
    }

}
