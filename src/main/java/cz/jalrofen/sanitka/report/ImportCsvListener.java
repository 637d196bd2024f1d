/*
 * Imports cost centres from a CSV file chosen by the user. It hands the file to the dialog's
 * importCsv with the cost-centre table, the target columns, a comma separator and CP1250, then
 * reloads the list from the database. Cancelling the file dialog does nothing, and errors are
 * shown in a message box.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;

final class ImportCsvListener implements SelectionListener {

    private CostCentreDialog mainForm;

    ImportCsvListener(CostCentreDialog mainForm) {
        this.mainForm = mainForm;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        FileDialog fd = new FileDialog(mainForm.shell, SWT.OPEN);
        fd.setFilterExtensions(new String[]{"*.csv"});
        fd.setFilterNames(new String[]{"Seznam nákladových středisek (*.csv)"});

        String fileName = fd.open();

        if (fileName == null) return;

        try {
            AppSupport.enableShading();
            // Only the ID column goes through mapCostCentreColumn; the others are passed by name,
            // each prefixed with "$", in the same order the export writes its fields.
            mainForm.importCsv(Database.getConnection(), Database.costCentreTable(), new String[]{
                "$" + Database.mapCostCentreColumn("ID"), "$POPIS",
                "$ZKRATKA", "$PLATNOST_OD", "$PLATNOST_DO"
            }, fileName, ",", "CP1250");
        } catch (Exception e) {
            MessageBox info = new MessageBox(mainForm.shell, 65569);
            info.setText(AppInfo.getAppName());
            info.setMessage("Došlo k chybě při importu číselníku:\n\n" + e.getMessage());
            info.open();
        } finally {
            // The list is reloaded after a failed import too; a failed import keeps none of its
            // rows.
            mainForm.loadCentres();
            AppSupport.disableShading();
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {
    }
}
