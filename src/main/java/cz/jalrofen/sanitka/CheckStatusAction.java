package cz.jalrofen.sanitka;

 /*********************************************************************************
 Listener opening the database dialog and setting the database label
 *********************************************************************************/
final class CheckStatusAction extends org.eclipse.swt.events.SelectionAdapter {

    
    // triggered on selection
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        cz.jalrofen.sanitka.report.OpenDbDialog d;
        try {
            d = new  cz.jalrofen.sanitka.report.OpenDbDialog(AppContext.mainShell);
            // open dialog
            if (d.open() != 1) return;  
            
        } catch (Exception e) {
            // just ignore
            return;
        }

        // set database label
        AppContext.setDatabaseLabel(d.dbPath, d.dbName, d.dbFileName);
    }
}
