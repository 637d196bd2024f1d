/*
 * On any text change in the widget it is attached to, clears the geographic database checkbox and
 * selects the WMS one, so after each edit the two hold opposite states.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Deselects the geographic database option and selects the WMS option.
 *
 */

final class DisableProxyListener implements ModifyListener {
    private SettingsDialog dialog;

    DisableProxyListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void modifyText(ModifyEvent event) {
        dialog.gdbCheckbox.setSelection(false);
        dialog.wmsCheckbox.setSelection(true);
    }
}
