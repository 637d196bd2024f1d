/*
 * Closing the shell ends the event loop in BackupDialog.open(). This listener never touches
 * result, so open() returns its initial 0.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Closes the backup dialog without a backup; open() returns 0.
 */
final class BackupCancelListener implements SelectionListener {

	private BackupDialog dialog;

	BackupCancelListener(BackupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		dialog.shell.close();
	}

	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {
	}
}
