package cz.jalrofen.sanitka;

final class OpenFormAction implements org.eclipse.swt.widgets.z {

    @Override
    public final void a(org.eclipse.swt.widgets.o o) {
        try {

            // create dialog instance
            cz.jalrofen.sanitka.report.WorkplaceDialog wd = new cz.jalrofen.sanitka.report.WorkplaceDialog(AppContext.mainShell);
            wd.open();
            return;

        } catch (Exception e1) {
            // Errors from creating or opening the dialog are reported in a message box.
            org.eclipse.swt.widgets.C b = new org.eclipse.swt.widgets.C(AppContext.mainShell, 65569);
            b.b("Dispatch.example");
            b.a(e1.getMessage());
            b.b();
            return;
        }
    }
}
