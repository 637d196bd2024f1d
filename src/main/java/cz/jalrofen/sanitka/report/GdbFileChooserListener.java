/*
 * Opens a file chooser filtered to .gdb files for the map database path. The current text is
 * offered as the starting file name, and a confirmed choice is written back to gdbPathText.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;

import cz.jalrofen.lib.AppSupport;

/**
 * Listener of "..." button next to map file path in settings dialog.
 *
 */

final class GdbFileChooserListener implements SelectionListener {
    private SettingsDialog dialog;

    GdbFileChooserListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        FileDialog dd;
        String path;
        try {
            (dd = new FileDialog(dialog.shell, 4096))
                    .setText(AppSupport.translate("Vyhledat soubor geografické databáze"));
            String[] filterExts = { "*.gdb" };
            dd.setFilterExtensions(filterExts);
            String[] filterNames = { "Geografická databáze (*.gdb)" };
            dd.setFilterNames(filterNames);
            // An empty field skips setFileName, so the chooser opens without a preset name.
            if (!dialog.gdbPathText.getText().isEmpty()) {
                path = dialog.gdbPathText.getText();
                dd.setFileName(path);
            }
            // null means the user cancelled, which leaves the field as it was. Any exception from
            // the dialog is swallowed.
            if ((path = dd.open()) != null) {
                dialog.gdbPathText.setText(path);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {
    }
}
