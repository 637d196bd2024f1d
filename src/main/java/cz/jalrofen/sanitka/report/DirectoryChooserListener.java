/*
 * Lets the user pick a folder for the transit path. The chooser opens at the path already typed in
 * the combo, and a chosen folder replaces the combo text.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;

/**
 * Listener of "..." button next to path in settings dialog.
 *
 */

final class DirectoryChooserListener implements SelectionListener {
    private SettingsDialog dialog;

    DirectoryChooserListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        DirectoryDialog dd = new DirectoryDialog(dialog.shell, 0);
        String current = dialog.transitPathCombo.getText();
        try {
            // An empty or null text leaves the chooser at its default folder. An exception while
            // setting the start folder is swallowed the same way.
            if (current != null && current.length() > 0) {
                dd.setFilterPath(current);
            }
        } catch (Exception e) {
            // ignore, impact: no start folder for directory chooser
        }
        try {
            String selectedDir;
            // open() returns null on cancel, so the combo keeps its old text.
            if ((selectedDir = dd.open()) != null) {
                dialog.transitPathCombo.setText(selectedDir);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {
    }
}
