package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.q;

import cz.jalrofen.lib.AppSupport;

/**
 * Listener of "..." button next to map file path in settings dialog.
 *
 */

final class GdbFileChooserListener implements B {
    private SettingsDialog dialog;

    GdbFileChooserListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void a(A event) {
        q dd;
        String path;
        try {
            (dd = new q(dialog.shell, 4096))
                    .b(AppSupport.translate("Vyhledat soubor geografické databáze"));
            String[] filterExts = { "*.gdb" };
            dd.b = filterExts;
            String[] filterNames = { "Geografická databáze (*.gdb)" };
            dd.a = filterNames;
            if (!dialog.gdbPathText.C().isEmpty()) {
                path = dialog.gdbPathText.C();
                dd.f = path;
            }
            if ((path = dd.b()) != null) {
                dialog.gdbPathText.b(path);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public final void b(A event) {
    }
}
