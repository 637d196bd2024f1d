/*
 * Opens the code-list dialog fixed to POKYNY_POSADCE over the main shell. Failures are shown in a
 * message box titled like the other actions.
 */
package cz.jalrofen.sanitka;

final class PositionInstructionsAction implements org.eclipse.swt.widgets.Listener {
    
    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event o) {
        try {
            
            // create dialog instance
            cz.jalrofen.sanitka.report.CodeListDialog d = new cz.jalrofen.sanitka.report.CodeListDialog(AppContext.mainShell, cz.jalrofen.sanitka.report.ReasonCode.POKYNY_POSADCE);
            d.showDialog();            
            return;
            
        } catch (Exception e1) {
            org.eclipse.swt.widgets.MessageBox b = new org.eclipse.swt.widgets.MessageBox(AppContext.mainShell, 65569);
            b.setText("Dispatch.example");
            // toString stands in for a missing exception message, so the box is not left without
            // text.
            b.setMessage(e1.getMessage() != null ? e1.getMessage() : e1.toString());
            b.open();
            return;
        }
        
    }

}
