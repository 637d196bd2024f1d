package cz.jalrofen.sanitka;

final class OpenSettingsAction implements org.eclipse.swt.widgets.z {
   

    @Override
    public final void a(org.eclipse.swt.widgets.o o) {
        try {
            // create dialog instance
            cz.jalrofen.sanitka.report.CostCentreDialog r = new cz.jalrofen.sanitka.report.CostCentreDialog(AppContext.mainShell);
            r.open();            
            return;
            
        } catch (Exception e1) {
            // A failure to open the dialog is reported to the user, with nothing else done.
            org.eclipse.swt.widgets.C b = new org.eclipse.swt.widgets.C(AppContext.mainShell, 65569);
            b.b("Dispatch.example");
            b.a(e1.getMessage());
            b.b();
            return;
        } 
    }

}
