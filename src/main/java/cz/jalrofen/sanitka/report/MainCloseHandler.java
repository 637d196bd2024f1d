/*
 * Closes the database import dialog's shell when its close control is selected; default selection
 * does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class MainCloseHandler implements SelectionListener {

    private DbImportDialog dialog;

    MainCloseHandler(DbImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.shell.close();
    }
}
