package cz.jalrofen.sanitka;

import cz.jalrofen.lib.AppSupport;

final class RunBackupAction implements org.eclipse.swt.widgets.z {
        
    @Override
    public final void a(org.eclipse.swt.widgets.o o) {
        try {
            
            cz.jalrofen.sanitka.report.BackupDialog d = new cz.jalrofen.sanitka.report.BackupDialog(AppContext.mainShell);
            d.open();
            
            
        } catch (Exception e1) {
            // Any failure is shown to the user in a message box with the exception text.
            org.eclipse.swt.widgets.C b = new org.eclipse.swt.widgets.C(AppContext.mainShell, 65569);
            b.b("Dispatch.example");
            b.a(e1.getMessage());
            b.b();
            return;
        } finally{ 
            try {
                AppSupport.enableShading();
                AppContext.refreshAfterBackup();
            } finally {
                AppSupport.disableShading();
            }
       }
    }
}
