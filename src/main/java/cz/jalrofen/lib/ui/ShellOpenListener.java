package cz.jalrofen.lib.ui;

import org.eclipse.swt.widgets.o;
import org.eclipse.swt.widgets.z;

final class ShellOpenListener implements z {

    ShellOpenListener(ProgressRunner owner) {
    }

    @Override
    public final void a(final o event) {
        // Only events whose d is 2 get x set to false; all others pass unchanged.
        if (event.d == 2) {
            event.x = false;
        }
    }

}
