package cz.jalrofen.sanitka;

final class OpenReportAction implements org.eclipse.swt.widgets.z {

    @Override
    public final void a(org.eclipse.swt.widgets.o o) {
        try {

            cz.jalrofen.sanitka.report.SpecialtyDialog sp = new cz.jalrofen.sanitka.report.SpecialtyDialog(AppContext.mainShell);            
            sp.open();


        } catch (Exception e1) {
            org.eclipse.swt.widgets.C b = new org.eclipse.swt.widgets.C(AppContext.mainShell, 65569);
            b.b("Dispatch.example");
            b.a(e1.getMessage());
            b.b();
        } finally{ 
            // Specialties are refreshed whether the dialog succeeded or failed.
            AppContext.refreshSpecialties();
       }
    }
}
