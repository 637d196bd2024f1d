/*
 * Opens the backup dialog over the main shell and shows any failure in a message box. It then
 * always calls refreshAfterBackup between enableShading and disableShading.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.AppSupport;

final class RunBackupAction implements org.eclipse.swt.widgets.Listener {
        
    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event o) {
        try {
            
            cz.jalrofen.sanitka.report.BackupDialog d = new cz.jalrofen.sanitka.report.BackupDialog(AppContext.mainShell);
            d.open();
            
            
        } catch (Exception e1) {
            org.eclipse.swt.widgets.MessageBox b = new org.eclipse.swt.widgets.MessageBox(AppContext.mainShell, 65569);
            b.setText("Dispatch.example");
            b.setMessage(e1.getMessage());
            b.open();
            return;
        } finally{ 
            // The outer finally runs even after the catch block returns. The inner finally makes
            // disableShading run even when refreshAfterBackup throws, so every enableShading is
            // paired with a disable.
            try {
                AppSupport.enableShading();
                AppContext.refreshAfterBackup();
            } finally {
                AppSupport.disableShading();
            }
       }
    }
}
