/*
 * The cancel button of the code list import connection dialog closes the dialog's shell when
 * selected; default selection does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ImportServerConnectionCancelListener implements SelectionListener {
	private CodeListImportConnectionDialog dialog;
	
	ImportServerConnectionCancelListener(CodeListImportConnectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void widgetSelected(SelectionEvent evt) {
		dialog.shell.close();
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent evt) {}
}
