package cz.jalrofen.sanitka;

import cz.jalrofen.sanitka.report.ExportDialog;

/**
 * Opens the export dialog and reports any failure through the shared error display.
 */
final class ExportAction extends org.eclipse.swt.c.z {
	@Override
	public final void a(org.eclipse.swt.c.A event) {
		try {
			ExportDialog dialog;
			(dialog = new ExportDialog(AppContext.mainShell)).open();
		} catch (Exception exception) {
			AppContext.showError("export error", exception);
		}
	}
}
