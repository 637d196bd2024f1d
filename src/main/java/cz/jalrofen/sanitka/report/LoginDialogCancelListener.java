/*
 * Closes the login dialog's shell when the cancel button is selected; this listener changes no
 * dialog state, and default selection is ignored.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class LoginDialogCancelListener implements SelectionListener {
    private LoginDialog owner;

    LoginDialogCancelListener(LoginDialog owner) {
        this.owner = owner;
    }

    public final void widgetSelected(SelectionEvent se) {
        owner.shell.close();
    }

    public final void widgetDefaultSelected(SelectionEvent se) { }
}
