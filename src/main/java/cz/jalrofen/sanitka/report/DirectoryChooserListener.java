package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.l;

/**
 * Listener of "..." button next to path in settings dialog.
 *
 */

final class DirectoryChooserListener implements B {
    private SettingsDialog dialog;

    DirectoryChooserListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void a(A event) {
        l dd = new l(dialog.shell, 0);
        String current = dialog.transitPathCombo.C_();
        try {
            if (current != null && current.length() > 0) {
                dd.b = current;
            }
        } catch (Exception e) {
            // ignore, impact: no start folder for directory chooser
        }
        try {
            String selectedDir;
            if ((selectedDir = dd.b()) != null) {
                dialog.transitPathCombo.d(selectedDir);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public final void b(A event) {
    }
}
