package cz.jalrofen.lib.ui;

import org.eclipse.swt.widgets.K;
import org.eclipse.swt.widgets.f;
import org.eclipse.swt.widgets.o;
import org.eclipse.swt.widgets.z;

final class ShellActivationListener implements z {

    private DataControl owner;

    ShellActivationListener(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void a(final o event) {
        if (this.owner.bA()) {
            return;
        }
        K shell = ((f)event.b).aH();
        final K eventShell = shell;
        shell = this.owner.aH();
        // Acts only for events from the owner's own shell, compared by reference.
        if (eventShell == shell) {
            DataControl.sendKey(this.owner, 0x10);
        }
    }

}
