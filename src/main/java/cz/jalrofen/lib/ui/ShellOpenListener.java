package cz.jalrofen.lib.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ShellOpenListener implements Listener {

    ShellOpenListener(ProgressRunner owner) {
    }

    @Override
    public final void handleEvent(final Event event) {
        // Only Escape traversals are cancelled; all others pass unchanged.
        if (event.detail == org.eclipse.swt.SWT.TRAVERSE_ESCAPE) {
            event.doit = false;
        }
    }

}
