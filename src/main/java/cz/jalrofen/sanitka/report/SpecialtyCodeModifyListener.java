package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Listener on the code field that keeps the OK button in step with whether any code has been
 * typed.
 */
final class SpecialtyCodeModifyListener implements ModifyListener {

    private SpecialtyEditDialog specialtyForm;

    SpecialtyCodeModifyListener(SpecialtyEditDialog dialog) {
        this.specialtyForm = dialog;
    }

    @Override
    public final void modifyText(final ModifyEvent e) {
        // the OK button is enabled only while a code is entered
        specialtyForm.okButton.setEnabled(specialtyForm.codeField.getText().length() > 0);
    }
}
