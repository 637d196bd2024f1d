package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;

/**
 * Selects the geographic database option and deselects the WMS option.
 *
 */

final class EnableProxyListener implements r {
    private SettingsDialog dialog;

    EnableProxyListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void a(q event) {
        dialog.gdbCheckbox.g(true);
        dialog.wmsCheckbox.g(false);
    }
}
