/*
 * Runs a Firebird backup through Jaybird's FBBackupManager, using the host, port, credentials and
 * data file from AppContext, and writes it to the trimmed path from the dialog's field. The busy
 * shading covers only the backup call and is cleared in finally before any message box appears. On
 * failure the error is logged and shown, and the dialog stays open for another try. On success the
 * path is reported, result is set to 1 and the shell is closed.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.firebirdsql.management.FBBackupManager;

/**
 * Has the server back up the open data file into the file the dialog names, as the logged-in
 * user; the dialog closes with result 1 after a backup, and stays open after an error.
 */
final class BackupOkListener implements SelectionListener {

	private BackupDialog dialog;

	BackupOkListener(BackupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// Trimming keeps surrounding spaces out of the path sent to the server; an empty field is
		// passed as it is.
		String file = dialog.fileField.getText().trim();
		try {
			AppSupport.enableShading();
			FBBackupManager manager = new FBBackupManager();
			manager.setHost(AppContext.host);
			manager.setPort(AppContext.port);
			manager.setUser(AppContext.userName);
			manager.setPassword(AppContext.password);
			manager.setDatabase(AppContext.dataFile);
			manager.setBackupPath(file);
			manager.backupDatabase();
		} catch (Exception ex) {
			AppContext.logError("backup " + AppContext.dataFile, ex);
			MessageBox box = new MessageBox(dialog.shell, SWT.APPLICATION_MODAL | SWT.ICON_ERROR | SWT.OK);
			box.setText(AppInfo.getAppName());
			box.setMessage("Zálohu se nepodařilo vytvořit:\n\n" + ex.getMessage());
			box.open();
			// Returning here skips setting result, so open() still returns 0 if the user cancels
			// after a failure.
			return;
		} finally {
			AppSupport.disableShading();
		}
		MessageBox box = new MessageBox(dialog.shell, SWT.APPLICATION_MODAL | SWT.ICON_INFORMATION | SWT.OK);
		box.setText(AppInfo.getAppName());
		box.setMessage("Záloha byla uložena do souboru\n" + file);
		box.open();
		// result is set before the shell closes, so open() returns 1 once its event loop ends.
		dialog.result = 1;
		dialog.shell.close();
	}

	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {
	}
}
