/*
 * Keeps the edit dialog's OK button enabled only while the ICP field holds at least one character,
 * re-checked on every text change.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class IcpChangeHandler implements ModifyListener {

    private CompanyWorkplaceEditDialog dialog;

    IcpChangeHandler(CompanyWorkplaceEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        dialog.okButton.setEnabled(dialog.icpField.getText().length() > 0);
    }
}
