/*
 * Opens the insurer list dialog and reports any failure to open it. It then closes the program
 * whether or not the dialog failed.
 */
package cz.jalrofen.sanitka;

final class ExportAndExitAction implements org.eclipse.swt.widgets.Listener {

    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event o) {
        try {
            // create dialog instance
            cz.jalrofen.sanitka.report.InsurerListDialog r = new cz.jalrofen.sanitka.report.InsurerListDialog(AppContext.mainShell);
            r.open();
        } catch (Exception e1) {
            org.eclipse.swt.widgets.MessageBox b = new org.eclipse.swt.widgets.MessageBox(AppContext.mainShell, 65569);
            b.setText("Dispatch.example");
            // The box text is the exception's own message, and after the box is closed the method
            // goes on to the shutdown steps below.
            b.setMessage(e1.getMessage());
            b.open();
        }
        // close program
        try {
            // shutdown runs only when isShutdownRequested returns true after closeProgram, and
            // exceptions from these calls are dropped.
            AppContext.closeProgram();
            if (AppContext.isShutdownRequested()) 
                AppContext.shutdown();
        } catch (Exception e1) {
            // just ignore here
        }
    }

}
