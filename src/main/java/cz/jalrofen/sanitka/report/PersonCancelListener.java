package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Closes the person dialog without saving, leaving result unchanged.
 */
final class PersonCancelListener implements B {

    private PersonDialog personForm;

    PersonCancelListener(PersonDialog dialog) {
        this.personForm = dialog;
    }

    @Override
    public final void b(A e) { ; }

    @Override
    public final void a(A e) {
        personForm.shell.bk();
    }
}
