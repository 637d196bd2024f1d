/*
 * Closes the specialty edit dialog when its cancel button is selected, without writing anything or
 * setting the dialog's saved field.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class SpecialtyCancelListener implements SelectionListener {


    private SpecialtyEditDialog specialtyForm;

    SpecialtyCancelListener(SpecialtyEditDialog dialog) {
        this.specialtyForm = dialog;
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        specialtyForm.shell.close();
    }
}
