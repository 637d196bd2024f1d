/*
 * Closes the person dialog's shell when its cancel button is selected, leaving the dialog's result
 * field untouched, unlike the save path, which sets it to 1.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class PersonCancelListener implements SelectionListener {

    private PersonDialog personForm;

    PersonCancelListener(PersonDialog dialog) {
        this.personForm = dialog;
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e) { ; }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        personForm.shell.close();
    }
}
