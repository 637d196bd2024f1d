/*
 * Handles OK in the import connection dialog. It reads host, user and password, and fills port and
 * path from connection.properties on the host's share while the path field is still disabled. It
 * then opens and immediately closes a Firebird JDBC connection to system.fdb as a test. On success
 * it stores host, port and path, sets result to 1 and closes the shell. On failure it shows a
 * message and unlocks port and path for manual entry.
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
import org.eclipse.swt.widgets.MessageBox;

final class CodeListImportConnectListener implements SelectionListener {
	private CodeListImportConnectionDialog dialog;
	
	CodeListImportConnectListener(CodeListImportConnectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		try {
			AppSupport.enableShading();
			Properties connect = new Properties();
			String host = dialog.hostField.getText();
			dialog.user = dialog.userField.getText();
			dialog.password = dialog.passwordField.getText();
			// port and path are read from the server share unless already entered by hand
			if (!dialog.pathField.getEnabled()) {
				try {
					connect.load(new FileInputStream(new File("\\\\" + host
							+ "\\Sanitka.info\\connection.properties")));
					if (connect.getProperty("Port") != null)
						dialog.portField.setText(connect.getProperty("Port"));
					if (connect.getProperty("Path") != null)
						dialog.pathField.setText(connect.getProperty("Path"));
				} catch (Exception ex) {
					// If the file can't be read, manual entry is unlocked with the last stored
					// path. The return keeps the dialog open for another try, and the finally
					// block still turns shading off.
					dialog.portField.setEnabled(true);
					dialog.pathField.setText(dialog.path);
					dialog.pathField.setEnabled(true);
					dialog.pathField.setFocus();
					return;
				}
			}
			String sport = dialog.portField.getText();
			String path = dialog.pathField.getText();
			int port = AppContext.defaultPort;
			// Text that is not a number falls back silently. For example, "abc" puts
			// AppContext.defaultPort into both the URL and dialog.port.
			try { port = Integer.parseInt(sport); } catch (Exception ex) { }
			String url = "jdbc:firebirdsql:" + host + "/" + port + ":" 
					+ path + "/system.fdb?lc_ctype=WIN1250";
			DriverManager.getConnection(url, 
					dialog.user, dialog.password).close();
			dialog.result = 1;
			dialog.host = host;
			dialog.port = String.valueOf(port);
			dialog.path = path;
		} catch (Exception ex) {
			MessageBox box = new MessageBox(dialog.shell, 65569);
			box.setText(AppInfo.getAppName());
			box.setMessage("Zadané údaje jsou chybné, spojení nelze otevřít.\n\n" + ex.getMessage());
			box.open();
			dialog.portField.setEnabled(true);
			dialog.pathField.setEnabled(true);
			return;
		} finally {
			AppSupport.disableShading();
		}
		dialog.shell.close();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent evt) {}
}
