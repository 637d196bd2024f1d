/*
 * Handles the OK press of a login dialog by checking the typed user name and password against a
 * Firebird server. The server and port come from the owner's lists at the dialog's index. Asking
 * the server for its user list serves as the credential check. On failure it shows the server and
 * the error, closes the dialog and leaves the lists and result unchanged. On success it stores the
 * credentials at the same index, sets result to 1 and closes the dialog.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import java.util.Map;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.firebirdsql.management.FBUserManager;

final class LoginListener implements SelectionListener {
    private LoginDialog owner;

    LoginListener(LoginDialog owner) {
        this.owner = owner;

    }

    @Override
    public final void widgetSelected(SelectionEvent se) {
        String user = owner.userField.getText();
        String password = owner.passwordField.getText();

        // Stays "?" in the message if the failure comes before the port is read, e.g. an index
        // beyond the lists.
        String info = "?";
        try
        {
            String server = (String)owner.owner.serverList.get(owner.index);
            String host = server;
            String strPort = (String)owner.owner.portList.get(owner.index);
            // Unparsable port text leaves -1, which is passed on as is.
            int port = -1;
            try {
                port = Integer.parseInt(strPort);
            } catch (Exception ex) {}
            // Shows the raw port text, e.g. "Firebird Server = srv:3050".
            info = "Firebird Server = " + host + ":" + strPort;
            FBUserManager info2 = new FBUserManager();
            info2.setHost(host);
            info2.setPort(port);
            info2.setUser(user);
            info2.setPassword(password);
            // Načtení uživatelů serveru ověří zadané jméno a heslo
            Map info3 = info2.getUsers();

            info3.get(user.toUpperCase());
        }
        catch (Exception ex)
        {
            org.eclipse.swt.widgets.MessageBox info4 = new org.eclipse.swt.widgets.MessageBox(owner.shell, 65569);
            info4.setText(AppInfo.getAppName());
            info4.setMessage("Heslo nebo jm\u00e9no u\u017eivatele je chybn\u011b zadan\u00e9.\n\n" + info + "\n" + ex.getMessage());
            info4.open();
            // A failed login also closes the dialog, with result left unchanged.
            owner.shell.close();
            return;
        }

        // The lists are updated only after the check passes; the index must be valid for both.
        owner.owner.userList.set(owner.index, user);
        owner.owner.passwordList.set(owner.index, password);
        owner.result = 1;
        owner.shell.close();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent se) {}
}
