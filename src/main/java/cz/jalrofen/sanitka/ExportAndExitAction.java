package cz.jalrofen.sanitka;

final class ExportAndExitAction implements org.eclipse.swt.widgets.z {

    @Override
    public final void a(org.eclipse.swt.widgets.o o) {
        try {
            // create dialog instance
            cz.jalrofen.sanitka.report.InsurerListDialog r = new cz.jalrofen.sanitka.report.InsurerListDialog(AppContext.mainShell);
            r.open();
        } catch (Exception e1) {
            org.eclipse.swt.widgets.C b = new org.eclipse.swt.widgets.C(AppContext.mainShell, 65569);
            b.b("Dispatch.example");
            b.a(e1.getMessage());
            b.b();
        }
        // close program
        try {
            // The program closes even if the dialog failed. Errors during closing are ignored, and
            // shutdown happens only when it was requested.
            AppContext.closeProgram();
            if (AppContext.isShutdownRequested()) 
                AppContext.shutdown();
        } catch (Exception e1) {
            // just ignore here
        }
    }

}
