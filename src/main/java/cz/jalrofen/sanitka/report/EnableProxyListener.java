/*
 * On any text change in the widget it is attached to, selects the geographic database checkbox and
 * clears the WMS one, the reverse of DisableProxyListener.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Selects the geographic database option and deselects the WMS option.
 *
 */

final class EnableProxyListener implements ModifyListener {
    private SettingsDialog dialog;

    EnableProxyListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void modifyText(ModifyEvent event) {
        dialog.gdbCheckbox.setSelection(true);
        dialog.wmsCheckbox.setSelection(false);
    }
}
