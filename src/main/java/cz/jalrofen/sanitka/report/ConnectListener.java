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

    /**
     * First pass with disabled path reads port and path from a share on the server; if that fails,
     * the fields are enabled for manual entry and no connection is tried.
     */
    public final void a(SelectionEvent se) {
        try {
            AppSupport.enableShading();
            Properties ex = new Properties();
            String server = dialog.serverField.C();
            dialog.user = dialog.userField.C();
            dialog.password = dialog.passwordField.C();
            if (!dialog.pathField.aw()) {
                try {
                    // Builds a UNC path, e.g. server "srv" gives
                    // \\srv\Sanitka.info\connection.properties.
                    ex.load(new FileInputStream(new File("\\\\" + server + "\\" +
                            "Sanitka.info" + "\\" +
                            "connection.properties")));
                    if (ex.getProperty("Port") != null) {
                        dialog.portField.b(ex.getProperty("Port"));
                    }

                    if (ex.getProperty("Path") != null) {
                        dialog.pathField.b(ex.getProperty("Path"));
                    }
                } catch (Exception exx) {
                    dialog.portField.c(true);
                    dialog.pathField.b(dialog.lastPath);
                    dialog.pathField.c(true);
                    dialog.pathField.a();
                    return;
                }
            }

            String strPort = dialog.portField.C();
            String path = dialog.pathField.C();
            // An unparsable port falls back to the default port.
            int port = AppContext.defaultPort;
            try {
                port = Integer.parseInt(strPort);
            } catch (Exception exx) {}

            // Opening a connection to system.fdb only checks the data, e.g.
            // srv/3050:/data/system.fdb; the connection object is not kept.
            DriverManager.getConnection("jdbc:firebirdsql:" + server +
                    "/" + port + ":" + path + "/system.fdb?lc_ctype=WIN1250", dialog.user, dialog.password);

            dialog.result = 1;
            // The last* fields are updated only after a successful connect.
            dialog.lastServer = server;
            dialog.lastPort = String.valueOf(port);
            dialog.lastPath = path;
        } catch (Exception exx) {
            org.eclipse.swt.widgets.MessageBox error = new org.eclipse.swt.widgets.MessageBox(dialog.shell, 65569);
            error.b(AppInfo.getAppName());
            error.a("Zadan\u00e9 \u00fadaje jsou chybn\u00e9, spojen\u00ed nelze otev\u0159\u00edt.\n\n" + exx.getMessage());
            error.b();
            // On failure the fields are unlocked and the dialog stays open for correction.
            dialog.portField.c(true);
            dialog.pathField.c(true);
            return;
        } finally {
            // Shading is always cleared, including on the early returns.
            AppSupport.disableShading();
        }
        dialog.shell.bk();
    }

    @Override
    public final void b(SelectionEvent se) {}
}
