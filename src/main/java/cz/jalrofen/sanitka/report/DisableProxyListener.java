package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;

/**
 * Deselects the geographic database option and selects the WMS option.
 *
 */

final class DisableProxyListener implements r {
    private SettingsDialog dialog;

    DisableProxyListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void a(q event) {
        dialog.gdbCheckbox.g(false);
        dialog.wmsCheckbox.g(true);
    }
}
