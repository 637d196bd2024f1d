package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.f;
import org.eclipse.swt.widgets.o;

/**
 * Listener of Return traversal on the focused control: moves the focus on,
 * from the transit path field it first fires the OK button.
 *
 */

final class FocusKeyListener implements G {
    private SettingsDialog dialog;

    FocusKeyListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void a(F event) {
        final f focusControl = dialog.shell.bz().t();
        if (focusControl instanceof a_2) {
            final a_2 buttonFocused = (a_2) focusControl;
            if ((buttonFocused.g() & 8) == 8) {
                return;
            }
        }
        if (event.e == 4) {
            if (focusControl == dialog.transitPathCombo) {
                o ev = new o();
                ev.b = dialog.okButton;
                if (dialog.okButton.aN()) {
                    dialog.okButton.b(13, ev);
                }
            }
            focusControl.q(16);
            event.d = false;
        }
    }
}
