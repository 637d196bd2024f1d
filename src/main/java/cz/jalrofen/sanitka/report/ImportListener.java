/*
 * Lets the user pick a code-list file, passes its path to WorkplaceDialog.importWorkplaces and
 * then reloads the table. A cancelled file dialog returns null, and then nothing happens.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

final class ImportListener implements org.eclipse.swt.events.SelectionListener {
    private WorkplaceDialog dialog;

    ImportListener(WorkplaceDialog workplaceDialog) {
        this.dialog = workplaceDialog;
    }

    @Override // org.eclipse.swt.events.SelectionListener
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        org.eclipse.swt.widgets.FileDialog chooser = new org.eclipse.swt.widgets.FileDialog(this.dialog.dialog, 4096);
        // Each pattern matches any three-character extension starting with 8, 7 or 6. Patterns
        // pair by position with the filter names below.
        String[] extensionArr = {"*.8??", "*.7??", "*.6??"};
        chooser.setFilterExtensions(extensionArr);
        String[] filterArr = {"Číselník verze 800 (*.800)", "Číselník verze 700 (*.700)", "Číselník verze 600 (*.600)"};
        chooser.setFilterNames(filterArr);
        String selectedFile = chooser.open();
        if (selectedFile != null) {
            try {
                try {
                    WorkplaceDialog.importWorkplaces(selectedFile);
                    // loadRows runs on success, after a reported Exception, and before any other
                    // Throwable is rethrown. On every path, the table ends up showing what the
                    // database holds after the attempt.
                    this.dialog.loadRows();
                } catch (Exception e) {
                    org.eclipse.swt.widgets.MessageBox messageBox = new org.eclipse.swt.widgets.MessageBox(this.dialog.dialog, 65569);
                    messageBox.setText(AppInfo.getAppName());
                    messageBox.setMessage("Došlo k chybě při importu číselníku:\n\n" + e.getMessage());
                    messageBox.open();
                    this.dialog.loadRows();
                }
            } catch (Throwable th) {
                this.dialog.loadRows();
                throw th;
            }
        }
    }

    @Override // org.eclipse.swt.events.SelectionListener
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
