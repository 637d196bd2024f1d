package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;

/**
 * Listener of empty key field in registration dialog.
 *
 */

final class RequiredFieldListener implements r {
    private RegistrationDialog dialog;

    RequiredFieldListener(RegistrationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void a(q event) {
        dialog.okButton.c(dialog.keyField.C().length() > 0);
    }
}
