package cz.jalrofen.sanitka;

final class OpenDocumentAction implements org.eclipse.swt.widgets.z {

    @Override
    public final void a(org.eclipse.swt.widgets.o o) {
        try {

            cz.jalrofen.sanitka.report.ProcedureDialog d = new cz.jalrofen.sanitka.report.ProcedureDialog(AppContext.mainShell);
            d.showDialog();			
            return;

        } catch (Exception e1) {
            // Errors from creating or showing the dialog are reported in a message box.
            org.eclipse.swt.widgets.C b = new org.eclipse.swt.widgets.C(AppContext.mainShell, 65569);
            b.b("Dispatch.example");
            b.a(e1.getMessage());
            b.b();
            return;
        }
    }
}
