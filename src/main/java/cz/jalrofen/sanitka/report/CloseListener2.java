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

    public final void widgetSelected(SelectionEvent se) {
        owner.shell.close();
    }

    public final void widgetDefaultSelected(SelectionEvent se) { }
}
