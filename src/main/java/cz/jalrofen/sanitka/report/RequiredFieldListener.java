package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Listener of empty key field in registration dialog.
 *
 */

final class RequiredFieldListener implements ModifyListener {
    private RegistrationDialog dialog;

    RequiredFieldListener(RegistrationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void modifyText(ModifyEvent event) {
        dialog.okButton.setEnabled(dialog.keyField.getText().length() > 0);
    }
}
