/*
 * Handles the OK press of the connection dialog by testing the entered connection values. It reads
 * the server, user and password fields, and while the path field is still disabled it first tries
 * to load port and path from a properties file shared on that server. If that file cannot be read,
 * it enables port and path for manual entry and returns without connecting. Otherwise it opens and
 * at once closes a JDBC connection. On success it records the values on the dialog and closes it;
 * on any error it shows a message and keeps the dialog open.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.sql.DriverManager;
import java.util.Properties;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ConnectListener implements SelectionListener {
    private ConnectionDialog dialog;

    ConnectListener(ConnectionDialog dialog1) {
        dialog = dialog1;
    }

    public final void widgetSelected(SelectionEvent se) {
        try {
            AppSupport.enableShading();
            Properties ex = new Properties();
            String server = dialog.serverField.getText();
            // User and password are written to the dialog before the test, so they stay there even
            // when the connection fails.
            dialog.user = dialog.userField.getText();
            dialog.password = dialog.passwordField.getText();
            // The path field starts disabled, so the first press looks up port and path remotely;
            // once a failure has enabled it, the typed values are used instead.
            if (!dialog.pathField.getEnabled()) {
                try {
                    // For server "srv" this reads \\srv\Sanitka.info\connection.properties; a
                    // missing or unreadable file throws into the catch below.
                    ex.load(new FileInputStream(new File("\\\\" + server + "\\" +
                            "Sanitka.info" + "\\" +
                            "connection.properties")));
                    // An absent key leaves the field as it was, e.g. the default port.
                    if (ex.getProperty("Port") != null) {
                        dialog.portField.setText(ex.getProperty("Port"));
                    }

                    if (ex.getProperty("Path") != null) {
                        dialog.pathField.setText(ex.getProperty("Path"));
                    }
                } catch (Exception exx) {
                    // The path is prefilled with the last path that connected successfully. This
                    // return still runs the outer finally, so shading is switched off, and no
                    // error box is shown.
                    dialog.portField.setEnabled(true);
                    dialog.pathField.setText(dialog.lastPath);
                    dialog.pathField.setEnabled(true);
                    dialog.pathField.setFocus();
                    return;
                }
            }

            String strPort = dialog.portField.getText();
            String path = dialog.pathField.getText();
            // Unparsable port text falls back to the default port, and that number is what ends up
            // in lastPort.
            int port = AppContext.defaultPort;
            try {
                port = Integer.parseInt(strPort);
            } catch (Exception exx) {}

            // For server "srv", port 3050 and path "D:/data", the URL is
            // jdbc:firebirdsql:srv/3050:D:/data/system.fdb?lc_ctype=WIN1250. The connection only
            // proves that the values work.
            DriverManager.getConnection("jdbc:firebirdsql:" + server +
                    "/" + port + ":" + path + "/system.fdb?lc_ctype=WIN1250", dialog.user, dialog.password).close();

            dialog.result = 1;
            dialog.lastServer = server;
            dialog.lastPort = String.valueOf(port);
            dialog.lastPath = path;
        } catch (Exception exx) {
            // Any failure, including the connection test, lands here. Returning skips the shell
            // close, so the user can correct the values.
            org.eclipse.swt.widgets.MessageBox error = new org.eclipse.swt.widgets.MessageBox(dialog.shell, 65569);
            error.setText(AppInfo.getAppName());
            error.setMessage("Zadan\u00e9 \u00fadaje jsou chybn\u00e9, spojen\u00ed nelze otev\u0159\u00edt.\n\n" + exx.getMessage());
            error.open();
            dialog.portField.setEnabled(true);
            dialog.pathField.setEnabled(true);
            return;
        } finally {
            AppSupport.disableShading();
        }
        // Reached only after a successful test.
        dialog.shell.close();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent se) {}
}
