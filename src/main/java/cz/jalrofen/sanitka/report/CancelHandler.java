/*
 * Closes the workplace edit dialog's shell when Cancel is selected, without setting the dialog's
 * result; default selection does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class CancelHandler implements SelectionListener {
    private CompanyWorkplaceEditDialog dialog;

    CancelHandler(CompanyWorkplaceEditDialog dialog) {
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
