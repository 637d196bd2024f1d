package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Listener of "Close" button in Settings dialog.
 *
 */

final class CloseDialogListener implements B {
    private SettingsDialog dialog;

    CloseDialogListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void a(A event) {
        dialog.shell.bk();
    }

    @Override
    public final void b(A event) {
    }
}
