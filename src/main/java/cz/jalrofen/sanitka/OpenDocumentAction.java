/*
 * Shows the procedure dialog over the main shell and reports any exception from it in a message
 * box.
 */
package cz.jalrofen.sanitka;

final class OpenDocumentAction implements org.eclipse.swt.widgets.Listener {

    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event o) {
        try {

            cz.jalrofen.sanitka.report.ProcedureDialog d = new cz.jalrofen.sanitka.report.ProcedureDialog(AppContext.mainShell);
            d.showDialog();			
            return;

        } catch (Exception e1) {
            // Errors from building the dialog and from showing it both land here. The box uses the
            // exception's message as its text.
            org.eclipse.swt.widgets.MessageBox b = new org.eclipse.swt.widgets.MessageBox(AppContext.mainShell, 65569);
            b.setText("Dispatch.example");
            b.setMessage(e1.getMessage());
            b.open();
            return;
        }
    }
}
