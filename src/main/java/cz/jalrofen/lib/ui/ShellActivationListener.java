/*
 * On each event, sends key 0x10 to the owner through DataControl.sendKey, but only when the
 * event's widget is in the owner's own shell; a disposed owner is ignored.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ShellActivationListener implements Listener {

    private DataControl owner;

    ShellActivationListener(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void handleEvent(final Event event) {
        if (this.owner.isDisposed()) {
            return;
        }
        // The cast needs every event source to be a Control.
        Shell shell = ((Control)event.widget).getShell();
        final Shell eventShell = shell;
        shell = this.owner.getShell();
        if (eventShell == shell) {
            DataControl.sendKey(this.owner, 0x10);
        }
    }

}
