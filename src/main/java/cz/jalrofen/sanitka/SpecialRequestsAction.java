package cz.jalrofen.sanitka;

final class SpecialRequestsAction implements org.eclipse.swt.widgets.z {
    
    @Override
    public final void a(org.eclipse.swt.widgets.o o) {
        try {
            
            // create dialog instance
            cz.jalrofen.sanitka.report.CodeListDialog d = new cz.jalrofen.sanitka.report.CodeListDialog(AppContext.mainShell, cz.jalrofen.sanitka.report.ReasonCode.SPECIALNI_POZADAVKY);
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
