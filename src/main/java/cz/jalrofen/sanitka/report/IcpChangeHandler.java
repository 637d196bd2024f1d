package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;

final class IcpChangeHandler implements r {

    private WorkplaceDialog2 dialog;

    IcpChangeHandler(WorkplaceDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void a(q e) {
        // OK is enabled exactly when the IČP field is non-empty.
        dialog.okButton.c(dialog.icpField.C().length() > 0);
    }
}
