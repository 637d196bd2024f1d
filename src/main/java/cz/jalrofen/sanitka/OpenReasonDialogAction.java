package cz.jalrofen.sanitka;

final class OpenReasonDialogAction implements org.eclipse.swt.widgets.z {


    
    @Override
    public final void a(org.eclipse.swt.widgets.o o) {
        
        try {

            // create dialog instance
            cz.jalrofen.sanitka.report.ReasonDialog d = new cz.jalrofen.sanitka.report.ReasonDialog(AppContext.mainShell);
            d.open();

            
        } catch (Exception e1) {
            // Errors go to a message box instead of propagating to the event loop.
            org.eclipse.swt.widgets.C b = new org.eclipse.swt.widgets.C(AppContext.mainShell, 65569);
            b.b("Dispatch.example");
            b.a(e1.getMessage());
            b.b();
            return;
        } finally {
            // The reasons are refreshed even when the dialog failed to open.
            AppContext.refreshAfterReasons();
        }
        
    }

}
