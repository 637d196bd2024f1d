package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;

/**
 * Listener on the code field that keeps the OK button in step with whether any code has been
 * typed.
 */
final class SpecialtyCodeModifyListener implements r {

    private SpecialtyDialog2 specialtyForm;

    SpecialtyCodeModifyListener(SpecialtyDialog2 dialog) {
        this.specialtyForm = dialog;
    }

    @Override
    public final void a(final q e) {
        // the OK button is enabled only while a code is entered
        specialtyForm.okButton.c(specialtyForm.codeField.C().length() > 0);
    }
}
