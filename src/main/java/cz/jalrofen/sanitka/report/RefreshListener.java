/*
 * A selection closes the dialog's shell and does nothing else; no data is reloaded in this class.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class RefreshListener implements SelectionListener {

    private CostCentreDialog mainForm;

    RefreshListener(CostCentreDialog mainForm) {
        this.mainForm = mainForm;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        mainForm.shell.close();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {
    }
}
