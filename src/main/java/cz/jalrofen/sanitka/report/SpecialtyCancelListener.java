package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Closes the specialty dialog without saving, so saved keeps its prior value.
 */
final class SpecialtyCancelListener implements B {


    private SpecialtyDialog2 specialtyForm;

    SpecialtyCancelListener(SpecialtyDialog2 dialog) {
        this.specialtyForm = dialog;
    }

    @Override
    public final void b(A e) {
    }

    @Override
    public final void a(A e) {
        specialtyForm.shell.bk();
    }
}
