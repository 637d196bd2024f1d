package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Closes the login dialog without touching result or stored credentials.
 */
final class CloseListener2 implements SelectionListener {
    private LoginDialog owner;

    CloseListener2(LoginDialog owner) {
        this.owner = owner;
    }

    public final void a(SelectionEvent se) {
        owner.shell.bk();
    }

    public final void b(SelectionEvent se) { }
}
