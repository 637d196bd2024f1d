/*
 * Opens the export dialog over the main shell; any exception from creating or running it is shown
 * through AppContext.showError as an export error.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.sanitka.report.ExportDialog;

final class ExportAction extends org.eclipse.swt.events.SelectionAdapter {
	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
		try {
			ExportDialog dialog;
			(dialog = new ExportDialog(AppContext.mainShell)).open();
		} catch (Exception exception) {
			AppContext.showError("export error", exception);
		}
	}
}
