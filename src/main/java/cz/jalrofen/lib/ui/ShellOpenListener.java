package cz.jalrofen.lib.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ShellOpenListener implements Listener {

    ShellOpenListener(ProgressRunner owner) {
    }

    @Override
    public final void handleEvent(final Event event) {
        // Only events whose d is 2 get x set to false; all others pass unchanged.
        if (event.detail == 2) {
            event.doit = false;
        }
    }

}
