package cz.jalrofen.sanitka;

final class ReasonOtherAction implements org.eclipse.swt.widgets.z {
    
    @Override
    public final void a(org.eclipse.swt.widgets.o o) {
        try {
            
            // Opens the code list for reasons of type DUVOD_JINAM. Any error is shown as a message
            // box.
            cz.jalrofen.sanitka.report.CodeListDialog d = new cz.jalrofen.sanitka.report.CodeListDialog(AppContext.mainShell, cz.jalrofen.sanitka.report.ReasonCode.DUVOD_JINAM);
            d.showDialog();     
            return;
            
        } catch (Exception e1) {
            org.eclipse.swt.widgets.C b = new org.eclipse.swt.widgets.C(AppContext.mainShell, 65569);
            b.b("Dispatch.example");
            b.a(e1.getMessage());
            b.b();
            return;
        }
        
    }

}
