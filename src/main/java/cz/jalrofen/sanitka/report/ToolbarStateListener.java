package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.ui.DataControl;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.u;

/**
 * Enables the second driver table and its label only when the person type counts as a special
 * code.
 */
final class ToolbarStateListener implements B {

    private DispatchDialog form;

    ToolbarStateListener(DispatchDialog form) {
        this.form = form;
    }

    @Override
    public final void a(A event) {
        try {
            DataControl driver2Table = this.form.driver2Table;
            int personType = this.form.personTypeCombo.C();
            // The table and the label are in separate try blocks so that a failure on one still
            // updates the other.
            driver2Table.c(DispatchDialog.isSpecialCode(personType));
        } catch (Exception e) {
        }

        try {
            u driver2Label = this.form.driver2Label;
            int personType = this.form.personTypeCombo.C();
            driver2Label.c(DispatchDialog.isSpecialCode(personType));
        } catch (Exception e) {
        }

    }

    @Override
    public final void b(A event) {
    }
}
