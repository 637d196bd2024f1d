/*
 * Closes the settings dialog's shell when its button is selected. A default selection, such as
 * Return on the button, is ignored. No dialog state is saved here.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener of "Close" button in Settings dialog.
 *
 */

final class CloseDialogListener implements SelectionListener {
    private SettingsDialog dialog;

    CloseDialogListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        dialog.shell.close();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {
    }
}
