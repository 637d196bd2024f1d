/*
 * Opens the specialty dialog over the main shell and shows any exception in a message box. In
 * either case it finishes by calling refreshSpecialties.
 */
package cz.jalrofen.sanitka;

final class OpenReportAction implements org.eclipse.swt.widgets.Listener {

    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event o) {
        try {

            cz.jalrofen.sanitka.report.SpecialtyDialog sp = new cz.jalrofen.sanitka.report.SpecialtyDialog(AppContext.mainShell);            
            sp.open();


        } catch (Exception e1) {
            org.eclipse.swt.widgets.MessageBox b = new org.eclipse.swt.widgets.MessageBox(AppContext.mainShell, 65569);
            b.setText("Dispatch.example");
            b.setMessage(e1.getMessage());
            b.open();
        } finally{ 
            // The finally block makes this refresh follow a failed dialog as well as a normal
            // close.
            AppContext.refreshSpecialties();
       }
    }
}
